/*
 * Bridges calls from an in-app web page to native code through WebView's JavaScript interface,
 * using the one activity passed to the constructor. Most methods post their work to the main
 * looper, because the page calls them off the UI thread. There, a method casts the activity to the
 * screen type it expects and does one of three things: it evaluates a script back into that
 * screen's WebView, finishes the activity, or refreshes the current user by username through
 * SLHttpManager and acts in the callback. User and app values are read from the SLSDKConfig
 * singleton at the moment of each call.
 */
package com.syvador.game.slsdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.syvador.game.slsdk.Activity.SLPayActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.Activity.SLRedPackageActivity;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLUICallback;
import com.syvador.game.slsdk.model.SLDeviceInfo;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.networking.SLHttpParamUtil;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import org.json.JSONObject;

public class SLJSHannderObject {


    /**
     * Each method casts this to the screen it serves: SLPayActivity in closePayW,
     * SLPeronsalActivity in getOxtData and sdkInitData, and SLRedPackageActivity in closePage. A
     * mismatched type throws ClassCastException. Where the cast sits inside a try block, the
     * exception is only logged.
     */
    private  Activity activity;

    public  SLJSHannderObject(Activity activity){
        this.activity = activity;
    }

    // 充值页面关闭
    @JavascriptInterface
    public void closePayW(){
        // Unlike the other methods, this one is not posted to the main looper; closePage() runs
        // directly on the thread that received the page's call.
        try {
            if (this.activity != null)
            {
                ((SLPayActivity)this.activity).closePage();
            }
        }
        catch (Exception e)
        {
            SLCommonUtils.log("支付界面 h5调原生方法closePayW报错:" + e.toString());
        }
    }

    @JavascriptInterface
    public void getOxtData(final String data)
    {
        // evaluateJavascript must run on the UI thread, so the work is posted to the main looper
        // instead of running on the page's calling thread.
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    SLCommonUtils.log(String.format("收到消息 getOxtData"));
                    if (activity == null)
                    {
                        return;
                    }
                    SLPeronsalActivity perActivity = (SLPeronsalActivity)activity;
                    // The string from transMapToString(getExtraData()) is placed between the array
                    // brackets. The whole object is then passed to the page's extDataCallBack as a
                    // JavaScript template literal, so the page receives JSON text and not an
                    // object.
                    final String js_param = String.format("javascript:extDataCallBack(`{\"extra_data\":[%s]}`);", SLHttpParamUtil.transMapToString(SLHttpParamUtil.getExtraData()));
                    // The value the script returns is ignored; the empty callback only satisfies
                    // the evaluateJavascript signature.
                    perActivity.getWebView().evaluateJavascript(js_param, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("个人中心 getOxtData 异常：" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void sdkInitData(final String data){
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    SLCommonUtils.log(String.format("收到消息:sdkInitData"));
                    if (activity == null)
                    {
                        return;
                    }
                    SLPeronsalActivity perActivity = (SLPeronsalActivity)activity;
                    // The screen's page type is passed through unchanged as the "page" key, next
                    // to the user, app and version fields.
                    int pageType = perActivity.getPageType();
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("userid", SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUserid()));
                    jsonParam.put("username", SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUsername()));
                    jsonParam.put("appkey", SLCommonUtils.text(SLSDKConfig.getInstance().getAppKey()));
                    jsonParam.put("nickname", SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getNickname()));
                    jsonParam.put("token", SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));
                    jsonParam.put("channelid", SLCommonUtils.text(SLSDKConfig.getInstance().getChannelId()));
                    jsonParam.put("ver", SLCommonUtils.text(SLDeviceInfo.getMySDKVersion()));
                    jsonParam.put("page", pageType);
                    // The last four keys go in as returned by SLSDKConfig, without passing through
                    // SLCommonUtils.text like the fields above.
                    jsonParam.put("constRealName",SLSDKConfig.getInstance().getConstRealName());
                    jsonParam.put("isReal",SLSDKConfig.getInstance().getCurrentUser().getIs_real());
                    jsonParam.put("realname", SLSDKConfig.getInstance().getRealName());
                    jsonParam.put("smalltoken", SLSDKConfig.getInstance().getSmallToken());
                    String js_param_str = jsonParam.toString();

                    // The JSON is embedded in a template literal, so three characters are escaped.
                    // Backslashes are doubled first, so the backslashes added before backtick and
                    // dollar are not doubled again. A backtick would end the literal, and "${"
                    // would start interpolation. Example: JSON text {"n":"a`b"} becomes
                    // {"n":"a\`b"} inside the script, which JavaScript reads back as the original
                    // text.
                    final String js_param = String.format("javascript:init(`%s`);", js_param_str.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$"));
                    perActivity.getWebView().evaluateJavascript(js_param, new ValueCallback<String>(){
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("个人中心 getOxtData 异常：" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void hideSoftInputKey()
    {

    }


    // 个人中心
    @JavascriptInterface
    public void down(final String data){
        // Only logs; the data argument is not read.
        SLCommonUtils.log("个人中心 down");

    }

    @JavascriptInterface
    public void getUserInfo(){
        SLCommonUtils.log("个人中心 getUserInfo");
    }

    @JavascriptInterface
    public void login(){
        // The activity is finished before SLHttpManager.loginOut() runs. When the activity is
        // null, the logout still happens.
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null)
                {
                    activity.finish();
                }
                SLHttpManager.instance.loginOut();
            }
        });

    }

