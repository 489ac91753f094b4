/*
 * Shows a captcha overlay and loads the captcha page into the given WebView.
 */
package com.syvador.game.slsdk.utils.tencent;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 腾讯滑块验证码：页面通过 jsBridge.getData('{"ticket","randstr"}') 或 jsBridge.dismissCodeView() 回传
 */
public class SLTencentSMS {

    public static final String CAPTCHA_URL = "https://sdk.game.example/captcha/index.html";

    /**
     * 显示验证码浮层并加载验证码页面
     */
    public static void reSendSmsCode(RelativeLayout codeView, WebView webView) {
        codeView.setVisibility(View.VISIBLE);
        // Each call reloads the page, so a new captcha replaces any one already in progress.
        webView.loadUrl(CAPTCHA_URL);
    }
}
