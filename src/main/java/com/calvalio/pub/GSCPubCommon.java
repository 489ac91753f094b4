/*
 * Connects the game's SDK calls to the SDK's router, route chains, device user store and server.
 * applicationAttach must run before the rest: it sets up the router and routes, tracks pages for
 * account close, and installs the global callback that turns "key_exit" into the exit listener and
 * "key_account_unregister" into the pending close answer. A request whose answer comes later parks
 * its listener in a field of the one shared instance until a chain, page or event answers it.
 * Login, logout, pay, heartbeat and reports each read the current user from the device store at
 * call time.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.commonlib.callback.CallbackManager;
import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.LoginManager;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessRunner;
import com.calvalio.base.service.RouteTable;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.standin.BiliServer;

import org.json.JSONObject;

/**
 * The bilibili game SDK's calls that the channel adapter makes: init and login run their route
 * chains, a heartbeat watches the session, pay goes through the real-name page when needed to the
 * cashier, and zone, role and app state are reported to the SDK server. Account close runs its
 * dialogs on the current page.
 */
public class GSCPubCommon {
    private static final String TAG = "GSCPubCommon";
    private static final GSCPubCommon instance = new GSCPubCommon();
    /**
     * Milliseconds between session checks; the first check also waits this long after startHeart.
     */
    private static final long HEART_INTERVAL = 30000;
    /**
     * Default for a missing "code" in the init answer, so such an answer counts as refused; also
     * the error code when no page can show the account-close dialogs.
     */
    private static final int ERROR = -1;
    /**
     * Error code of every failed or cancelled login.
     */
    private static final int ERROR_LOGIN = -2;
    /**
     * Error code when pay or account close is asked with no user logged in.
     */
    private static final int ERROR_NOT_LOGGED_IN = -3;

    /**
     * Set only by a successful init and sent with every report, so reports made before that carry
     * null.
     */
    private String appId;
    /**
     * Nulled once answered and by exit, so a posted init result that arrives after an exit is
     * dropped.
     */
    private InitCallbackListener initListener;
    private ExitCallbackListener exitListener;
    private AccountCallBackListener accountListener;
    /**
     * The pending account-close request, answered and cleared by accountClosed.
     */
    private CallbackListener closeListener;
    /**
     * Both are set by startHeart; heart is null when no check is scheduled, which stopHeart relies
     * on.
     */
    private Handler heartHandler;
    private Runnable heart;

    public static GSCPubCommon getInstance() {
        return instance;
    }

    /** Sets up the router with its route table and the global callback of the SDK's events. */
    public static void applicationAttach(Application application) {
        // Must run before init, login, pay or account close: they all go through the router, and
        // account close needs the page list tracked from here.
        Router.init(application);
        RouteTable.register();
        CommonUtils.trackActivities(application);
        // Replaces any global callback set before; only the two keys below are acted on, every
        // other event is just logged.
        CallbackManager.getInstance().setCallback(new CallbackManager.GlobalCallback() {
            @Override
            public void callback(String key, Bundle bundle) {
                Log.i(TAG, "sdk event " + key);
                if ("key_exit".equals(key)) {
                    instance.exit();
                } else if ("key_account_unregister".equals(key)) {
                    instance.accountClosed(bundle);
                }
            }
        });
    }

