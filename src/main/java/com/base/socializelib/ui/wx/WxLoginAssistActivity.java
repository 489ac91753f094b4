package com.base.socializelib.ui.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.handler.WxLoginHandler;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;

/**
 * WeChat login: opens WeChat with extras "appid", "scope" and "package" (where to answer). WeChat
 * answers through the app's wxapi.WXEntryActivity, whose base class hands its Intent to onResp:
 * extras "errCode" (0 done, -2 cancelled, other failed), "code" (the auth code), "errStr".
 */
public class WxLoginAssistActivity extends Activity {

    private static ILoginListener sListener;

    public static void start(Activity activity, String appId, ILoginListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, WxLoginAssistActivity.class).putExtra("appId", appId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent wx = getPackageManager().getLaunchIntentForPackage(WxLoginHandler.WX_PACKAGE);
        if (wx == null) {
            answer(ShareLisener.CODE_NOT_INSTALL, null, "未安装微信");
        } else {
            startActivity(wx.putExtra("appid", getIntent().getStringExtra("appId"))
                    .putExtra("scope", "snsapi_userinfo").putExtra("package", getPackageName()));
        }
        finish();
    }

    /**
     * Hands WeChat's answer to the login waiting for it; without a waiting login it is dropped.
     */
    public static void onResp(Intent data) {
        int errCode = data.getIntExtra("errCode", -1);
        answer(errCode == 0 ? ShareLisener.CODE_SUCCESS : errCode == -2 ? ShareLisener.CODE_CANCEL
                : ShareLisener.CODE_ERROR, data.getStringExtra("code"), data.getStringExtra("errStr"));
    }

    private static void answer(int code, String data, String msg) {
        ILoginListener listener = sListener;
        sListener = null;
        ILoginListener.answer(listener, "WEIXIN", code, data, msg);
    }
}
