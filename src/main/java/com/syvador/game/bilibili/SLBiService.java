/*
 * Bridges the game-facing SLBiSDK to GSCPubCommon and to the backend SLHttpManager. initData reads
 * the channel ids from manifest meta-data into SLBiAppData and then starts GSCPubCommon; later
 * calls read those stored values. Login goes through GSCPubCommon, stores the uid and username on
 * SLBiSDK.instance, then logs in to the backend and starts the heartbeat. Payment first creates a
 * backend order, then hands that order's fields and the stored uid to GSCPubCommon.pay. Results go
 * back through the callbacks registered on SLBiSDK.instance and are dropped when none is
 * registered, so init has to come before login, and login before payOrder.
 */
package com.syvador.game.bilibili;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.calvalio.pub.GSCPubCommon;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.networking.SLHttpParamUtil;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.services.SLSDKService;
import com.syvador.game.slsdk.utils.SLCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SLBiService {

    /**
     * Called by SLBiSDK.sdkInit only after the base SDK init has succeeded; callback receives the
     * outcome of the meta-data read and then the outcome of GSCPubCommon.init.
     */
    public static void initData(final SLResponseCallback callback) {

        try {
            // Without GET_META_DATA, metaData would be null. Anything thrown here, such as an
            // unknown package or a null metaData, goes to errorCall and returns before
            // GSCPubCommon.init, so a failed read never starts the SDK.
            ApplicationInfo appInfo = SLGameSDK.context.getPackageManager().getApplicationInfo(SLGameSDK.context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing or non-int key, so an absent id becomes "0"
            // instead of reaching the catch; the + "" turns the int into the string form that
            // SLBiAppData holds.
            SLBiAppData.BILI_MERCHANT_ID = appInfo.metaData.getInt("bl_merchant_id") + "";
            SLBiAppData.BILI_APP_ID = appInfo.metaData.getInt("bl_app_id") + "";
            SLBiAppData.BILI_SERVER_ID = appInfo.metaData.getInt("bl_servrer_id") + "";
            // Unlike the ids, the server name is stored as returned, which is null when the key is
            // absent; the key itself goes through SLCommonUtils.text first.
            SLBiAppData.BILI_SERVER_NAME = appInfo.metaData.getString("bl_servrer_name");
            SLBiAppData.BILI_APP_KEY = SLCommonUtils.text(appInfo.metaData.getString("bl_app_key"));

            SLCommonUtils.log("BILI_MERCHANT_ID:" + SLBiAppData.BILI_MERCHANT_ID + "");
            SLCommonUtils.log("BILI_APP_ID:" + SLBiAppData.BILI_APP_ID + "");
            SLCommonUtils.log("BILI_SERVER_ID:" + SLBiAppData.BILI_SERVER_ID + "");
            SLCommonUtils.log("BILI_SERVER_NAME:" + SLBiAppData.BILI_SERVER_NAME + "");

        } catch (Exception e) {
            SLCommonUtils.log("bilibili sdk渠道参数不正确,请检查参数是否配置");
            SLHttpParamUtil.errorCall("bilibili sdk渠道参数缺失", callback);
            return;
        }

        // The init outcome arrives through these listeners. Success and failure both report to the
        // game's init callback, and the exit listener also reports to that same callback as an
        // error.
        GSCPubCommon.getInstance()
                .init(SLGameSDK.context, SLBiAppData.BILI_MERCHANT_ID, SLBiAppData.BILI_APP_ID, SLBiAppData.BILI_SERVER_ID, SLBiAppData.BILI_APP_KEY, new InitCallbackListener() {
                    @Override
                    public void onSuccess() {
                        SLCommonUtils.log("bilibili sdk初始化成功");
                        SLHttpParamUtil.successCall("bilibili sdk初始化成功", callback);
                    }

                    @Override
                    public void onFailed() {
                        SLCommonUtils.log("bilibili sdk初始化失败");
                        SLHttpParamUtil.errorCall("bilibili sdk初始化失败", callback);
                    }
                }, new ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        SLCommonUtils.log("bilibili sdk 初始化退出");
                        SLHttpParamUtil.errorCall("bilibili sdk初始化退出", callback);
                    }
                });

        // 账号失效处理
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                // This listener is registered right after init is requested, without waiting for
                // its result; an invalidated account runs the same logout path that the game can
                // call.
                SLCommonUtils.log("bilibili用户已失效");
                loginOut();
            }
        });
    }

    /**
     * The uid and username are saved on SLBiSDK.instance before the backend login, so
     * reqBilibilPay can read them later even if the backend login fails.
     */
    public static void login() {
        GSCPubCommon.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                String uid = bundle.getString("uid");
                String username = bundle.getString("username");
                String token = bundle.getString("access_token");

                SLBiSDK.instance.setbUid(uid);
                SLBiSDK.instance.setbUsername(username);

                loginWithChannelBili(uid, token);
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                // Failures reach the game only when a login callback is registered; otherwise they
                // are silently dropped.
                if (SLBiSDK.instance.getLoginCallback() != null) {
                    SLHttpParamUtil.errorCall("bilibili sdk登录失败", SLBiSDK.instance.getLoginCallback());
                }
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                // Unlike onFailed, this path appends the SDK's error message to the text sent to
                // the game.
                if (SLBiSDK.instance.getLoginCallback() != null) {
                    SLHttpParamUtil.errorCall("bilibili sdk登录异常：" + SLCommonUtils.text(bsGameSdkError.getErrorMessage()), SLBiSDK.instance.getLoginCallback());
                }
            }
        });
    }

    /**
     * Second login step: the backend checks the Bilibili uid and token. The heartbeat starts only
     * on backend success, and stopHeart ends it after logout; the backend's JSON is forwarded
     * unchanged to the game in both outcomes.
     */
    private static void loginWithChannelBili(String uid, String token) {
        SLHttpManager.instance.loginWithBili(uid, token, new SLResponseCallback() {
            @Override
            public void success(JSONObject json) {
                SLCommonUtils.log("bilibili渠道 登录成功");
                GSCPubCommon.getInstance().startHeart(SLGameSDK.context);
                if (SLBiSDK.instance.getLoginCallback() != null) {
                    SLBiSDK.instance.getLoginCallback().success(json);
                }
            }

            @Override
            public void failure(JSONObject json) {
                SLCommonUtils.log("bilibili渠道 登录失败");
                if (SLBiSDK.instance.getLoginCallback() != null) {
                    SLBiSDK.instance.getLoginCallback().failure(json);
                }
            }
        });
    }

    /**
     * The server id and name come from the manifest values, not from roleData; only the role id
     * and name are taken from roleData, which is dereferenced and so cannot be null.
     */
    public static void notifyZone(SLRoleData roleData) {
        GSCPubCommon.getInstance().notifyZone(SLCommonUtils.text(SLBiAppData.BILI_SERVER_ID), SLCommonUtils.text(SLBiAppData.BILI_SERVER_NAME), SLCommonUtils.text(roleData.getRoleId()), SLCommonUtils.text(roleData.getRoleName()));
    }

    /**
     * Posting to the main looper runs the logout on the UI thread whichever thread called this,
     * including the account-invalid listener and closeAccountWithUserInfo.
     */
    public static void loginOut() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GSCPubCommon.getInstance().logout(new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The backend session is cleared and the heartbeat stopped only when the
                        // Bilibili logout succeeds; failure and error only log, and the game gets
                        // no callback in any of the three cases.
                        SLHttpManager.instance.loginOut();
                        SLBiService.stopHeart();
                        SLCommonUtils.log("bilibili sdk 用户注销");
                    }

                    @Override
                    public void onFailed(BSGameSdkError bsGameSdkError) {
                        SLCommonUtils.log("bilibili sdk 用户注销失败");
                    }

                    @Override
                    public void onError(BSGameSdkError bsGameSdkError) {
                        SLCommonUtils.log("bilibili sdk 用户注销报错");
                    }
                });
            }
        });

    }


    /**
     * Every event is reported to the backend with the game's callback; a "createrole" event is
     * announced to GSCPubCommon first. The match is case-sensitive, so "createRole" would skip
     * that step.
     */
    public static void roleReport(SLRoleData roleData, SLResponseCallback callback) {
        if ("createrole".equals(roleData.getEventName())) {
            GSCPubCommon.getInstance().createRole(SLCommonUtils.text(roleData.getRoleName()), SLCommonUtils.text(roleData.getRoleId()));
        }
        SLSDKService.updateRoleData(roleData.getEventName(), roleData, callback);
    }

    /**
     * Changes the caller's order: the user id and token come from the current SLSDKConfig session,
     * and paytype is fixed to "1009", before the backend creates the order.
     */
    public static void payOrder(SLOrder order) {

        order.setUserid(SLSDKConfig.getInstance().getChildAccount());

        order.setAccess_token(SLSDKConfig.getInstance().getSmallToken());

        order.setPaytype("1009");

        // The backend's order JSON becomes the input to reqBilibilPay; only a failed order
        // creation reports "bilibili下单失败" from here.
        SLHttpManager.instance.createOrder(order, new SLResponseCallback() {
            @Override
            public void success(JSONObject json) {
                //请求bilibili支付
                SLBiService.reqBilibilPay(json);
            }

            @Override
            public void failure(JSONObject json) {
                if (SLBiSDK.instance.getPayCallback() != null) {
                    SLHttpParamUtil.errorCall("bilibili下单失败", SLBiSDK.instance.getPayCallback());
                }
            }
        });
    }

    /**
     * Second payment step: reads the backend order fields, converts the uid and the amounts to
     * numbers, and starts the payment through GSCPubCommon.pay, whose listener reports to the
     * game's pay callback.
     */
    private static void reqBilibilPay(JSONObject body) {

        String totalMoney = null;

        String gameMoney = null;

        String subject = null;

        String notifyURL = null;

        String bodyBilibili = null;

        String order_sign = null;

        String out_trade_no = null;

        // 角色参数
        String roleInfo = null;

        // 按顺序解析，出错后剩余字段保持为 null
        try {
            out_trade_no = body.getString("out_trade_no");
            notifyURL = body.getString("notify_url");
            // getString also returns the text of a JSON number, while game_money is read as an int
            // and turned back into a string; for example, total_fee "600" and game_money 60 become
            // fee 600 and money 60 below.
            totalMoney = body.getString("total_fee");
            gameMoney = body.getInt("game_money") + "";
            order_sign = body.getString("order_sign");
            subject = body.getString("subject");
            bodyBilibili = body.getString("body");
            roleInfo = body.getString("role");
        } catch (Exception e) {
            // There is no return here, so the payment still goes on with whatever fields were read
            // before the failure.
            SLCommonUtils.log("bilibili下单解析异常");
        }

        // Throws NumberFormatException if there is no uid (no login) or if total_fee or game_money
        // is missing or not an integer; SLHttpManager.createOrder catches it, and the pay callback
        // gets "bilibili下单失败".
        long uid = Long.valueOf(SLBiSDK.instance.getbUid());
        // The username can be null if the login bundle lacked it; it goes through
        // SLCommonUtils.text before reaching pay.
        String username = SLBiSDK.instance.getbUsername();
        int fee = Integer.valueOf(totalMoney);
        int money = Integer.valueOf(gameMoney);
        SLCommonUtils.log("bilibili - money：" + fee + "，game_money：" + money);
        SLCommonUtils.log("bilibili - uid：" + uid + "，username：" + username);
        SLCommonUtils.log("bilibili - serverid：" + SLBiAppData.BILI_SERVER_ID);

        // The arguments are positional: uid, username, role, server id, fee, game money, order
        // number, subject, body, a null, notify URL and signature. Each listener below reaches the
        // game only when a pay callback is registered.
        GSCPubCommon.getInstance().pay(uid, SLCommonUtils.text(username), SLCommonUtils.text(roleInfo), SLCommonUtils.text(SLBiAppData.BILI_SERVER_ID), fee, money, SLCommonUtils.text(out_trade_no), SLCommonUtils.text(subject), SLCommonUtils.text(bodyBilibili), null, SLCommonUtils.text(notifyURL), SLCommonUtils.text(order_sign), new OrderCallbackListener() {

            @Override
            public void onSuccess(String outTradeNo, String message) {
                // Success is reported with a fixed message; the outTradeNo and message from the
                // SDK are not passed on.
                if (SLBiSDK.instance.getPayCallback() != null) {
                    SLHttpParamUtil.successCall("bilibili支付成功", SLBiSDK.instance.getPayCallback());
                }
            }

            @Override
            public void onFailed(String outTradeNo, BSGameSdkError bsGameSdkError) {
                SLCommonUtils.log("bilibili 支付失败：" + outTradeNo + "，bsGameSdkError" + bsGameSdkError.getErrorCode());
                if (SLBiSDK.instance.getPayCallback() != null) {
                    SLHttpParamUtil.errorCall("bilibili支付失败", SLBiSDK.instance.getPayCallback());
                }
            }

            @Override
            public void onError(String outTradeNo, BSGameSdkError bsGameSdkError) {
                SLCommonUtils.log("bilibili 支付异常：" + outTradeNo + "，bsGameSdkError" + bsGameSdkError.getErrorCode());
                if (SLBiSDK.instance.getPayCallback() != null) {
                    // Unlike onFailed, the text sent to the game here carries the order number.
                    SLHttpParamUtil.errorCall("bilibili支付异常：" + outTradeNo, SLBiSDK.instance.getPayCallback());
                }
            }
        });
    }

    /**
     * appOnline, appOffline and appDestroy are lifecycle pass-throughs behind SLBiSDK's methods of
     * the same names, each using the SDK's stored context.
     */
    public static void appOnline() {
        GSCPubCommon.getInstance().appOnline(SLGameSDK.context);
    }

    public static void appOffline() {
        GSCPubCommon.getInstance().appOffline(SLGameSDK.context);
    }


    public static void appDestroy() {
        GSCPubCommon.getInstance().appDestroy(SLGameSDK.context);
    }

    /**
     * Called after a successful logout to end the heartbeat that loginWithChannelBili started.
     */
    public static void stopHeart() {
        GSCPubCommon.getInstance().stopHeart(SLGameSDK.context);
    }

    /**
     * Asks GSCPubCommon to close the account. The "data" string in the result is parsed as JSON,
     * and only an "enabled" value whose text is "true" logs the voucher number and runs loginOut.
     */
    public static void closeAccountWithUserInfo(final SLRoleData roleData) {
        GSCPubCommon.getInstance().closeAccountWithUserInfo("", new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                String data = bundle.getString("data");
                try {
                    // Malformed data, or a missing "enabled" or "voucher_no" key, throws
                    // JSONException, which is only logged, so no logout happens.
                    JSONObject jsonObject = new JSONObject(data);
                    // getString also returns the text of a JSON boolean, so both true and "true"
                    // count as enabled.
                    boolean enable = "true".equals(jsonObject.getString("enabled"));
                    if (enable) {
                        SLCommonUtils.log("游戏Demo收到回调，账号注销成功, " + jsonObject.getString("voucher_no"));
                        loginOut();
                    } else {
                        SLCommonUtils.log("账号功能未开启 ");
                    }
                } catch (JSONException e) {
                    SLCommonUtils.log("bilibili sdk数据解析异常 - closeAccountWithUserInfo");
                }
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                SLCommonUtils.log("bilibili sdk 账号注销失败：" + bsGameSdkError.getErrorMessage());
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                SLCommonUtils.log("bilibili sdk 账号注销报错：" + bsGameSdkError.getErrorMessage());
            }
        });
    }
}
