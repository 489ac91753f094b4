/*
 * Shows the red-packet web page in a WebView that is sized by screen orientation and blocks
 * in-page navigation. After each page load it pushes two things into the page: the channel's extra
 * parameters through getExtData, and a JSON object built from SLSDKConfig through getFromAndroid.
 * That object holds the channel id, app key, stored user JSON, role and server fields, and the
 * access token. The bridge object is exposed under the name JSObjectHanders.
 */
package com.syvador.game.slsdk.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.networking.SLHttpParamUtil;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLJSHannderObject;
import com.syvador.game.slsdk.utils.SLUIManager;

import org.json.JSONObject;

public class SLRedPackageActivity extends SLBaseActivity {

    private WebView webView;
    private LinearLayout redpackage_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package);
        setupView();
        initData();
    }


    private void setupView(){

        redpackage_layout = findViewById(R.id.redpackage_layout);
        webView = findViewById(R.id.redpackage_web);
        // The orientation picks both the LinearLayout direction and the WebView width.
        if (SLUIManager.isScreenLandscape(this)) {

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // In landscape the WebView takes half the screen width plus 200 pixels. For example, a
            // display 2400 pixels wide gives 2400 / 2 + 200 = 1400.
            int layoutWidth = displayMetrics.widthPixels / 2 + 200;

            //横框
            redpackage_layout.setOrientation(LinearLayout.HORIZONTAL);
            // The existing params are changed and set back on the view so the layout measures the
            // WebView again with the new width.
            LinearLayout.LayoutParams parama =  (LinearLayout.LayoutParams)webView.getLayoutParams();
            parama.width = layoutWidth;
            webView.setLayoutParams(parama);

        } else {

            //竖框
            redpackage_layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams parama =  (LinearLayout.LayoutParams)webView.getLayoutParams();
            // In portrait the WebView fills the parent's width.
            parama.width = LinearLayout.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(parama);

        }

        WebSettings webSettings = webView.getSettings();

        // 设置WebView是否javaScript支持打开
        webSettings.setJavaScriptEnabled(true);// 用于打开Java脚本和WebView进行交互，以及支持以及H5
        webSettings.setDefaultTextEncodingName("UTF-8");//设置和获取用于解码网页的默认文字编码格式，默认是UTF_8格式。
        webSettings.setAllowContentAccess(true); // 允许访问ContentProvider内容
        webSettings.setAppCacheEnabled(false);//设置应用缓存的启用状态，当且仅当持久化缓存已经启用。
        webSettings.setBuiltInZoomControls(false); //设置是否应使用其内置的变焦机制。
        webSettings.setUseWideViewPort(true);//设置页面是否支持viewport
        webSettings.setLoadWithOverviewMode(true);// 设置页面是否支持全局变焦以适应屏幕。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//覆盖WebView的缓存使用方式。设置缓存操作模式，使用默认没缓存的模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);/// 是否允许通过window.open()打开窗口
        webSettings.setLoadsImagesAutomatically(true);  //是否自动加载图片。
        webSettings.setAllowFileAccess(false); // 设置是否允许WebView使用File协议
        webSettings.setDomStorageEnabled(true); // 开启DOM缓存
        webView.clearCache(true);
        // Page scripts must call the bridge as JSObjectHanders here, not androidObject as in the
        // personal center.
        webView.addJavascriptInterface(new SLJSHannderObject(this), "JSObjectHanders");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                //获取渠道方扩展参数
                String transString = SLHttpParamUtil.transMapToString(SLHttpParamUtil.getExtraData());
                // Whatever transMapToString returns goes between the brackets as is, inside a
                // JavaScript template literal. getExtData therefore gets a string of the form
                // {"extra_data":[...]} that the page has to parse itself.
                final String javascript = String.format("javascript:getExtData(`{\"extra_data\":[%s]}`);", transString);
                // The script's return value is not used.
                SLRedPackageActivity.this.webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

                //传递json给前端
                try{
                    // The stored user texts are parsed so they nest as JSON objects, not quoted
                    // strings. If either is not valid JSON, the exception goes to the catch below
                    // and getFromAndroid is never called, though getExtData was already sent.
                    JSONObject userJsonObj = new JSONObject(SLCommonUtils.text(SLSDKConfig.getInstance().getUserJson()));
                    JSONObject smalUseJsonObj = new JSONObject(SLCommonUtils.text(SLSDKConfig.getInstance().getSmalUseJson()));
                    JSONObject json = new JSONObject();
                    // Each scalar field is passed through SLCommonUtils.text before it is stored
                    // under the key the page reads.
                    json.put("channelid",SLCommonUtils.text(SLSDKConfig.getInstance().getChannelId()) );
                    json.put("appkey_init",SLCommonUtils.text(SLSDKConfig.getInstance().getAppKey()));
                    json.put("user_data", userJsonObj);
                    json.put("user_small_data", smalUseJsonObj);
                    json.put("serverid",SLCommonUtils.text(SLSDKConfig.getInstance().getServerid()));
                    json.put("role_level",SLCommonUtils.text(SLSDKConfig.getInstance().getRoleLevel()));
                    json.put("role_name",SLCommonUtils.text(SLSDKConfig.getInstance().getRoleName()));
                    json.put("access_token",SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));

                    StringBuilder builder = new StringBuilder();
                    builder.append(json);
                    // The JSON object is put in directly as the argument, so the page receives an
                    // object, not a string.
                    String script = "javascript:getFromAndroid(" + builder + ");";

                    // As with getExtData, the result of the call is ignored.
                    SLRedPackageActivity.this.webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });

                } catch (Exception ex) {
                    SLCommonUtils.log("javascript:getFromAndroid 数据封装异常:" + ex.toString());
                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                SLCommonUtils.log("个人中心 url -----:" + url);
                return true;
            }

        });
    }

    /**
     * This is called after setupView so the client is attached before the first load, which lets
     * onPageFinished send the data.
     */
    private void initData() {

        String url = "https://sdk.game.example/reduser/index.html";
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * A WebView set here gets none of the sizing, settings, bridge or client from setupView.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }


}
