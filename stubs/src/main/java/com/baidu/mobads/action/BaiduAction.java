// Stand-in for the Baidu OCPC user-action SDK (com.baidu.mobads.action, vendor AAR, not served by
// any registry). It reports nothing to Baidu; with the SDK's log on, it logs each action it is sent.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {

    private static boolean printLog;

    private static void record(String line) {
        if (printLog) {
            Log.d("BaiduAction", line);
        }
    }

    public static void enableClip(boolean enable) {
        record("enableClip " + enable);
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void init(Context context, long appId, String appKey) {
        record("init " + appId + " " + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }

    public static void logAction(String type) {
        record("logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        record("logAction " + type + " " + params);
    }
}
