/*
 * Checks, through the WeChat open SDK, whether the WeChat app is installed, using the activity
 * given at construction.
 */
package com.base.socializelib.handler;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginHandler {

    private final Activity activity;

    public WxLoginHandler(Activity activity, SocializeConfig config) {
        this.activity = activity;
    }

    /**
     * True when WeChat's SDK finds the WeChat app installed.
     */
    public boolean isSupportWeCha() {
        // A new API object with a null app id is created on each call, only for this install
        // check.
        return WXAPIFactory.createWXAPI(activity, null, true).isWXAppInstalled();
    }
}
