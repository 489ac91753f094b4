/*
 * Runs a QQ login by launching the QQ app's launch intent for a result, with the app id sent as
 * the "appid" extra although this activity receives it as "appId". onActivityResult maps RESULT_OK
 * with data to a success carrying "response" and anything else to a cancel, and a missing app
 * answers not-installed. answer reads and clears the static listener before notifying, so each
 * started login is answered at most once.
 */
package com.base.socializelib.ui.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;

/**
 * QQ login: opens QQ for a result with extra "appid"; QQ answers RESULT_OK with extra "response"
 * (the login data), or RESULT_CANCELED.
 */
public class QQLoginAssistActivity extends Activity {

    private static ILoginListener sListener;

    public static void start(Activity activity, String appId, ILoginListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, QQLoginAssistActivity.class).putExtra("appId", appId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the QQ package is not installed or has no launchable activity.
        Intent qq = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        if (qq == null) {
            answer(ShareLisener.CODE_NOT_INSTALL, null, "未安装QQ");
            finish();
            return;
        }
        // A result only comes back within the same task.
        startActivityForResult(qq.setFlags(0).putExtra("appid", getIntent().getStringExtra("appId")), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; this activity starts only one request.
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
        ILoginListener.answer(listener, "QQ", code, data, msg);
    }
}
