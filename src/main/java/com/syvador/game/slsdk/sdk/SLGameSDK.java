/*
 * Gives the game one entry point into the SDK. Most calls forward directly to static SLSDKService
 * methods. The callback setters store their callback on the SLSDKConfig singleton instead of
 * acting on it at once. A shared instance and an Activity context are kept in static fields.
 */
package com.syvador.game.slsdk.sdk;

import android.app.Activity;

import com.baidu.mobads.action.BaiduAction;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.services.SLSDKService;
import com.syvador.game.slsdk.utils.SLFloatView;

public class SLGameSDK {
    /**
     * Created eagerly when the class loads, so callers use SLGameSDK.instance.
     */
    public static SLGameSDK instance = new SLGameSDK();

    public static Activity context;

    //全局浮标
    public SLFloatView floatView;

    public void sdkInit(Activity activity, SLResponseCallback callback) {
        SLSDKService.sdkInit(activity, callback);
    }

    /**
     * Does exactly what login does, calling SLSDKService.login.
     */
    public void switchAccount4399() {
        SLSDKService.login();
    }

    public void login() {
        SLSDKService.login();
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        SLSDKService.loginOut();
    }

    /**
     * 退出登录回调
     */
    public void loginOutCallback(SLResponseCallback callback) {
        SLSDKConfig.getInstance().setLoginOutCallback(callback);
    }

    /**
     * 登录回调
     */
    public void loginCallback(SLResponseCallback callback) {
        SLSDKConfig.getInstance().setLoginCallback(callback);
    }

    /**
     * 支付回调
     */
    public void payCallback(SLResponseCallback callback) {
        SLSDKConfig.getInstance().setPayCallback(callback);
    }

    /**
     * 更新角色信息
     */
    public void updateRoleData(String eventName, SLRoleData roleData, SLResponseCallback callback) {
        SLSDKService.updateRoleData(eventName, roleData, callback);
    }

    /**
     * 创建订单
     */
    public void payOrder(SLOrder order) {
        SLSDKService.payOrder(order);
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        SLSDKService.showFloatView();
    }

    /**
     * 隐藏浮标
     */
    public void dismissFloatView() {
        SLSDKService.dismissFloatView();
    }

    public void masterUserId(SLResponseCallback callback) {
        SLSDKService.masterUserId(callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and results for any other code are ignored.
        if (requestCode == 1) {
            if (SLSDKConfig.getInstance().isBaidu()) {
                // For Baidu builds, the permission results are forwarded and privacy status is set
                // to 1 before initData runs.
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                BaiduAction.setPrivacyStatus(1);
            }
            // initData runs for request code 1 whatever grantResults contains.
            SLSDKService.initData();
        }
    }
}
