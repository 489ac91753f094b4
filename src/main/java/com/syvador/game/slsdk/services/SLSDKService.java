/*
 * Static entry points that a game calls for SDK start-up, login, payment, the floating ball, role
 * reporting and account lookup. Start-up is a chain: sdkInit checks its inputs, stores the
 * Activity in SLGameSDK.context and the caller's callback in SLSDKConfig. A policy prompt or the
 * stored preference then leads, through startInit and the optional phone-state permission, to
 * initData, the OAID listener and finally initSDKConfig, which reports the result to the stored
 * callback. All methods share state through the SLSDKConfig singleton and SLGameSDK statics.
 * Login, payment and role reporting therefore depend on the tokens and sub-account that earlier
 * login steps placed there.
 */
package com.syvador.game.slsdk.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLVoidCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.model.SLUser;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.networking.SLHttpParamUtil;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLDeviceUtil;
import com.syvador.game.slsdk.utils.SLFloatView;
import com.syvador.game.slsdk.utils.SLUIManager;

import org.json.JSONObject;

/**
 * *************************************************
 * * @文件描述: sdk对外提供接口业务类
 * **************************************************
 */

public class SLSDKService {
    /**
     * 初始化方法
     */
    public static void sdkInit(final Activity context, SLResponseCallback callback) {
        // Each failed check reports through failureCallback and returns before any state is
        // stored. The Activity is needed later for SharedPreferences, the policy dialog and
        // permission requests.
        if (context == null) {
            SLHttpParamUtil.failureCallback("Activity不能为空", callback);
            return;
        }
        // The channel id and appKey must already be set on SLSDKConfig before this call. A value
        // whose text form has length 0 is rejected.
        if (SLCommonUtils.text(SLSDKConfig.getInstance().getChannelId()).length() == 0) {
            SLHttpParamUtil.failureCallback("渠道id不能为空", callback);
            return;
        }
        if (SLCommonUtils.text(SLSDKConfig.getInstance().getAppKey()).length() == 0) {
            SLHttpParamUtil.failureCallback("appKey不能为空", callback);
            return;
        }
        // The order matters: SLGameSDK.context must be set first, because startInit and
        // requestpPermisson read it rather than taking the Activity as a parameter.
        initConfig(context);//初始化配置项目
        initData(context,callback);//初始化回调函数
    }