    /** Fetches the game's config, then runs the init chain; answers once: init or exit. */
    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initCallback, ExitCallbackListener exitCallback) {
        // The server answers synchronously; only a "code" of 0 lets init go on, anything else
        // answers onFailed at once.
        JSONObject answer = BiliServer.getInstance().init(merchantId, appId, serverId, appKey);
        if (answer.optInt("code", ERROR) != 0) {
            Log.w(TAG, "init refused: " + answer.optString("message"));
            initCallback.onFailed();
            return;
        }
        // The settings below use opt getters, so a missing key gives false, 0 or an empty string
        // instead of throwing.
        JSONObject data = answer.optJSONObject("data");
        GSCBaseConfig config = GSCBaseConfig.getInstance();
        config.gameType = data.optString("game_type");
        config.agreement = data.optBoolean("agreement");
        config.initialAgreement = data.optBoolean("initial_agreement");
        config.agreementUpdate = data.optBoolean("agreement_update");
        config.agreementUpdatePrompt = data.optBoolean("agreement_update_prompt");
        config.agreementVersion = data.optInt("agreement_version");
        config.realName = data.optBoolean("realname");
        config.realNameTopTip = data.optString("realname_top_tip");
        SdkConfig.getInstance().touristUpgradeRealName = data.optBoolean("tourist_upgrade_realname");
        // Without a "jigsaw" object, null is still passed to setViewConfig rather than the call
        // being skipped.
        Jigsaw.ViewConfig view = null;
        if (data.optJSONObject("jigsaw") != null) {
            view = new Jigsaw.ViewConfig();
            view.open = data.optJSONObject("jigsaw").optBoolean("open");
        }
        Jigsaw.getInstance().setViewConfig(view);
        // Stored only after the server accepted, so a refused init leaves the earlier appId and
        // listeners in place.
        this.appId = appId;
        initListener = initCallback;
        exitListener = exitCallback;
        // The four init steps run in the order listed; finishing all of them is success, and an
        // interrupt or cancel at any step is failure.
        RouteProcessRunner.run(null, new RouteProcessRunner.Callback() {
            @Override
            public void onFinish(Bundle params) {
                initEnded(true);
            }

            @Override
            public void onInterrupt(String path) {
                initEnded(false);
            }

            @Override
            public void onCancel(String path) {
                initEnded(false);
            }
        }, "/init/agreement", "/init/force_update", "/init/announcement", "/init/floating_ball");
    }

    private void initEnded(final boolean success) {
        // Posted: a declined agreement interrupts the chain just before it sends "key_exit", and
        // then the exit is the answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read and cleared on the main thread, so the game hears at most one init answer;
                // for a declined agreement, initEnded(false) is posted, then "key_exit" runs exit,
                // which nulls this field, so the posted run finds null and only onExit is heard.
                InitCallbackListener listener = initListener;
                initListener = null;
                if (listener != null && success) {
                    listener.onSuccess();
                } else if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    private void exit() {
        // Done before onExit so that a still-posted init result stays silent.
        initListener = null;
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    /**
     * Only the heartbeat uses this listener, to report an invalid session.
     */
    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    /**
     * Runs the login chain; on success the bundle holds the user's uid, username and access_token.
     * A login again from the SDK's pages answers the same callback.
     */
    public void login(final CallbackListener callback) {
        LoginManager.getInstance().login(null, new RouteProcessRunner.Callback() {
            @Override
            public void onFinish(Bundle params) {
                // The user is read back from the device store after the chain, not taken from the
                // chain's params.
                UserInfoModel user = UserInfoUtils.isLogin();
                Bundle bundle = new Bundle();
                // access_token carries the user's access_key.
                bundle.putString("uid", user.uid);
                bundle.putString("username", user.uname);
                bundle.putString("access_token", user.access_key);
                callback.onSuccess(bundle);
            }

            @Override
            public void onInterrupt(String path) {
                // The interrupted route's path goes into the error message.
                callback.onFailed(new BSGameSdkError(ERROR_LOGIN, "登录失败：" + path));
            }

            @Override
            public void onCancel(String path) {
                callback.onFailed(new BSGameSdkError(ERROR_LOGIN, "登录已取消"));
            }
        });
    }

    /** Ends the session of the current user, who is then no longer logged in on this device. */
    public void logout(CallbackListener callback) {
        UserInfoModel user = UserInfoUtils.isLogin();
        // A closed account's session is already cleared here: the game's side still logs out.
        if (user != null) {
            BiliServer.getInstance().logout(user.access_key);
        }
        // The current uid is cleared whatever the server answered, and the game always hears
        // success with an empty bundle.
        UserInfoDb.getInstance().clearCurrentUid();
        callback.onSuccess(new Bundle());
    }

    /** Checks the session every 30 s; an invalid one is told to the account listener once. */
    public void startHeart(Activity activity) {
        // Cancels an earlier scheduled check first, so repeated calls do not stack check chains.
        stopHeart(activity);
        heartHandler = new Handler(Looper.getMainLooper());
        heart = new Runnable() {
            @Override
            public void run() {
                UserInfoModel user = UserInfoUtils.isLogin();
                // Runs on the main looper; a valid session reposts the same runnable, so checks go
                // on every 30 s.
                if (user != null && BiliServer.getInstance().heartbeat(user.access_key)) {
                    heartHandler.postDelayed(this, HEART_INTERVAL);
                } else if (accountListener != null) {
                    heart = null;
                    accountListener.onAccountInvalid();
                }
            }
        };
        heartHandler.postDelayed(heart, HEART_INTERVAL);
    }

    public void stopHeart(Activity activity) {
        if (heart != null) {
            // heartHandler is always set when heart is, so it is not null here.
            heartHandler.removeCallbacks(heart);
            heart = null;
        }
    }

    /**
     * Pays an order at the cashier, which answers through "cb_pay"; a user who is not real-name
     * verified goes through the real-name page first.
     */
    public void pay(long uid, String username, String role, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, final OrderCallbackListener callback) {
        // Fields are copied as given; the order travels to the cashier or the real-name page as a
        // Parcelable.
        final OrderReqModel order = new OrderReqModel();
        order.uid = uid;
        order.username = username;
        order.role = role;
        order.server_id = serverId;
        order.total_fee = totalFee;
        order.game_money = gameMoney;
        order.out_trade_no = outTradeNo;
        order.subject = subject;
        order.body = body;
        order.extension_info = extensionInfo;
        order.notify_url = notifyUrl;
        order.order_sign = orderSign;
        UserInfoModel user = UserInfoUtils.isLogin();
        // Checked before the callback is registered, so a logged-out pay leaves no "cb_pay"
        // listener behind.
        if (user == null) {
            callback.onFailed(outTradeNo, new BSGameSdkError(ERROR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        // Registered before navigating so the page's answer finds it; code "0" is success, any
        // other code is parsed as the error number, e.g. "-1" gives BSGameSdkError(-1, message).
        CallbackManager.getInstance().registerCallback("cb_pay", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                String code = bundle.getString("code");
                if ("0".equals(code)) {
                    callback.onSuccess(order.out_trade_no, bundle.getString("message"));
                } else {
                    callback.onFailed(order.out_trade_no, new BSGameSdkError(Integer.parseInt(code), bundle.getString("message")));
                }
            }
        });
        // Only realname_verified equal to "1" goes straight to the cashier; null or any other
        // value goes to the real-name page with the order and "key_from_pay".
        if ("1".equals(user.realname_verified)) {
            Router.getInstance().build(RouteTable.CASHIER).withParcelable("key_req", order).withParcelable("model", user).navigation();
        } else {
            Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthenticationActivity").withParcelable("model", user)
                    .withParcelable("order", order).withString("key_from", "key_from_pay").navigation();
        }
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        // Values are sent in parameter order: server id and name, then role id and name.
        report("zone", serverId, serverName, roleId, roleName);
    }

    public void createRole(String roleName, String roleId) {
        // Sent as role name then role id, the parameter order.
        report("create_role", roleName, roleId);
    }

    public void appOnline(Activity activity) {
        report("online");
    }

    public void appOffline(Activity activity) {
        report("offline");
    }

    public void appDestroy(Activity activity) {
        report("destroy");
    }

    /**
     * Opens the account-close dialogs on the current page (agreement, game record, verify, code,
     * ending); the ending answers through "key_account_unregister" with the "data" bundle.
     */
    public void closeAccountWithUserInfo(String extra, CallbackListener callback) {
        UserInfoModel user = UserInfoUtils.isLogin();
        Activity activity = CommonUtils.getCurrentActivity();
        if (user == null) {
            callback.onFailed(new BSGameSdkError(ERROR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        if (activity == null) {
            callback.onFailed(new BSGameSdkError(ERROR, "没有可显示注销页面的游戏页面"));
            return;
        }
        closeListener = callback;
        // navigation() returns the dialog here instead of opening a page, so it is cast and shown
        // with the tracked top page's fragment manager.
        DialogFragment agreement = (DialogFragment) Router.getInstance().build(RouteTable.UNREGISTER_AGREEMENT)
                .withParcelable("model", user).navigation();
        agreement.show(activity.getFragmentManager(), RouteTable.UNREGISTER_AGREEMENT);
    }

    /**
     * Reached from the global callback; cleared before answering so each ending answers one
     * request, and an event with no request pending is ignored.
     */
    private void accountClosed(Bundle bundle) {
        CallbackListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onSuccess(bundle);
        }
    }

    /**
     * The uid is null when no one is logged in.
     */
    private void report(String event, String... values) {
        UserInfoModel user = UserInfoUtils.isLogin();
        BiliServer.getInstance().report(appId, user == null ? null : user.uid, event, values);
    }
}
