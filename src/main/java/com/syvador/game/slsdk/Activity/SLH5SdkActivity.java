/*
 * Hosts an HTML5 game in a WebView and connects it to the native SDK in both directions. The page
 * URL comes from the sl_h5_game meta-data entry of the app manifest. The page calls native code
 * through an SLSdkHannder bound as SdkHanders, and native login and logout results are pushed back
 * by running mgAPI functions through execJs. onCreate registers these callbacks with SLGameSDK
 * before initData starts loading the page.
 */
package com.syvador.game.slsdk.Activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLSdkHannder;

import org.json.JSONObject;

/**
 * H5 SDK页面
 */
public class SLH5SdkActivity extends SLBaseActivity{

    private WebView h5_webView;

    private String gameLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_sdk);
        setupView();

        settingCallback();

        initData();

        SLCommonUtils.log("h5 sdk activity create");
    }

    private void setupView(){

        h5_webView = findViewById(R.id.h5_webView);
        WebSettings webSetting = h5_webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//允许使用js
        webSetting.setDefaultTextEncodingName("UTF-8");//设置网页的字符编码
        webSetting.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
        webSetting.setAppCacheEnabled(false);//设置网页不允许缓存
        webSetting.setBuiltInZoomControls(false);//设置是否支持缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置网页不使用缓存
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        webSetting.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSetting.setAllowFileAccess(true);// 是否可访问本地文件
        webSetting.setDomStorageEnabled(true);//启用DOM存储

        // The page reaches native SDK features through the name SdkHanders.
        h5_webView.addJavascriptInterface(new SLSdkHannder(this), "SdkHanders");

        //拦截H5网页的新地址加载，只记录日志
        h5_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation request is logged and reported as handled, so the WebView never
                // leaves the page loaded in initData.
                SLCommonUtils.log("h5 sdk activity:" + url);

                return true;
            }
        });
    }

    private void initData(){
        try {
            PackageManager packageManager = this.getPackageManager();
            // GET_META_DATA is required for metaData to be filled in. If the package lookup fails,
            // the error is only logged and nothing is loaded.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            gameLink = applicationInfo.metaData.getString("sl_h5_game");
            h5_webView.loadUrl(gameLink);
            SLCommonUtils.log("游戏地址：" + gameLink);
        } catch (PackageManager.NameNotFoundException e) {
            SLCommonUtils.log("读取xml失败:" + e.toString());
        }

    }

    private void settingCallback(){
        //登录回调
        SLGameSDK.instance.loginCallback(new SLResponseCallback() {
            @Override
            public void success(JSONObject result) {
                SLCommonUtils.log("h5 sdk登录成功回调：" + result.toString());
                // The JSON goes inside a single-quoted JS string, so backslashes are doubled first
                // and quotes escaped second. For example, {"n":"it's"} becomes
                // mgAPI.h5_sdkLoginCall('{"n":"it\'s"}'). Reversing the order would double the
                // backslash just added before each quote.
                String js = String.format("javascript:mgAPI.h5_sdkLoginCall('%s');",result.toString().replace("\\", "\\\\").replace("'", "\\'"));

                execJs(js);
            }

            @Override
            public void failure(JSONObject result) {
                SLCommonUtils.log("h5 sdk登录失败回调：" + result.toString());
                // Failures call the same page function as successes, so the page can tell them
                // apart only from the JSON content.
                String js = String.format("javascript:mgAPI.h5_sdkLoginCall('%s');",result.toString().replace("\\", "\\\\").replace("'", "\\'"));

                execJs(js);
            }
        });

        //退出登录回调
        SLGameSDK.instance.loginOutCallback(new SLResponseCallback() {
            @Override
            public void success(JSONObject result) {
                SLCommonUtils.log("h5 sdk退出登录成功回调：" + result.toString());
                // Only a successful logout notifies the page; a failed one is just logged.
                String js = String.format("javascript:mgAPI.h5_sdkLoginOutCall();");
                execJs(js);
            }

            @Override
            public void failure(JSONObject result) {
                SLCommonUtils.log("h5 sdk退出登录失败回调：" + result.toString());
            }
        });
    }

    /**
     * 执行js代码
     * @param js 预执行的js
     */
    public void execJs(String js){
        SLCommonUtils.log("原生执行js：" + js);
        // evaluateJavascript must be called on the UI thread, so the call is posted to the main
        // looper and execJs can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The script's return value is ignored.
                h5_webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {}
                });
            }
        });
    }

    public WebView getH5_webView() {
        return h5_webView;
    }

    /**
     * Replacing the field changes which view execJs runs scripts in.
     */
    public void setH5_webView(WebView h5_webView) {
        this.h5_webView = h5_webView;
    }
}