    @JavascriptInterface
    public void closePage(){
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                // Returns without doing anything when SLCommonUtils.isFastClick() is true, so a
                // repeated call is dropped.
                if (SLCommonUtils.isFastClick()) return;
                try
                {
                    // The user is fetched again by username, and the real-name flags are only read
                    // in the success callback, after that request completes.
                    final String username = SLSDKConfig.getInstance().getCurrentUser().getUsername();
                    SLHttpManager.instance.getUserInfoWithUsername(username, new SLResponseCallback() {
                        @Override
                        public void success(JSONObject response) {
                            SLCommonUtils.log("读取用户信息成功...");
                            ((SLRedPackageActivity)activity).finish();

                            boolean isReal = SLSDKConfig.getInstance().getCurrentUser().getIs_real();
                            boolean const_isReal = SLSDKConfig.getInstance().getConstRealName();

                            // The float view is shown directly only when the user is real-named
                            // and constRealName is false, and even then only if entering the game
                            // is allowed. Example: isReal=true with const=false takes this branch.
                            // isReal=false, or isReal=true with const=true, shows the binding
                            // alert instead.
                            if (isReal && !const_isReal)
                            {
                                if (SLCommonUtils.checkAllowEnterGame())
                                {
                                    SLGameSDK.instance.showFloatView();
                                }
                            }
                            else
                            {
                                // Cancelling the alert does nothing. Only done() re-checks
                                // checkAllowEnterGame and may show the float view.
                                SLCommonUtils.showBindingNameAlert(new SLUICallback() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void done() {
                                        if (SLCommonUtils.checkAllowEnterGame())
                                        {
                                            SLGameSDK.instance.showFloatView();
                                        }
                                    }
                                });
                            }
                        }

                        // A failed lookup does nothing, so the activity stays open.
                        @Override
                        public void failure(JSONObject response) {


                        }
                    });
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("红包版 - closePage 异常：" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void forwardAccountPage(){
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // A null activity skips both steps, so the account page is not opened either.
                    if (activity == null){
                        return;
                    }
                    activity.finish();
                    SLCommonUtils.forwardAccountPage();
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("个人中心 forwardAccountPage 异常：" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void verifyReal(){
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    final String username = SLSDKConfig.getInstance().getCurrentUser().getUsername();
                    SLHttpManager.instance.getUserInfoWithUsername(username, new SLResponseCallback() {
                        @Override
                        public void success(JSONObject response) {
                            SLCommonUtils.log("读取用户信息成功...");
                            // After the refresh, the activity is finished only when entering the
                            // game is not allowed. Otherwise only a log line is written.
                            if (SLCommonUtils.checkAllowEnterGame())
                            {
                                SLCommonUtils.log("允许进入游戏...");
                            }
                            else{
                                SLCommonUtils.log("禁止进入游戏...");
                                if (activity != null)
                                {
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void failure(JSONObject response) {

                        }
                    });
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("个人中心 verifyReal 异常：" + e.toString());
                }
            }
        });
    }

    /**
     * These are compared to the page's message with equals, so a match must be exact and
     * case-sensitive. Any other message, including null, does nothing.
     */
    private final String REPORT_TYPE_CHANGE_PWD = "changePwd";

    private final String REPORT_TYPE_RELA_NAME = "relaName";

    private final String REPORT_TYPE_BIND_PHONE = "bindPhone";

    @JavascriptInterface
    public void rePort(final String message){
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    SLCommonUtils.log(String.format("收到消息:rePort"));
                    if (activity == null)
                    {
                        return;
                    }
                    if (REPORT_TYPE_CHANGE_PWD.equals(message))
                    {
                        // 修改密码
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SLGameSDK.instance.loginOut();
                                activity.finish();
                            }
                        }, 1000);
                    }
                    else if (REPORT_TYPE_RELA_NAME.equals(message))
                    {
                        // The real-name and bind-phone reports do the same thing: they refetch
                        // user info by username and only log the outcome.
                        final String username = SLSDKConfig.getInstance().getCurrentUser().getUsername();
                        SLHttpManager.instance.getUserInfoWithUsername(username, new SLResponseCallback() {
                            @Override
                            public void success(JSONObject response) {
                                SLCommonUtils.log("读取用户信息...");
                            }

                            @Override
                            public void failure(JSONObject response) {
                                SLCommonUtils.log("读取用户信息失败："+response.toString());
                            }
                        });
                    }
                    else if (REPORT_TYPE_BIND_PHONE.equals(message))
                    {
                        final String username = SLSDKConfig.getInstance().getCurrentUser().getUsername();
                        SLHttpManager.instance.getUserInfoWithUsername(username, new SLResponseCallback() {
                            @Override
                            public void success(JSONObject response) {
                                SLCommonUtils.log("读取用户信息...");
                            }

                            @Override
                            public void failure(JSONObject response) {
                                SLCommonUtils.log("读取用户信息失败："+response.toString());
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("个人中心 getOxtData 异常：" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void changeAccount(final String data){
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Same steps as forwardAccountPage; the data argument is not read.
                    if (activity == null)
                    {
                        return;
                    }
                    activity.finish();
                    SLCommonUtils.forwardAccountPage();
                }
                catch (Exception e)
                {
                    SLCommonUtils.log("个人中心 changeAccount 异常：" + e.toString());
                }
            }
        });
    }
}
