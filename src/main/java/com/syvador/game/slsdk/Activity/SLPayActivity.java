/*
 * Shows a payment page in a WebView and hands payment deep links to the WeChat or Alipay client.
 * The page URL and order number come from the launching Intent. When shouldOverrideUrlLoading sees
 * a payment link, it launches it once and sets isPaying. The next onResume, when the user comes
 * back, then closes the screen and starts report, which polls the order status and retries every 3
 * seconds. Any other URL is loaded in place with the original payment URL as Referer.
 */
package com.syvador.game.slsdk.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLDialog;
import com.syvador.game.slsdk.utils.SLJSHannderObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付展示界面
 * 处理微信、支付宝的支付跳转
 */
public class SLPayActivity extends SLBaseActivity {

    private WebView pay_order_webView;

    private String payUrl;

    private String order_sn;

    /**
     * Set when a payment link is handed to an external app; it stops a second launch and tells
     * onResume the user has come back from paying.
     */
    private boolean isPaying = false;

    /**
     * Counts order-status retries in report; reset to 0 before each new round.
     */
    private int reTry = 0;  //上报支付回调 重试次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setupView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds isPaying false and does nothing; once the
        // external payment app returns, the page closes and the order status is checked.
        if (isPaying){
            pay_order_webView.destroy();
            finish();
            reTry = 0;
            report();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's children and native resources and drops the reference once the
        // screen is gone.
        pay_order_webView.removeAllViews();
        pay_order_webView.destroy();
        pay_order_webView = null;
    }

    public void closePage(){
        finish();
    }

    private void setupView() {

        pay_order_webView = findViewById(R.id.pay_order_webView);
        WebSettings webSetting = pay_order_webView.getSettings();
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
        // Pages can call native code through the name jsObject; the handler is built with this
        // activity.
        pay_order_webView.addJavascriptInterface(new SLJSHannderObject(this), "jsObject");
        //支付链接交给客户端处理，其他地址带Referer在本页加载
        pay_order_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SLCommonUtils.log("支付 url -----:" + url);
                // WeChat payment links, in either form, go to an external app rather than being
                // loaded here.
                if (url.startsWith("weixin://wap/pay?")
                        ||url.startsWith("http://weixin/wap/pay")) {
                    try {
                        // Only the first payment link is launched; later ones are skipped but
                        // still reported as handled.
                        if (!isPaying){
                            isPaying = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    } catch (Exception e) {
                        // Reached when startActivity throws, for example when no app handles the
                        // link. The dialog offers the download page or cancel, and both choices
                        // close this screen.
                        new AlertDialog.Builder(SLPayActivity.this)
                                .setMessage("未检测到微信客户端，请安装后重试。")
                                .setPositiveButton("立即安装", (dialog, which) -> {
                                    Uri weixinUrl = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                                    startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
                                    finish();
                                })
                                .setNegativeButton("取消", (dialog, which) -> {
                                    finish();
                                })
                                .show();
                    }
                    // Reached only after the exception path, leaving the WebView to handle the URL
                    // itself.
                    return false;
                }else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        if (!isPaying){
                            isPaying = true;
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        }
                        return true;
                    } catch (Exception e) {
                        SLDialog.Builder builder = new SLDialog.Builder(SLPayActivity.this);
                        builder.setMessage("未检测到支付宝客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", view1 -> {
                            finish();
                        });
                        builder.setPositiveButtonOnclick("立即安装", view2 -> {
                            Uri alipayqr = Uri.parse("https://d.alipay.com");
                            startActivity(new Intent("android.intent.action.VIEW", alipayqr));
                            finish();
                        });
                        builder.create().show();
                    }
                    return false;
                }else {
                    // Any other URL is loaded here with the Intent's payment URL as Referer, so
                    // every follow-up page is requested as coming from it.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", payUrl);
                    pay_order_webView.loadUrl(url, extraHeaders);
                    return true;
                }
            }
        });
    }

    private void initData() {
        Intent intent = this.getIntent();
        // Both extras come from the launching Intent; order_sn is used only by report after
        // payment.
        payUrl = intent.getStringExtra("payUrl");
        order_sn = intent.getStringExtra("order_sn");
        pay_order_webView.loadUrl(payUrl);
    }

    /**
     * 上报支付结果接口
     * 失败时每3秒重试，最多5次 只支持：头条、百度、腾讯、快手
     */
    private void report(){
        // Status checks run only when at least one of four platform reporting switches in
        // SLSDKConfig is on; otherwise the skip is just logged.
        if (SLSDKConfig.getInstance().isTouTiao() || SLSDKConfig.getInstance().isBaidu()
                || SLSDKConfig.getInstance().isGDT() || SLSDKConfig.getInstance().isIs_ks()){
            SLCommonUtils.log("正在检查支付结果");
            SLHttpManager.instance.orderStatus(order_sn, new SLResponseCallback() {
                @Override
                public void success(JSONObject result) {
                    SLCommonUtils.log("支付回调 - 完成....");
                }

                @Override
                public void failure(JSONObject result) {
                    // Trace: the first request fails with reTry 0; each failure then waits 3000
                    // ms, increments reTry and calls report again, until a failure at reTry 5
                    // stops the loop, so at most six requests are made.
                    if (reTry == 5){
                        SLCommonUtils.log("支付回调失败 已重试" + reTry + "次...");
                    } else {
                        // Retries are scheduled on the main looper and use no view, so they
                        // continue after the screen has closed.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SLCommonUtils.log("支付回调失败 间隔3秒，正在重试第" + (reTry + 1) + "次...");
                                reTry++;
                                report();
                            }
                        }, 3000);
                    }
                }
            });
        } else {
            SLCommonUtils.log("没有开启第三方平台上报开关，无法查询订单信息...");
        }
    }
}