    /**
     *  初始化
     * @param context
     * @param callback
     */
    private static void initData(Activity context, SLResponseCallback callback) {
        // The callback is stored rather than passed along, since initSDKConfig is reached through
        // several asynchronous paths and reads it back from SLSDKConfig.
        SLSDKConfig.getInstance().setInitCallback(callback);
        // If the policy dialog's failure branch fires, nothing is called, so initialization stops
        // there and the stored callback gets no answer.
        if (SLSDKConfig.getInstance().isShowPolicy()){
            SLUIManager.showPolicyAlert(context, new SLResponseCallback() {
                @Override
                public void success(JSONObject responseData) {
                    startInit();
                }

                @Override
                public void failure(JSONObject failureData) {

                }
            });
        }else {
            SLCommonUtils.log("跳过申请权限.......");
            // The file name and the key are the same string. A missing key reads as "", which
            // sends control to startInit; any stored value goes straight to initData without the
            // OAID registration or permission step.
            SharedPreferences sharedPreferences = context.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE);
            String str = sharedPreferences.getString("FIRST_AGREE_USER_POLICY", "");
            if ("".equals(str)) {//通过SP判断是否已同意过用户协议
                startInit();
            }else {
                initData();
            }
        }
    }

    //开启初始化
    private static void startInit() {
        // Only in this branch is the OAID library registered with the Application and
        // READ_PHONE_STATE requested; otherwise data setup starts at once.
        if (SLSDKConfig.getInstance().isBaidu()) {
            DeviceIdentifier.register(SLGameSDK.context.getApplication());
            requestpPermisson();
        } else {
            initData();
        }
    }

    /**
     * 发起登录接口
     */
    public static void login() {
        if (SLSDKConfig.getInstance().isIs_syvador()) {
            // An empty access token means no saved session, so the login page is opened. Otherwise
            // the token is refreshed first and the sub-account list is loaded only after that
            // succeeds.
            if (SLSDKConfig.getInstance().getAccToken().length() == 0) {
                SLCommonUtils.forwardLoginPage();
            } else {
                SLHttpManager.instance.refreshTokenWithAccess_token(new SLResponseCallback() {
                    @Override
                    public void success(JSONObject responseData) {
                        SLHttpManager.instance.loadChildAccountList();
                    }

                    @Override
                    public void failure(JSONObject failureData) {
                        // Any refresh failure falls back to the manual login page rather than
                        // reporting an error to the game.
                        SLCommonUtils.log("refreshTokenWithAccess_token 登录失败：" + failureData.toString());
                        SLCommonUtils.forwardLoginPage();
                    }
                });
            }
        }
    }

    /**
     * 初始化配置项,不依赖网络权限,放在最前面
     */
    public static void initConfig(Activity context) {
        SLGameSDK.context = context;
    }

    /**
     * 申请权限后调用初始化代码
     */
    public static void requestpPermisson() {
        // When the permission is already granted, initialization continues directly. Otherwise
        // only the system request, with request code 1, is made here, and the user's answer
        // arrives asynchronously through the Activity.
        if (ContextCompat.checkSelfPermission(SLGameSDK.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SLGameSDK.context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            initData();
        }
    }

    /**
     * 初始化一些数据
     */
    public static void initData() {
        // Local configuration is loaded before OAID lookup, so the network calls in initSDKConfig
        // see it.
        SLSDKConfig.getInstance().initConfig();
        try {
            // initSDKConfig runs once the OAID listener signals completion, or at once if setting
            // up the listener throws. A lookup error therefore does not block start-up.
            SLDeviceUtil.initOaidListener(new SLVoidCallback() {
                @Override
                public void run() {
                    SLCommonUtils.log("***** done oaid");
                    initSDKConfig();
                }
            });
        } catch (Exception e) {
            SLCommonUtils.log("获取oaid异常:\n" + e.toString());
            initSDKConfig();
        }

    }
    /**
     * 初始化完成调用
     */
    private static void initSDKConfig() {
        // The start flag is set before the requests are sent. Success or failure of the sdkInit
        // request is forwarded unchanged to the callback stored by initData.
        SLSDKConfig.getInstance().setStartInit(true);
        SLHttpManager.instance.sdkInit(new SLResponseCallback() {
            @Override
            public void success(JSONObject responseData) {
                SLCommonUtils.log("sdk 数据上报成功:" + responseData.toString());
                SLSDKConfig.getInstance().getInitCallback().success(responseData);
            }

            @Override
            public void failure(JSONObject failureData) {
                SLCommonUtils.log("sdk 数据上报失败:" + failureData.toString());
                SLSDKConfig.getInstance().getInitCallback().failure(failureData);
            }
        });
        // The server configuration request runs alongside sdkInit, and its outcome is not passed
        // to the game's callback.
        SLHttpManager.instance.infoConfig(new SLResponseCallback() {
            @Override
            public void success(JSONObject responseData) {
                SLCommonUtils.text("读取服务器配置成功");
            }

            @Override
            public void failure(JSONObject failureData) {
                SLCommonUtils.text("读取服务器配置失败");
            }
        });
    }

    /**
     * 发起充值
     */
    public static void payOrder(SLOrder order) {
        if (SLSDKConfig.getInstance().isIs_syvador()) {//自有账号体系
            // Payment needs, in this order, a main-account token and user id, then a sub-account,
            // then real-name status. The first check that fails sends its message to the pay
            // callback and stops.
            if (SLSDKConfig.getInstance().getAccToken().length() == 0 || SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUserid()).length() == 0) {
                SLHttpParamUtil.failureCallback("用户未登录", SLSDKConfig.getInstance().getPayCallback());
                return;
            }
            if (SLCommonUtils.text(SLSDKConfig.getInstance().getChildAccount()).length() == 0) {
                SLHttpParamUtil.failureCallback("小号未登录", SLSDKConfig.getInstance().getPayCallback());
                return;
            }
            boolean preventMystery = SLSDKConfig.getInstance().getPreventMystery();
            boolean constRealName = SLSDKConfig.getInstance().getConstRealName();
            // An unverified user is blocked only when constRealName or preventMystery is on. For
            // example, is_real false with both flags false still lets the order go through.
            if (!SLSDKConfig.getInstance().getCurrentUser().getIs_real() && (constRealName || preventMystery)) {
                SLHttpParamUtil.failureCallback("尚未实名认证", SLSDKConfig.getInstance().getPayCallback());
                return;
            }

            // The order is charged to the sub-account, not the main account, using the sub-account
            // name and its small token.
            order.setUserid(SLSDKConfig.getInstance().getChildAccount());
            order.setUsername(SLSDKConfig.getInstance().getChildName());
            order.setAccess_token(SLSDKConfig.getInstance().getSmallToken());
            order.setPaytype("9");
            SLHttpManager.instance.orderGetUrl(order, new SLResponseCallback() {
                @Override
                public void success(JSONObject responseData) {
                    // The response gives the payment page handle and order number. The page opens
                    // before the game is told, and the code "0" message means the URL was
                    // obtained, not that payment is complete.
                    String uh = SLCommonUtils.text(responseData.optString("uhandle"));
                    String orderSn = SLCommonUtils.text(responseData.optString("order_sn"));
                    SLCommonUtils.log("请求支付地址成功，地址为：" + uh +"  订单号为："+orderSn);
                    SLCommonUtils.forwardPayPage(uh,orderSn);
                    if (SLSDKConfig.getInstance().getPayCallback() != null) {
                        try {
                            JSONObject _jsonObj = new JSONObject();
                            _jsonObj.put("code","0");
                            _jsonObj.put("message","获取支付地址成功");
                            SLSDKConfig.getInstance().getPayCallback().success(_jsonObj);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void failure(JSONObject failureData) {
                    SLCommonUtils.log("下单失败：" + failureData.toString());
                    if (SLSDKConfig.getInstance().getPayCallback() != null) {
                        SLHttpParamUtil.failureCallback("获取支付地址失败", SLSDKConfig.getInstance().getPayCallback());
                    }
                }
            });
        }
    }

    /**
     * 显示浮标功能
     */
    public static void showFloatView() {
        // The float view is created, given its icon and shown only the first time. Later calls
        // reuse it and just call display again.
        if (SLSDKConfig.getInstance().getIsFloat()) {
            if (SLGameSDK.instance.floatView == null) {
                SLGameSDK.instance.floatView = SLFloatView.getInstance(SLGameSDK.context);
                if (SLSDKConfig.getInstance().isRedPacket()) {
                    SLGameSDK.instance.floatView.setFloatBallIcon(true);
                } else {
                    SLGameSDK.instance.floatView.setFloatBallIcon(false);
                }
                SLGameSDK.instance.floatView.show();
            }
            SLGameSDK.instance.floatView.display();
            // The listener is replaced on every call, so repeated calls do not pile up listeners.
            // A click goes to SLCommonUtils.tapBall.
            SLGameSDK.instance.floatView.setListener(new SLFloatView.FloatingLayerListener() {
                @Override
                public void onClick() {
                    SLCommonUtils.log("点击悬打开浮球 监听回调");
                    SLCommonUtils.tapBall();
                }

                @Override
                public void onClose() {
                    SLCommonUtils.log("点击关闭悬浮球 监听回调");
                }
            });
        }
    }

    /**
     * 关闭浮标功能
     */
    public static void dismissFloatView() {
        // Hiding keeps the instance, so a later showFloatView brings back the same view through
        // display rather than building a new one.
        if (SLGameSDK.instance.floatView != null) {
            SLGameSDK.instance.floatView.hide();
        }
    }

    /**
     * 上报角色信息
     *
     * @param eventName 事件名称
     * @param roleData  角色数据
     * @param callback  回调函数
     */
    public static void updateRoleData(String eventName, SLRoleData roleData, final SLResponseCallback callback) {
        // Errors share one JSON object with code "-1". A missing sub-account is checked before an
        // empty eventName, and either one ends the call after callback.failure.
        try {
            JSONObject _jsonObj = new JSONObject();
            _jsonObj.put("code","-1");
            if (SLCommonUtils.text(SLSDKConfig.getInstance().getChildAccount()).length() == 0) {
                _jsonObj.put("message","小号未登录");
                callback.failure(_jsonObj);
                return;
            }
            if (SLCommonUtils.text(eventName).length() == 0) {
                _jsonObj.put("message","eventName不能为空");
                callback.failure(_jsonObj);
                return;
            }
        } catch (Exception e) { }
        // roleData must be non-null here; its event name is overwritten with the validated
        // eventName.
        roleData.setEventName(eventName);
        String userId = SLSDKConfig.getInstance().getChildAccount();
        // For the SDK's own account system, the latest server, level and role name are cached in
        // SLSDKConfig for later use.
        if (SLSDKConfig.getInstance().isIs_syvador()) {
            SLSDKConfig.getInstance().setServerid(roleData.getServerid());
            SLSDKConfig.getInstance().setRoleLevel(roleData.getRoleLevel());
            SLSDKConfig.getInstance().setRoleName(roleData.getRoleName());
        }
        // The report is keyed by the sub-account id, and the server's reply is passed to the
        // caller's callback unchanged.
        SLHttpManager.instance.customEventWithName(userId, roleData, new SLResponseCallback() {
            @Override
            public void success(JSONObject responseData) {
                SLCommonUtils.log("updateRoleData 角色上报成功：" + responseData.toString());
                callback.success(responseData);
            }

            @Override
            public void failure(JSONObject failureData) {
                SLCommonUtils.log("updateRoleData 角色上报失败：" + failureData.toString());
                callback.failure(failureData);
            }
        });
    }

    /**
     * 调用SDK切换账号方法
     */
    public static void loginOut(){
        SLHttpManager.instance.loginOut();
    }

    /**
     * 获取大号用户信息
     */
    public static void masterUserId(final SLResponseCallback callback) {
        // The id returned depends on the account mode: the stored mg_userid when isIs_other is
        // true, or else the current user's userid. Either way it is sent in the "message" field
        // with code "0".
        if (SLSDKConfig.getInstance().isIs_other()) {
            String mg_userid = SLSDKConfig.getInstance().getMg_userid();
            try {
                JSONObject _jsonObj = new JSONObject();
                _jsonObj.put("code","0");
                _jsonObj.put("message",SLCommonUtils.text(mg_userid));
                callback.success(_jsonObj);
            } catch (Exception e) {
                SLCommonUtils.log("获取大号用户id失败："+e.toString());
            }
        } else {
            try {
                SLUser user = SLSDKConfig.getInstance().getCurrentUser();
                JSONObject _jsonObj = new JSONObject();
                _jsonObj.put("code","0");
                _jsonObj.put("message",SLCommonUtils.text(user.getUserid()));
                callback.success(_jsonObj);
            } catch (Exception e) {
                // If building the reply or reading the current user throws, the error is only
                // logged and the callback is never invoked.
                SLCommonUtils.log("获取大号用户id失败："+e.toString());
            }
        }
    }
}
