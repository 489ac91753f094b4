package com.base.socializelib.handler;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;

public class WxLoginHandler {

    public static final String WX_PACKAGE = "com.tencent.mm";
    private final Activity activity;

    public WxLoginHandler(Activity activity, SocializeConfig config) {
        this.activity = activity;
    }

    /**
     * True when the WeChat app is installed and can be opened.
     */
    public boolean isSupportWeCha() {
        return activity.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE) != null;
    }
}
