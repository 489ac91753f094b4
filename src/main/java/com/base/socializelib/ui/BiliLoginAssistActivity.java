/*
 * Runs a login through the bilibili app: start keeps the listener in a static field and opens this
 * activity, whose onCreate launches that app's launch intent for a result with the suBid and app
 * key. onActivityResult turns the result into a success carrying the "response" extra or into a
 * cancel, and a missing app gives a not-installed error. answer clears the static listener before
 * calling it, so a listener gets at most one answer; a second start before the first answers
 * replaces the earlier listener.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;

/**
 * bilibili login: opens the bilibili app for a result with extras "suBid" and "appKey"; it answers
 * RESULT_OK with extra "response" (the login data), or RESULT_CANCELED.
 */
public class BiliLoginAssistActivity extends Activity {

    private static ILoginListener sListener;

    public static void start(Activity activity, String suBid, String appKey, ILoginListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, BiliLoginAssistActivity.class).putExtra("suBid", suBid)
                .putExtra("appKey", appKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the package is not installed or has no launchable activity.
        Intent bili = getPackageManager().getLaunchIntentForPackage("tv.danmaku.bili");
        if (bili == null) {
            answer(ShareLisener.CODE_NOT_INSTALL, null, "未安装哔哩哔哩");
            finish();
            return;
        }
        // A result only comes back within the same task.
        startActivityForResult(bili.setFlags(0).putExtra("suBid", getIntent().getStringExtra("suBid"))
                .putExtra("appKey", getIntent().getStringExtra("appKey")), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result code, or OK without data, counts as a cancel; the request code is not
        // checked.
        if (resultCode == RESULT_OK && data != null) {
            answer(ShareLisener.CODE_SUCCESS, data.getStringExtra("response"), null);
        } else {
            answer(ShareLisener.CODE_CANCEL, null, null);
        }
        finish();
    }

    private static void answer(int code, String data, String msg) {
        ILoginListener listener = sListener;
        sListener = null;
        ILoginListener.answer(listener, "BILI", code, data, msg);
    }
}
