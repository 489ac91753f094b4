package com.base.socializelib.ui.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * WeChat login through WeChat's SDK: registers the app id and sends an auth request (scope
 * snsapi_userinfo, a state). WeChat answers through the app's wxapi.WXEntryActivity, whose base
 * class hands the auth answer to onResp: errCode 0 done (with the auth code), -2 cancelled, other
 * failed (with errStr).
 */
public class WxLoginAssistActivity extends Activity {

    /**
     * Static, so it outlives this activity, which finishes at once. It waits for onResp, and a
     * second start replaces it.
     */
    private static ILoginListener sListener;

    public static void start(Activity activity, String appId, ILoginListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, WxLoginAssistActivity.class).putExtra("appId", appId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        // A missing app answers CODE_NOT_INSTALL and clears the listener. The send path leaves it
        // set for onResp.
        if (!api.isWXAppInstalled()) {
            answer(ShareLisener.CODE_NOT_INSTALL, null, "未安装微信");
        } else {
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = UUID.randomUUID().toString();
            api.sendReq(req);
        }
        // Finishes right away in both branches; WeChat's answer arrives later through onResp.
        finish();
    }

    /**
     * Hands WeChat's answer to the login waiting for it; without a waiting login it is dropped.
     */
    public static void onResp(SendAuth.Resp resp) {
        // errCode 0 gives 200 and -2 gives 201; every other value gives 202. resp.code is passed
        // on even on failure.
        answer(resp.errCode == 0 ? ShareLisener.CODE_SUCCESS : resp.errCode == -2 ? ShareLisener.CODE_CANCEL
                : ShareLisener.CODE_ERROR, resp.code, resp.errStr);
    }

    private static void answer(int code, String data, String msg) {
        ILoginListener listener = sListener;
        sListener = null;
        ILoginListener.answer(listener, "WEIXIN", code, data, msg);
    }
}
