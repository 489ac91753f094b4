package com.calvalio.cashier_h5;

import android.app.Activity;
import android.os.Bundle;

import com.base.socializelib.ui.wx.WxLoginAssistActivity;

/**
 * The activity the WeChat app returns to: hands the result its Intent carries to the WeChat login
 * waiting for it, and closes.
 */
public class BaseWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLoginAssistActivity.onResp(getIntent());
        finish();
    }
}
