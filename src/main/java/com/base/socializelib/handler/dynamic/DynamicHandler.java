/*
 * Shares content to the dynamic feed by delegating to ShareTransitHandler with the platform
 * "DYNAMIC", which maps it to that platform's app package.
 */
package com.base.socializelib.handler.dynamic;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

/**
 * Posts the share content as a bilibili dynamic, through the bilibili app.
 */
public class DynamicHandler {

    private final SocializeConfig config;

    public DynamicHandler(Activity activity, SocializeConfig config) {
        this.config = config;
    }

    public void shareDynamic(Activity activity, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        // A new handler is made per call; it uses the activity passed here rather than the
        // constructor's, and passes null as the handler argument.
        new ShareTransitHandler(activity, config, "DYNAMIC").share(null, baseShareParam, shareLisener);
    }
}
