package com.calvalio.cashier_h5;

import android.app.Activity;
import android.os.Bundle;

import com.base.socializelib.ui.wx.WxLoginAssistActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity the WeChat app returns to: WeChat's SDK reads the answer its Intent carries; a login
 * answer goes to the WeChat login waiting for it, any other (a share's, a pay's) goes nowhere. It
 * closes.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the Intent WeChat returned with and hands the result to this activity's onReq or
        // onResp.
        WXAPIFactory.createWXAPI(this, null, true).handleIntent(getIntent(), this);
        // Finishes at once; the activity has no view of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers are forwarded; other response types are dropped.
        if (resp instanceof SendAuth.Resp) {
            WxLoginAssistActivity.onResp((SendAuth.Resp) resp);
        }
    }
}
