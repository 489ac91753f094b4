/*
 * Shows the player's personal center page in a WebView with a JavaScript bridge named
 * androidObject, and handles what happens when the user closes it. The page URL depends on the
 * red-packet flag in SLSDKConfig. pageType comes from the launching Intent and is read again when
 * the back button closes the activity. For any type other than 4, closing also fetches the current
 * user's info. The result either shows the game's float view directly or shows the binding-name
 * alert first.
 */
package com.syvador.game.slsdk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLUICallback;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLJSHannderObject;

import org.json.JSONObject;

public class SLPeronsalActivity extends SLBaseActivity {

    private RelativeLayout personal_header_view;
    private Button personal_back;
    private WebView webView;

    /**
     * Read from the Intent's "type" extra in initData and defaults to 1. Only the value 4 skips
     * the user-info request on close.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uer_center);
        // setupView must run before initData, because initData loads a URL into the webView that
        // setupView looks up and configures.
        setupView();
        initData();
    }

    private void setupView(){
        webView = findViewById(R.id.user_center_web);
        personal_header_view = findViewById(R.id.personal_header_view);
        personal_back = findViewById(R.id.personal_back);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webView.clearCache(true);
        // Page scripts reach this SLJSHannderObject as window.androidObject, and the object is
        // given this activity.
        webView.addJavascriptInterface(new SLJSHannderObject(this), "androidObject");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                SLCommonUtils.log("个人中心 url -----:" + url);
                return true;
            }

        });

        personal_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SLCommonUtils.isFastClick()) {
                    return;
                }
                dismissActivity();
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        pageType = intent.getIntExtra("type", 1);

        // The same red-packet page is the one SLRedPackageActivity loads; otherwise the plain
        // center page is used.
        if (SLSDKConfig.getInstance().isRedPacket()) {
            webView.loadUrl("https://sdk.game.example/reduser/index.html");
        } else {
            webView.loadUrl("https://sdk.game.example/center/android");
        }

    }

    /**
     * finish() is called first in both branches. For pageType 4 nothing else happens; any other
     * value also starts a request for the current username's info, whose callback runs after the
     * close was requested.
     */
    private void dismissActivity() {
        if (pageType == 4) {
            this.finish();
        } else {
            this.finish();

            //需要查询用户信息判断是否显示绑定姓名弹框
            String username = SLSDKConfig.getInstance().getCurrentUser().getUsername();
            SLHttpManager.instance.getUserInfoWithUsername(username, new SLResponseCallback() {
                @Override
                public void success(JSONObject json) {
                    // The game is entered directly only when the current user is marked real-name
                    // verified and the const-real-name flag is off. If either check fails, the
                    // binding-name alert is shown, and the float view appears only after the alert
                    // reports done. In both paths checkAllowEnterGame must also allow it.
                    boolean isConstRealName = SLSDKConfig.getInstance().isConstRealName();
                    if (SLSDKConfig.getInstance().getCurrentUser().getIs_real() && !isConstRealName) {
                        //直接进入游戏
                        if (SLCommonUtils.checkAllowEnterGame()) {
                            SLGameSDK.instance.showFloatView();
                        }
                    } else {
                        SLCommonUtils.showBindingNameAlert(new SLUICallback() {
                            @Override
                            public void done() {
                                if (SLCommonUtils.checkAllowEnterGame()) {
                                    SLGameSDK.instance.showFloatView();
                                }
                            }

                            // Cancelling the alert leaves the float view hidden.
                            @Override
                            public void cancel() {

                            }
                        });
                    }

                }

                @Override
                public void failure(JSONObject error) {
                    // A failed request shows nothing to the user and only logs the error.
                    SLCommonUtils.log("个人中心关闭读取用户信息错误:" + error.toString());
                }
            });

        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * A WebView set here does not get the settings, bridge or client that setupView applied.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * pageType is only read in dismissActivity, so changing it before the close decides whether
     * the user-info request runs.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
