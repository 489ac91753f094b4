/*
 * Shares text to a platform's app with an ACTION_SEND intent aimed at that app's package. share
 * maps the platform string to a package, joins the content with the target URL and checks that
 * some activity resolves the intent before starting it. The listener gets onError for an unknown
 * platform or when nothing resolves, otherwise onSuccess.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

/**
 * Hands the share content to the platform's app with a send intent, or reports that the app is
 * not installed.
 */
public class ShareTransitHandler implements IShareHandler {

    private final Activity activity;
    private final String platform;

    public ShareTransitHandler(Activity activity, SocializeConfig config, String platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void share(IShareHandler handler, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        String pkg;
        // A switch on a String throws NullPointerException when platform is null.
        switch (platform) {
            case "WEIXIN":
            case "WEIXIN_CIRCL":
                pkg = "com.tencent.mm";
                break;
            case "QQ":
                pkg = "com.tencent.mobileqq";
                break;
            case "QZONE":
                pkg = "com.qzone";
                break;
            case "SINA":
                pkg = "com.sina.weibo";
                break;
            case "DYNAMIC":
                pkg = "tv.danmaku.bili";
                break;
            default:
                shareLisener.onError(platform, ShareLisener.CODE_ERROR, "不支持的分享平台");
                return;
        }
        // Example: content "Hi" with target URL "u" gives "Hi u"; a null or empty URL leaves the
        // content as it is.
        String text = baseShareParam.getContent();
        if (!TextUtils.isEmpty(baseShareParam.getTargetUrl())) {
            text = text + " " + baseShareParam.getTargetUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, baseShareParam.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        // resolveActivity gives null when no activity in that package accepts a plain-text send,
        // such as when the app is absent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            shareLisener.onError(platform, ShareLisener.CODE_NOT_INSTALL, "未安装该应用");
            return;
        }
        activity.startActivity(intent);
        // Success is reported as soon as the app is started; no result from the target app is
        // awaited.
        shareLisener.onSuccess(platform, ShareLisener.CODE_SUCCESS);
    }
}
