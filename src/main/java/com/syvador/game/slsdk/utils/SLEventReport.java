/*
 * Sends registration and login events to each ad-attribution SDK enabled in SLSDKConfig: Toutiao
 * through SLAppLogUtils, plus GDT, Baidu and Kuaishou. Registration also records the username
 * locally through saveUserRegInfo, so userRegIsToday can later spot a same-day signup.
 */
package com.syvador.game.slsdk.utils;

import com.baidu.mobads.action.BaiduAction;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import org.json.JSONObject;

/**
 * 广告事件上报
 */

public class SLEventReport {

    /**
     * 注册成功 事件上报
     * @param regRes 用户的注册信息
     * @param channel 渠道
     */
    public static void onRegisterEvent(JSONObject regRes, String channel) {
        // Expects regRes shaped as {data:{userid, username}}; a missing object or key throws, is
        // only logged, and skips every report below.
        try {
            JSONObject userData = regRes.optJSONObject("data");
            String userid = userData.getString("userid");
            // Saved before any report, so the local record stays even if a platform call throws.
            SLCommonUtils.saveUserRegInfo(userData.getString("username"));

            // Each enabled platform is reported in turn, and a throw from one skips the ones after
            // it.
            if (SLSDKConfig.getInstance().isTouTiao()) {
                SLAppLogUtils.regEvent(userid,channel);
                SLCommonUtils.log("头条注册上报成功");
            }

            if (SLSDKConfig.getInstance().isGDT()) {
                GDTAction.setUserUniqueId(userid);
                ActionUtils.onRegister(channel, true);
                SLCommonUtils.log("广点通注册上报成功");
            }

            if (SLSDKConfig.getInstance().isBaidu()) {
                BaiduAction.logAction("REGISTER");
            }
            if (SLSDKConfig.getInstance().isIs_ks()) {
                TurboAgent.onRegister();
            }

        } catch (Exception e) {
            SLCommonUtils.log("onRegisterEvent error:" + e.toString());
        }
    }

    public static void onLoginEvent() {
        // Login goes to GDT and Baidu only, with no exception handling; GDT gets the fixed method
        // name "account".
        if (SLSDKConfig.getInstance().isGDT()) {
            String channel = "account";
            ActionUtils.onLogin(channel, true);
        }

        if (SLSDKConfig.getInstance().isBaidu()) {
            BaiduAction.logAction("LOGIN");
        }
    }
}
