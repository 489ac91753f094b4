/*
 * Gives a game page in SLH5SdkActivity's WebView entry points into the SDK: init, login, pay, role
 * reporting, logout and page reload. Init, login, logout and reload post their work to the main
 * looper. Pay and role reporting parse the page's JSON on the calling thread and call SLGameSDK
 * directly. Only init calls back into the page, through the activity's execJs.
 */
package com.syvador.game.slsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.syvador.game.slsdk.Activity.SLH5SdkActivity;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import org.json.JSONObject;

public class SLSdkHannder {
    /**
     * Serves as the SDK init context, as the target of execJs, and as the holder of the WebView
     * that h5_gameReload reloads.
     */
    private SLH5SdkActivity activity;

    public SLSdkHannder(SLH5SdkActivity acti){
        this.activity = acti;
    }

    @JavascriptInterface
    public void h5_init() {
        // The try covers only the logging and posting. Anything thrown later inside run() is not
        // caught here.
        try {
            SLCommonUtils.log("h5_init...");

            Handler mainHandle = new Handler(Looper.getMainLooper());
            mainHandle.post(new Runnable() {
                @Override
                public void run() {
                    SLGameSDK.instance.sdkInit(SLSdkHannder.this.activity, new SLResponseCallback() {
                        @Override
                        public void success(JSONObject response) {
                            SLCommonUtils.log("h5_init - success:" + response.toString());

                            // Only a successful init calls the page's mgAPI.h5_sdkInitCall, with
                            // the channel id as a single-quoted argument. On failure the page gets
                            // no call, only a log line.
                            final String js_param = String.format("javascript:mgAPI.h5_sdkInitCall('%s');", SLCommonUtils.text(SLSDKConfig.getInstance().getChannelId()));
                            SLSdkHannder.this.activity.execJs(js_param);
                        }

                        @Override
                        public void failure(JSONObject response) {
                            SLCommonUtils.log("h5_init - failure:" + response.toString());
                        }
                    });
                }
            });
        }
        catch (Exception e)
        {
            SLCommonUtils.log("h5_init:" + e.toString());
        }
    }

    // 登录
    @JavascriptInterface
    public void h5_login() {
        try{
            SLCommonUtils.log("h5_login...");
            Handler mainHandle = new Handler(Looper.getMainLooper());
            mainHandle.post(new Runnable() {
                @Override
                public void run() {
                    SLGameSDK.instance.login();

                }
            });
        }
        catch (Exception e)
        {
            SLCommonUtils.log("h5_login报错:"+e.toString());
        }
    }

    // 充值
    @JavascriptInterface
    public void h5_pay(final String strParams)
    {
        SLCommonUtils.log("h5_pay...：" + strParams);

        SLOrder order = new SLOrder();
        JSONObject json_value = null;
        try
        {
            // If parsing fails, json_value stays null. Each getString below then throws, and its
            // empty catch skips it, so payOrder still runs with an order that has no fields set.
            json_value = new JSONObject(strParams);
        }
        catch (Exception e)
        {
            SLCommonUtils.log("h5_pay报错:" + e.toString());
        }

        // Each field sits in its own try, so a missing key skips only that field. Example:
        // {"orderid":"A1","amount":"6"} sets only orderid and amount.
        try {
            order.setOrderid(SLCommonUtils.text(json_value.getString("orderid")));
        }catch (Exception e){}
        try {
            order.setServerid(SLCommonUtils.text(json_value.getString("serverid")));
        }catch (Exception e){}
        try {
            order.setServername(SLCommonUtils.text(json_value.getString("servername")));
        }catch (Exception e){}
        try {
            order.setProductid(SLCommonUtils.text(json_value.getString("productid")));
        }catch (Exception e){}
        try {
            order.setProductname(SLCommonUtils.text(json_value.getString("productname")));
        }catch (Exception e){}
        try {
            order.setRoleid(SLCommonUtils.text(json_value.getString("roleid")));
        }catch (Exception e){}
        try {
            order.setRolename(SLCommonUtils.text(json_value.getString("rolename")));
        }catch (Exception e){}
        try {
            order.setAmount(SLCommonUtils.text(json_value.getString("amount")));
        }catch (Exception e){}
        try {
            order.setOrderext(SLCommonUtils.text(json_value.getString("orderext")));
        }catch (Exception e){}
        try {
            order.setNotifyurl(SLCommonUtils.text(json_value.getString("notifyurl")));
        }catch (Exception e){}

        // Called on the thread that received the page's call, not posted to the main looper.
        SLGameSDK.instance.payOrder(order);
    }

    // 提交角色数据
    @JavascriptInterface
    public void h5_roleReport(final String strParams)
    {
        try {
            SLCommonUtils.log("h5_roleRport...："+strParams);

            // Expects the form {"type":...,"data":{"roleid":...,...}}. Any missing key throws, and
            // then the whole report is dropped and only logged.
            JSONObject json_value = new JSONObject(strParams);

            String type = SLCommonUtils.text(json_value.getString("type"));
            JSONObject json_data = json_value.getJSONObject("data");

            SLCommonUtils.log("eventname:" + type);
            SLRoleData roleData = new SLRoleData();
            roleData.setRoleId(SLCommonUtils.text(json_data.getString("roleid")));
            roleData.setRoleName(SLCommonUtils.text(json_data.getString("rolename")));
            roleData.setRoleLevel(SLCommonUtils.text(json_data.getString("rolelevel")));
            roleData.setVipLevel(SLCommonUtils.text(json_data.getString("viplevel")));
            roleData.setServerid(SLCommonUtils.text(json_data.getString("serverid")));
            roleData.setServerName(SLCommonUtils.text(json_data.getString("servername")));
            roleData.setEventName(SLCommonUtils.text(type));
            // The event name is passed both as the first argument and inside roleData. Both take
            // the value of "type".
            SLGameSDK.instance.updateRoleData(roleData.getEventName(), roleData, new SLResponseCallback() {
                @Override
                public void success(JSONObject response) {
                    SLCommonUtils.log("h5_roleRport - success:" + response.toString());

                }

                @Override
                public void failure(JSONObject response) {
                    SLCommonUtils.log("h5_roleRport - failure:" + response.toString());

                }
            });
        }
        catch (Exception e)
        {
            SLCommonUtils.log("h5_roleRport报错:"+e.toString());
        }
    }

    // 切换账号
    @JavascriptInterface
    public void h5_loginOut(){
        try{
            SLCommonUtils.log("h5_out...");
            Handler mainHandle = new Handler(Looper.getMainLooper());
            mainHandle.post(new Runnable() {
                @Override
                public void run() {
                    // Logs out through SLGameSDK on the main thread. The page's call carries no
                    // arguments.
                    SLGameSDK.instance.loginOut();

                }
            });
        }
        catch (Exception e)
        {
            SLCommonUtils.log("h5_out报错:"+e.toString());
        }
    }

    // 游戏重载
    @JavascriptInterface
    public void h5_gameReload(){
        try{
            SLCommonUtils.log("h5_gameReload...");
            Handler mainHandle = new Handler(Looper.getMainLooper());
            mainHandle.post(new Runnable() {
                @Override
                public void run() {
                    // WebView.reload must run on the UI thread, which is why it is posted.
                    SLSdkHannder.this.activity.getH5_webView().reload();
                }
            });
        }
        catch (Exception e)
        {
            SLCommonUtils.log("h5_gameReload报错:"+e.toString());
        }
    }

}
