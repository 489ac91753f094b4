/*
 * Game-facing entry point for the Bilibili channel: one shared static instance overrides
 * SLGameSDK's init, login, pay and logout and forwards each to SLBiService. It also holds the
 * state SLBiService reads back: the login and pay callbacks, plus the Bilibili uid and username
 * saved at login. Initialization runs the base SDK's init before SLBiService.initData, so channel
 * setup starts only after the base succeeds.
 */
package com.syvador.game.bilibili;

import android.app.Activity;

import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.utils.SLUIManager;

import org.json.JSONObject;

public class SLBiSDK extends SLGameSDK {

    /**
     * The single shared instance; SLBiService reads and writes its callbacks and user fields
     * directly.
     */
    public static SLBiSDK instance = new SLBiSDK();
    private SLResponseCallback BILILoginCallBack;
    private SLResponseCallback BILIPayCallBack;
    /**
     * Set by SLBiService.login after the Bilibili login; bUid must hold a number before paying,
     * because reqBilibilPay parses it with Long.valueOf.
     */
    private String bUid,bUsername;

    /**
     * 初始化
     *
     * @param activity
     * @param callback
     */
    @Override
    public void sdkInit(final Activity activity, final SLResponseCallback callback) {
        // The game's callback is wrapped: when the base init succeeds, control moves on to
        // SLBiService.initData, which reports the final result to that same callback; when the
        // base init fails, the failure goes straight to it.
        super.sdkInit(activity, new SLResponseCallback() {
            @Override
            public void success(JSONObject json) {
                SLBiService.initData(callback);
            }

            @Override
            public void failure(JSONObject json) {
                callback.failure(json);
            }
        });
    }

    @Override
    public void login() {
        SLBiService.login();
    }

    public void notifyZone(SLRoleData roleData) {

        SLBiService.notifyZone(roleData);
    }

    /**
     * 创建订单，请求支付
     *
     * @param order
     */
    @Override
    public void payOrder(SLOrder order) {

        SLBiService.payOrder(order);
    }

    /**
     * 注销登录
     */
    @Override
    public void loginOut() {
        SLBiService.loginOut();
    }

    /**
     * 游戏角色数据上传
     *
     * @param roleData
     * @param callback
     */
    public  static void roleReport(SLRoleData roleData, SLResponseCallback callback) {
            SLBiService.roleReport(roleData, callback);
    }

    /**
     *
     * 生命周期执行方法
     *
     *
     */

    public void appOnline() {
        SLBiService.appOnline();
    }

    public void appOffline() {
        SLBiService.appOffline();
    }

    public void appDestroy() {
        SLBiService.appDestroy();
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        // The exit confirmation comes from SLUIManager; no Bilibili call is made here.
        SLUIManager.showExitAlert();
    }

    /** A game registers here as with the base SDK; SLBiService answers through these callbacks. */
    @Override
    public void loginCallback(SLResponseCallback callback) {
        setLoginCallback(callback);
    }

    @Override
    public void payCallback(SLResponseCallback callback) {
        setPayCallback(callback);
    }

    // getter setter
    public SLResponseCallback getLoginCallback() {
        return BILILoginCallBack;
    }

    public void setLoginCallback(SLResponseCallback loginCallback) {
        this.BILILoginCallBack = loginCallback;
    }

    public SLResponseCallback getPayCallback() {
        return BILIPayCallBack;
    }

    public void setPayCallback(SLResponseCallback payCallback) {
        this.BILIPayCallBack = payCallback;
    }

    public String getbUid() {
        return bUid;
    }

    public void setbUid(String bUid) {
        this.bUid = bUid;
    }

    public String getbUsername() {
        return bUsername;
    }

    public void setbUsername(String bUsername) {
        this.bUsername = bUsername;
    }
}
