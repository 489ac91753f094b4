/*
 * Wraps each SDK server call made through SLHttpApiRequst. On a successful transport reply it
 * moves to the main thread, checks that the JSON "code" is 0, updates the shared SLSDKConfig state
 * (current user, tokens, small-account role list, config data) and then hands the result to the
 * caller's SLResponseCallback. Login-style calls chain a second request with the same callback, so
 * account login, phone registration, token refresh and real-name submission all end in a user-info
 * fetch. Every channel login method passes its reply to loginWithMG, which loads the role list and
 * logs into its first entry. loadChildAccountList drives the post-login screens from the role list
 * and the real-name flags, and paid order-status replies are also reported to the attribution
 * libraries.
 */
package com.syvador.game.slsdk.networking;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLUICallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRole;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.model.SLUser;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLAppLogUtils;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLEventReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLHttpManager {

    /**
     * Eagerly created shared instance. Methods below reach sibling methods both through this field
     * and through the implicit this; both name the same object when callers use only this
     * instance.
     */
    public static final SLHttpManager instance = new SLHttpManager() ;

    /**
     * Handler bound to the main looper, created once with the instance. Success paths post their
     * parsing, SLSDKConfig writes and callbacks through it, so that work runs on the main thread.
     * Failures reported by the request layer are forwarded directly, on whatever thread they
     * arrive.
     */
    private Handler       mainThread        = new Handler(Looper.getMainLooper()) ;

    //===============================================================================

    public void loginOut() {
        // Resets signed-in state by installing an empty SLUser, an empty role list and empty
        // small-account fields, and by saving an empty access token with expiry "0". Unlike
        // logOut, it also closes the floating view and posts the logout callback to the main
        // thread instead of calling it inline.
        SLSDKConfig.getInstance().setCurrentUser(new SLUser());
        SLSDKConfig.getInstance().setRoleList(new ArrayList<SLRole>());
        SLSDKConfig.getInstance().setChildAccount("");
        SLSDKConfig.getInstance().setChildName("");
        SLSDKConfig.getInstance().setChildNickname("");
        SLSDKConfig.getInstance().setSmallToken("");
        SLSDKConfig.getInstance().saveAccessToken("","0");
        if (SLGameSDK.instance.floatView!=null) {
            // An exception from close is caught and only logged, so the reset above and the logout
            // callback below still happen.
            try {
                SLGameSDK.instance.floatView.close();
            }catch (Exception e){
                SLCommonUtils.log("悬浮球报错");
            }

        }
        // The reference is cleared whether or not close succeeded, so a later showFloatView starts
        // from null.
        SLGameSDK.instance.floatView = null ;
        if (SLSDKConfig.getInstance().getLoginOutCallback()!=null) {

            try {
                SLCommonUtils.log("用户注销回调成功");
                // The result object is built here on the calling thread and captured as final, so
                // the posted runnable can report code "0" after this method has returned.
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","0");
                jsonObject.put("message","sdk退出成功");
                // The runnable looks up the logout callback again when it runs. An exception
                // thrown inside that callback is outside this try block, so the catch below does
                // not log it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SLSDKConfig.getInstance().getLoginOutCallback().success(jsonObject);
                    }
                });

            } catch (Exception e) {
                SLCommonUtils.log("用户注销回调异常："+e.toString());
            }
        }
    }

    /**
     * 拿到子号列表
     */
    public void loadChildAccountList() {

        // Both values pass through SLCommonUtils.text before the request, the same treatment this
        // class applies to strings read from server replies.
        final String username     = SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUsername()) ;
        final String access_token = SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()) ;

        // getChildListWithUsername replaces SLSDKConfig's role list before this success runs, so
        // the list read below reflects the server reply. Example: one role logs straight into it;
        // three roles open the account page, or the real-name alert first; zero roles open the
        // login page.
        instance.getChildListWithUsername(username, access_token, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {

                List<SLRole> roleList     = SLSDKConfig.getInstance().getRoleList() ;
                boolean      constRealName = SLSDKConfig.getInstance().getConstRealName() ;
                boolean      isRealName    = SLSDKConfig.getInstance().getCurrentUser().getIs_real() ;

                if (roleList!=null && roleList.size()==1) {
                    // 直接登录小号
                    SLRole role = roleList.get(0) ;
                    // The child id and nickname are stored before the login request is sent, so
                    // they remain set even if that login fails. A successful login then overwrites
                    // them with the values from the server reply.
                    SLSDKConfig.getInstance().setChildAccount(SLCommonUtils.text(role.getUserid()));
                    SLSDKConfig.getInstance().setChildNickname(SLCommonUtils.text(role.getNickname()));
                    loginWithChildUserId(role.getUserid(), role.getNickname(), access_token);

                } else if (roleList!=null && roleList.size()>1) {
                    // 显示小号选择界面
                    if (isRealName && !constRealName) {

                        // The account page opens directly only when the user is real-name verified
                        // and constRealName is false. With constRealName true, the alert is shown
                        // even to a verified user. On every path, checkAllowEnterGame must also
                        // return true before the page opens.
                        if (SLCommonUtils.checkAllowEnterGame()) {
                            SLCommonUtils.forwardAccountPage();
                        }

                    } else {
                        // 显示实名认证窗口
                        SLCommonUtils.showBindingNameAlert(new SLUICallback(){

                            // After the alert reports done, the same entry check runs again.
                            // Cancel opens nothing and leaves the current screen as it is.
                            @Override
                            public void done() {
                                if (SLCommonUtils.checkAllowEnterGame()) {
                                    SLCommonUtils.forwardAccountPage();
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }) ;

                    }

                } else {
                    // 没有小号，跳转登录页面
                    SLCommonUtils.forwardLoginPage();
                }

            }

            @Override
            public void failure(JSONObject data) {
                // A failed list request is only logged: no page opens and no outside callback is
                // told.
                SLCommonUtils.log("getChildListWithUsername 读取小号列表失败："+data.toString());
            }
        });

    }

    /**
     * 小号登录
     * @param childUserid
     * @param nickname
     * @param accessToken
     */
    private void loginWithChildUserId(String childUserid, String nickname, String accessToken) {

        // Logs into the chosen role using the main account's token, then applies the same gate as
        // loadChildAccountList. The floating view appears only after checkAllowEnterGame passes,
        // either right away for a verified user with constRealName off, or once the real-name
        // alert reports done.
        instance.childAccountLoginWithChildUserid(childUserid, nickname, accessToken, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {

                boolean constRealName    = SLSDKConfig.getInstance().getConstRealName() ;
                boolean isRealName = SLSDKConfig.getInstance().getCurrentUser().getIs_real() ;

                if (isRealName && !constRealName) {

                    if (SLCommonUtils.checkAllowEnterGame()) {
                        // 显示小浮窗
                        SLGameSDK.instance.showFloatView();
                    }


                } else {

                    // 显示实名信息界面
                    SLCommonUtils.showBindingNameAlert(new SLUICallback() {
                        @Override
                        public void done() {

                            if (SLCommonUtils.checkAllowEnterGame()) {
                                // 显示小浮窗
                                SLGameSDK.instance.showFloatView();
                            }

                        }

                        @Override
                        public void cancel() {

                        }
                    });

                }

            }

            @Override
            public void failure(JSONObject data) {
                // A failed small-account login is only logged; nothing is shown and no caller is
                // notified from here.
                SLCommonUtils.log("loginWithChildUserId 登录小号失败："+data.toString());
            }
        });

    }

    //===============================================================================


    public void sdkInit(final SLResponseCallback callback) {
        // On code 0 the whole reply goes to success. Any other code is logged and the whole reply
        // goes to failure. A transport-level failure is logged and forwarded unchanged.
        SLHttpApiRequst.instance.sdkInit(new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int code = data.getInt("code") ;

                            // Integer.valueOf("0") is unboxed for the == against the int code, so
                            // this is a plain numeric test for code 0. The other wrappers use the
                            // same test.
                            if (Integer.valueOf("0")==code) {

                                callback.success(data);

                            } else {
                                SLCommonUtils.log("http init初始化成功异常："+data.toString());
                                callback.failure(data);
                            }

                        } catch (Exception e) {
                            SLCommonUtils.log("http init初始化解析异常："+e.toString());
                        }
                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                SLCommonUtils.log("初始化请求错误："+data.toString());
                callback.failure(data);
            }
        });
    }

    public void infoConfig(final SLResponseCallback callback) {
        // Same unwrapping as the other wrappers, plus one side effect: the inner "data" object is
        // stored as SLSDKConfig's config data before the caller's success runs.
        SLHttpApiRequst.instance.infoConfig(new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                // Storing first means code inside the caller's success callback
                                // can already read the new config from SLSDKConfig.
                                SLSDKConfig.getInstance().setConfigData(retData);

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    /**
     * 快速注册
     */
    public void quickReg(String username, String password, final SLResponseCallback callback) {

        // Typical unwrap. On code 0 the caller gets only the inner "data" object, and any other
        // code returns the whole reply to failure. A missing "data" key throws, which goes to
        // SLHttpParamUtil.failureCallback with the exception text.
        SLHttpApiRequst.instance.quickReg(username, password, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 使用账号登录
     * @param account
     * @param password
     * @param callback
     */
    public void loginWithUsername(final boolean regist,final String account, final String password,final SLResponseCallback callback) {

        // After a code-0 reply, stores the identity and token, sends attribution events, and
        // chains getUserInfoWithUsername with the caller's callback. The caller's success
        // therefore fires only if both requests succeed.
        SLHttpApiRequst.instance.loginWithUsername(account, password, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0")==code) {

                                JSONObject retData = data.getJSONObject("data");

                                // All five fields are read before any setter runs. A missing field
                                // throws and goes to failureCallback while the current user and
                                // stored token stay untouched.
                                final String username = SLCommonUtils.text(retData.getString("username")) ;
                                String userId         = SLCommonUtils.text(retData.getString("userid")) ;
                                // expires is read as a number and kept as its decimal string, e.g.
                                // 7200 becomes "7200", the form saveAccessToken receives.
                                String expires        = String.valueOf(retData.getLong("expires")) ;
                                String acctoken       = SLCommonUtils.text(retData.getString("access_token")) ;
                                String nickname       = SLCommonUtils.text(retData.getString("nickname")) ;

                                // These setters change the existing current SLUser in place. The
                                // user-info request that follows replaces that object with a fully
                                // populated one.
                                SLSDKConfig.getInstance().getCurrentUser().setUserid(userId);
                                SLSDKConfig.getInstance().getCurrentUser().setUsername(username);
                                SLSDKConfig.getInstance().getCurrentUser().setNickname(nickname);

                                // 存储token和密码
                                SLSDKConfig.getInstance().saveAccessToken(acctoken, expires);
                                // The caller's password is saved under the username the server
                                // returned, which may differ from the account string that was
                                // sent.
                                SLSDKConfig.getInstance().savePassword(username, password);

                                //归因（注册） - 进行注册上报
                                if (regist)
                                {
                                    // The registration event is sent only when regist is true,
                                    // while the login event is sent after every successful login.
                                    // A fresh registration through this path therefore reports
                                    // both events.
                                    SLEventReport.onRegisterEvent(data, "phone");
                                }
                                // The caller's callback is handed on to getUserInfoWithUsername.
                                // Its success receives the user-info "data" object, not this login
                                // reply.
                                SLEventReport.onLoginEvent();

                                // 获取用户信息
                                getUserInfoWithUsername(username, callback);

                            } else {
                                callback.failure(data);
                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 发送短信验证码
     * @param type 验证码场景
     * @param ticket
     * @param callback
     */
    public void sendSmsCodeWithType(final String type,final String phoneNumber,final String ticket,final String randStr,final SLResponseCallback callback) {

        // Unlike most wrappers here, success gets the whole reply, including "code", rather than
        // only its "data" object.
        SLHttpApiRequst.instance.sendSmsCodeWithType(type, phoneNumber, ticket, randStr, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                callback.success(data);

                            } else {

                                callback.failure(data);
                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 手机号注册
     * @param phoneNumber
     * @param verifyCode
     * @param callback
     */
    public void registerWithPhoneNumber(final String phoneNumber, final String verifyCode, final SLResponseCallback callback) {

        // Handles a code-0 reply much like loginWithUsername: it stores identity and token,
        // reports an event and chains getUserInfoWithUsername with the caller's callback. Here the
        // event choice depends on the server's regFlag.
        SLHttpApiRequst.instance.registerWithPhoneNumber(phoneNumber, verifyCode, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                String username = SLCommonUtils.text(retData.getString("username")) ;
                                String userId   = SLCommonUtils.text(retData.getString("userid")) ;
                                String expires  = String.valueOf(retData.getLong("expires")) ;
                                String acctoken = SLCommonUtils.text(retData.getString("access_token")) ;
                                String nickname = SLCommonUtils.text(retData.getString("nickname")) ;
                                // regFlag is required: if it is missing, getInt throws before any
                                // state is written, and the caller gets failure.
                                int regFlag     = retData.getInt("regFlag") ;

                                SLSDKConfig.getInstance().getCurrentUser().setUserid(userId);
                                SLSDKConfig.getInstance().getCurrentUser().setUsername(username);
                                SLSDKConfig.getInstance().getCurrentUser().setNickname(nickname);

                                // 存储token和密码
                                SLSDKConfig.getInstance().saveAccessToken(acctoken, expires);
                                // This flow has no password parameter, so an empty string is saved
                                // for the returned username.
                                SLSDKConfig.getInstance().savePassword(username, "");

                                //归因（注册） - 进行注册上报
                                if (regFlag == 1) {
                                    // regFlag 1 sends only the register event; any other value,
                                    // e.g. 0 for an existing number, sends only the login event.
                                    // This differs from loginWithUsername, which always sends the
                                    // login event.
                                    SLEventReport.onRegisterEvent(data, "phone");
                                } else {
                                    SLEventReport.onLoginEvent();
                                }

                                // 获取用户信息
                                getUserInfoWithUsername(username, callback);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }
                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 获取用户隐私政策
     * @param callback
     */
    public void getUserPolicy(final SLResponseCallback callback) {

        // Plain unwrap: on code 0 the caller gets the inner "data" object, otherwise the whole
        // reply goes to failure.
        SLHttpApiRequst.instance.getUserPolicy(new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 获取小号列表
     * @param username
     * @param access_token
     */
    public void getChildListWithUsername(String username, String access_token, final SLResponseCallback callback) {

        // On code 0, rebuilds the small-account role list from the "number" array, stores it in
        // SLSDKConfig, and then passes the raw "data" object, not the list, to the caller.
        SLHttpApiRequst.instance.getChildListWithUsername(username, access_token, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                // getJSONArray throws when "number" is missing or not an array.
                                // Control then goes to failureCallback and the previously stored
                                // role list stays in place.
                                JSONArray numberArray = retData.getJSONArray("number");

                                List<SLRole> roleList = new ArrayList<>();

                                // An empty array skips the loop and stores an empty list, which
                                // loadChildAccountList treats as "no small accounts".
                                if (numberArray!=null && numberArray.length()>0) {

                                    for (int i=0; i<numberArray.length(); i++) {

                                        // Every element must be a JSON object. Any other element
                                        // throws, the catch routes to failure, and none of the
                                        // roles built so far are stored.
                                        JSONObject role = (JSONObject) numberArray.get(i);

                                        SLRole slRole = new SLRole() ;
                                        // All five keys are required per role; a missing one
                                        // throws and discards the whole list.
                                        slRole.setUserid(role.getString("userid"));
                                        slRole.setChannelid(role.getString("channelid"));
                                        slRole.setNickname(role.getString("nickname"));
                                        slRole.setRemark(role.getString("remark"));
                                        slRole.setStatus(role.getString("status"));

                                        roleList.add(slRole) ;
                                    }
                                }

                                // The new list replaces the stored one in full, so roles no longer
                                // returned by the server disappear and server order is kept.
                                SLSDKConfig.getInstance().setRoleList(roleList);

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }
                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * Performs the same state reset as loginOut but leaves the floating view alone. It calls the
     * logout callback directly on the calling thread instead of posting it.
     */
    public void logOut() {

        SLSDKConfig.getInstance().setCurrentUser(new SLUser());
        SLSDKConfig.getInstance().setRoleList(new ArrayList<SLRole>());
        SLSDKConfig.getInstance().setChildAccount("");
        SLSDKConfig.getInstance().setChildName("");
        SLSDKConfig.getInstance().setChildNickname("");
        SLSDKConfig.getInstance().setSmallToken("");
        SLSDKConfig.getInstance().saveAccessToken("","0");

        if (SLSDKConfig.getInstance().getLoginOutCallback()!=null) {

            try {
                SLCommonUtils.log("用户注销成功，已清除用户信息");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","0");
                jsonObject.put("message","sdk退出成功");
                // Here the callback call sits inside the try, so an exception thrown by the
                // callback itself is caught and logged below.
                SLSDKConfig.getInstance().getLoginOutCallback().success(jsonObject);

            } catch (Exception e) {
                SLCommonUtils.log("用户注销数据异常："+e.toString());
            }

        }

    }

    /**
     * 使用用户名获取用户数据
     */
    public void getUserInfoWithUsername(final String username, final SLResponseCallback callback) {

        // On code 0, stores the raw user JSON, builds a new SLUser from the reply, and makes it
        // the current user before passing "data" to the caller.
        SLHttpApiRequst.instance.getUserInfoWithUsername(username, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                // The raw JSON is saved before any field is parsed. It is
                                // therefore kept even when a later read throws and the current
                                // user stays unchanged.
                                SLSDKConfig.getInstance().setUserJson(SLCommonUtils.text(retData.toString()));

                                // The new user is installed only after every read below succeeds.
                                // Any missing key sends the caller to failure while the previous
                                // SLUser remains current.
                                SLUser user = new SLUser();

                                user.setUserid(retData.getString("userid"));
                                user.setUsername(retData.getString("username"));
                                user.setNickname(retData.getString("nickname"));
                                user.setSmallNum(retData.getInt("smallNum"));
                                user.setPhonenumber(retData.getString("phonenumber"));
                                // The integer flags become booleans by equality with 1. Example:
                                // is_real 1 gives true, while 0 or any other value such as 2 gives
                                // false. The same rule applies to the three flags after it.
                                user.setIs_real(retData.getInt("is_real")==1);
                                user.setIs_change_pwd(retData.getInt("is_change_pwd")==1);
                                user.setIs_bind_phone(retData.getInt("is_bind_phone")==1);
                                user.setIsAllowEnterGame(retData.getInt("isAllowEnterGame")==1);
                                user.setTimeQuantum(retData.getString("timeQuantum"));
                                user.setTime(retData.getString("time"));

                                user.setIdname(retData.getString("idname"));
                                user.setIdcard(retData.getString("idcard"));

                                // Replacing the object means any SLUser fields not set above start
                                // at their defaults instead of keeping values from the previous
                                // user.
                                SLSDKConfig.getInstance().setCurrentUser(user);

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }
                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }
                    }
                });
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * Handles a code-0 reply like loginWithUsername, storing identity and the new token and then
     * chaining getUserInfoWithUsername. No password is saved and no attribution event is sent.
     */
    public void refreshTokenWithAccess_token(final SLResponseCallback callback) {
        SLHttpApiRequst.instance.refreshTokenWithAccess_token(new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                final String username = SLCommonUtils.text(retData.getString("username")) ;
                                String userId         = SLCommonUtils.text(retData.getString("userid")) ;
                                // As in the login path, expires is read as a number and saved as a
                                // string, e.g. 86400 becomes "86400".
                                String expires        = String.valueOf(retData.getLong("expires")) ;
                                String acctoken       = SLCommonUtils.text(retData.getString("access_token")) ;
                                String nickname       = SLCommonUtils.text(retData.getString("nickname")) ;

                                SLSDKConfig.getInstance().getCurrentUser().setUserid(userId);
                                SLSDKConfig.getInstance().getCurrentUser().setUsername(username);
                                SLSDKConfig.getInstance().getCurrentUser().setNickname(nickname);

                                // 存储token
                                SLSDKConfig.getInstance().saveAccessToken(acctoken, expires);

                                // 获取用户信息
                                getUserInfoWithUsername(username, callback);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    /**
     * 使用手机号找回密码
     * @param phoneNumber
     * @param verifyCode
     * @param newPassword
     * @param callback
     */
    public void findPwdWithPhoneNumber(String phoneNumber, String verifyCode, String newPassword, final SLResponseCallback callback) {

        // On code 0 the whole reply, not its "data" object, goes to success; any other code sends
        // it to failure.
        SLHttpApiRequst.instance.findPwdWithPhoneNumber(phoneNumber, verifyCode, newPassword, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                callback.success(data);

                            } else {
                                callback.failure(data);
                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 小号账号登录
     */
    public void childAccountLoginWithChildUserid(String childUserid, String nickname, String accToken, final SLResponseCallback callback) {

        // Logs into one small account. On code 0, stores that account's JSON, id, name, nickname
        // and token in SLSDKConfig, then notifies the global login callback and the caller.
        SLHttpApiRequst.instance.childAccountLoginWithChildUserid(childUserid, nickname, accToken, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                // The raw small-account JSON is saved before the four required
                                // fields are read, so it persists even if one of those reads
                                // throws.
                                SLSDKConfig.getInstance().setSmalUseJson(SLCommonUtils.text(retData.toString()));

                                String userid = SLCommonUtils.text(retData.getString("userid"));
                                String username = SLCommonUtils.text(retData.getString("username"));
                                String nickname = SLCommonUtils.text(retData.getString("nickname"));
                                String accessToken = SLCommonUtils.text(retData.getString("access_token"));

                                SLSDKConfig.getInstance().setChildAccount(userid);
                                SLSDKConfig.getInstance().setChildName(username);
                                SLSDKConfig.getInstance().setChildNickname(nickname);
                                // The small account's own access_token is kept as the small token,
                                // separate from the main account token that saveAccessToken
                                // stores.
                                SLSDKConfig.getInstance().setSmallToken(accessToken);

                                SLCommonUtils.log("**** 小号登录成功："+userid+","+nickname);

                                // The login callback registered in SLSDKConfig fires first, if
                                // present, and then the caller's callback. Both receive the full
                                // reply with "code", not just "data".
                                if (SLSDKConfig.getInstance().getLoginCallback()!=null) {
                                    SLSDKConfig.getInstance().getLoginCallback().success(data);
                                }

                                callback.success(data);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    //=============================================================================================


    /**
     * 新增小号
     * @param remark
     */
    public void addSmallAccountWithRemark(String remark, final SLResponseCallback callback) {

        // On code 0, builds a role from the reply and inserts it into the stored role list, then
        // gives the caller the "data" object.
        SLHttpApiRequst.instance.addSmallAccountWithRemark(remark, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                if (retData!=null ) {

                                    SLRole role = new SLRole() ;
                                    // The channel id comes from SLSDKConfig; only userid, nickname
                                    // and remark are read from the reply.
                                    role.setChannelid(SLSDKConfig.getInstance().getChannelId());
                                    role.setUserid(retData.getString("userid"));
                                    role.setNickname(retData.getString("nickname"));
                                    role.setRemark(retData.getString("remark"));

                                    List<SLRole> roleList = SLSDKConfig.getInstance().getRoleList() ;
                                    // A non-empty list gets the new role at index 0, so the newest
                                    // role is listed first. Example: [A, B] becomes [new, A, B].
                                    // An empty list simply receives it as its only element.
                                    if (roleList!=null && roleList.size()>0) {
                                        roleList.add(0, role) ;
                                    } else {
                                        roleList.add(role) ;
                                    }
                                }

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }
                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }
                    }
                });
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * 编辑小号
     * @param userid
     * @param remrak
     */
    public void editSmallAccountWithUserID(final String userid, final String remrak, final SLResponseCallback callback) {

        // On code 0, updates the remark of the matching role in the stored list, writes the list
        // back, and passes the whole reply to success.
        SLHttpApiRequst.instance.editSmallAccountWithUserID(userid, remrak, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                List<SLRole> roleList = SLSDKConfig.getInstance().getRoleList() ;

                                // Compares text(userid) with each role's userid and updates only
                                // the first match. If no role matches, the list is unchanged but
                                // the caller still gets success.
                                for(SLRole role : roleList) {
                                    if (SLCommonUtils.text(userid).equals(role.getUserid())) {
                                        role.setRemark(remrak);
                                        break ;
                                    }
                                }

                                // The list is written back through setRoleList after the loop, so
                                // SLSDKConfig holds the edited list either way.
                                SLSDKConfig.getInstance().setRoleList(roleList);

                                callback.success(data);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    public void quickRegisterAccountWith(final SLResponseCallback callback) {

        // On code 0, the reply's "data" is a single string, not an object. It is split into
        // account and password and handed to the caller as a new JSON object.
        SLHttpApiRequst.instance.quickRegisterAccountWith(new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                String retData = data.getString("data");
                                // split takes a regular expression, so the bar is escaped to match
                                // literally. Example: "abc|123" gives ["abc", "123"].
                                String[] text = retData.split("\\|");

                                JSONObject _data = new JSONObject();

                                // Only an exact two-part result fills the object. "abc", "abc|"
                                // (trailing empty part dropped) or "a|b|c" leave _data empty, and
                                // the caller still gets success with {}.
                                if (text!=null && text.length==2) {

                                    _data.put("account", text[0]) ;
                                    _data.put("password", text[1]) ;
                                }

                                callback.success(_data);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }
                    }
                });


            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    //=============================================================================================

    /**
     * 发送自定义事件
     */
    public void customEventWithName(String userId, SLRoleData roleData, final SLResponseCallback callback) {

        // On code 0 the whole reply goes to success; any other code sends it to failure.
        SLHttpApiRequst.instance.customEventWithName(userId, roleData, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                callback.success(data);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {

                            SLHttpParamUtil.failureCallback(e.toString(), callback);

                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    //=============================================================================================


    /**
     * 创建订单
     * @param order
     */
    public void createOrder(SLOrder order, final SLResponseCallback callback) {

        // On code 0, either returns the order's "data" object at once or, for the flag described
        // below, makes a follow-up request and returns that request's "data" object.
        SLHttpApiRequst.instance.createOrder(order, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                // A reply without a "data" object throws here and reaches the
                                // caller through failureCallback.
                                final JSONObject retData = data.getJSONObject("data");

                                // The Is_syvador flag decides whether a second request is needed;
                                // otherwise the order data goes back as it is.
                                if (SLSDKConfig.getInstance().isIs_syvador()) {
                                    // 请求订单返回的URL
                                    final String url = SLCommonUtils.text(retData.getString("url"));

                                    HashMap<String, Object> params = new HashMap<>();

                                    // The syvador branch makes a second request to the URL the
                                    // order response returned, with no parameters; the caller's
                                    // callback fires only after that second call, never with the
                                    // first response.
                                    SLHttpApiRequst.instance.post(params, url, new SLResponseCallback()
                                    {
                                        @Override
                                        public void success(final JSONObject data)
                                        {
                                            // The second reply is also parsed on the main thread
                                            // through the same handler. The caller's callback
                                            // therefore runs there on this path too.
                                            mainThread.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        int code = data.getInt("code");

                                                        // SLHttpApiRequst hands a non-zero code to
                                                        // failure, so only code 0 reaches here.
                                                        if (Integer.valueOf("0") == code) {

                                                            // This retData shadows the outer one, so the caller
                                                            // receives the second response's "data" object, not
                                                            // the order data.
                                                            final JSONObject retData = data.getJSONObject("data");

                                                            callback.success(retData);

                                                        }
                                                    } catch (Exception e) {
                                                        SLHttpParamUtil.failureCallback(e.toString(), callback);
                                                    }


                                                }
                                            });

                                        }

                                        @Override
                                        public void failure(JSONObject data)
                                        {
                                            callback.failure(data);
                                        }
                                    });
                                } else {
                                    // Without the flag, the first response's "data" object goes
                                    // straight to the caller and no second request is made.
                                    callback.success(retData);
                                }

                            } else {

                                callback.failure(data);

                            }
                        } catch (Exception e) {

                            SLHttpParamUtil.failureCallback(e.toString(), callback);

                        }
                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    /**
     * Plain unwrap: on code 0 the caller gets the inner "data" object, otherwise the whole reply
     * goes to failure.
     */
    public void orderGetUrl(SLOrder order, final SLResponseCallback callback) {

        SLHttpApiRequst.instance.orderGetUrl(order, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                callback.success(retData);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {

                            SLHttpParamUtil.failureCallback(e.toString(), callback);

                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }


    /**
     * 服务器获取订单状态
     * @param callback
     */
    public void orderStatus(final String order_sn, final SLResponseCallback callback) {

        // On code 0, reads the payment status and type. For a paid order it sends purchase events
        // to whichever attribution libraries SLSDKConfig enables, and then passes "data" to the
        // caller.
        SLHttpApiRequst.instance.orderStatus(order_sn, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                JSONObject retData = data.getJSONObject("data");

                                SLCommonUtils.log("获取订单支付状态："+data.toString());

                                String  paystatus   = SLCommonUtils.text(retData.getString("paystatus"));

                                // type 1 maps to "wechat", 2 to "alipay", and any other value
                                // keeps "", which is still passed on as the pay type.
                                int     type        = retData.getInt("type") ;
                                String  payType     = "" ;

                                switch (type) {
                                    case 1:
                                        payType = "wechat";
                                        break;
                                    case 2:
                                        payType = "alipay";
                                        break;
                                    default:
                                        break ;
                                }

                                // Reporting runs only when paystatus equals "1". Unpaid and paid
                                // replies both end in success with "data", so the caller has to
                                // inspect paystatus itself.
                                if ("1".equals(paystatus)){

                                    // 已支付

                                    String  username = SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUsername()) ;
                                    // productname and amount are read only for paid orders. A
                                    // missing field therefore sends a paid order to failure, while
                                    // an unpaid order still reaches success.
                                    String  productName = SLCommonUtils.text(retData.getString("productname")) ;
                                    int     price    = retData.getInt("amount") ;
                                    // isPayDay decides reporting whenever isPayAll is off, using
                                    // userRegIsToday on the current username.
                                    boolean isPayDay = SLCommonUtils.userRegIsToday(username) ;

                                    // 头条 - 需要区分是不是当天充值的
                                    if (SLSDKConfig.getInstance().isTouTiao()) {

                                        // With isPayAll true the amount is reported whatever the
                                        // registration day. Otherwise it is reported only if
                                        // isPayDay is true. Example: isPayAll false and isPayDay
                                        // false sends nothing. The next two reporters follow the
                                        // same rule.
                                        if (SLSDKConfig.getInstance().isPayAll()) {
                                            // 不需要区分日期，直接充值的金额上报
                                            SLCommonUtils.log("头条 - 非当天上报："+price);
                                            SLAppLogUtils.payEvent(productName, order_sn, payType, price);
                                        } else {
                                            // 需要区分日期，当天注册才进行充值金额上报
                                            if (isPayDay) {
                                                SLCommonUtils.log("头条 - 当天上报："+price);
                                                SLAppLogUtils.payEvent(productName, order_sn, payType, price);
                                            }
                                        }

                                    }

                                    // 广点通
                                    if (SLSDKConfig.getInstance().isGDT()) {

                                        if (SLSDKConfig.getInstance().isPayAll()) {
                                            SLCommonUtils.log("广点通 - 非当天上报："+price);
                                            // The amount goes to onPurchase exactly as read, with
                                            // quantity 1 and currency "CNY".
                                            ActionUtils.onPurchase("gift", productName, order_sn, 1, payType,"CNY", price, true);
                                        } else {
                                            if (isPayDay) {
                                                SLCommonUtils.log("广点通 - 当天上报："+price);
                                                ActionUtils.onPurchase("gift", productName, order_sn, 1, payType,"CNY", price, true);
                                            }
                                        }

                                    }

                                    // 百度

                                    if (SLSDKConfig.getInstance().isBaidu()) {

                                        // The parameter object is built before the branch, so both
                                        // the isPayAll and same-day paths send the same
                                        // purchase_money value.
                                        JSONObject jsonParams = new JSONObject();
                                        jsonParams.put("purchase_money", price);

                                        if (SLSDKConfig.getInstance().isPayAll()) {
                                            SLCommonUtils.log("百度 - 非当天上报："+price);
                                            BaiduAction.logAction("PURCHASE", jsonParams);
                                        } else {
                                            // 需要区分日期，当天注册才进行充值金额上报
                                            if (isPayDay) {
                                                SLCommonUtils.log("百度 - 当天上报："+price);
                                                BaiduAction.logAction("PURCHASE", jsonParams);
                                            }
                                        }

                                    }

                                    // 快手
                                    if (SLSDKConfig.getInstance().isIs_ks()) {

                                        // This reporter divides the amount by 100.0; e.g. 600
                                        // becomes 6.0. It ignores isPayAll and sends only when
                                        // isPayDay is true, otherwise it just logs.
                                        double payCount = price / 100.0;

                                        if (isPayDay) {
                                            SLCommonUtils.log("快手 - 当天上报："+payCount);
                                            TurboAgent.onPay(payCount);
                                        } else {
                                            SLCommonUtils.log("快手 - 非当天上报："+payCount);
                                        }
                                    }

                                }

                                // Runs after every enabled reporter, so an exception thrown by a
                                // reporter sends the caller to failure instead.
                                callback.success(retData);

                            } else {
                                // SLHttpApiRequst hands a non-zero code to failure, so this
                                // branch is not reached.
                                SLCommonUtils.log("获取订单支付状态错误："+data.toString());
                            }
                        } catch (Exception e) {
                            // Parse errors are logged and then reach the caller as a failure
                            // carrying the exception text.
                            SLCommonUtils.log("订单状态接口解析数据异常："+e.toString());
                            SLHttpParamUtil.failureCallback(e.toString(), callback);
                        }

                    }
                });
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }


    //=============================================================================================

    public void loginWith4399(String access_token, String uid, final SLResponseCallback callback) {

        // Each channel login method has this shape. The request layer's success reply goes
        // unparsed to loginWithMG, which switches to the main thread and checks the code, while a
        // transport failure is forwarded unchanged.
        SLHttpApiRequst.instance.loginWith4399(access_token, uid, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    public void loginWithVivo(String authToken, final SLResponseCallback callback) {
        // Same channel pattern: the request method here is loginWithViVo, and its success reply
        // goes to loginWithMG.
        SLHttpApiRequst.instance.loginWithViVo(authToken, new SLResponseCallback() {

            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithOppo(String access_token, String ssoId, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithOppo(access_token, ssoId, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithXiaoMi(String userId, String authToken, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithXiaoMi(userId, authToken, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithHuaWei(String openId, String accessToken, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithHuaWei(openId, accessToken, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithXian(String uid, String token, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithXian(uid, token, new SLResponseCallback() {

            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithYS(String platform, String openId, String openKey, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithYS(platform, openId, openKey, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithBili(String uid, String session, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithBili(uid, session, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithDY(String code, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithDY(code, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithJY(String token, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithJY(token, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithLD(String uid, String token, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithLD(uid, token, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    public void loginWithMZ(String userId, String token, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithMZ(userId, token, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

    /**
     * Same channel pattern, with ch_channel_type passed unchanged to the request.
     */
    public void loginWithQG(String uid, String token, String ch_channel_type, final SLResponseCallback callback) {
        SLHttpApiRequst.instance.loginWithQG(uid, token, ch_channel_type, new SLResponseCallback() {
            @Override
            public void success(JSONObject data) {
                loginWithMG(data ,callback);
            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });
    }

    /**
     * 渠道登录返回后的处理：保存MG账号信息，获取小号列表并登录第一个小号
     * @param data
     */
    private void loginWithMG(final JSONObject data ,final SLResponseCallback callback) {

        // Channel replies arrive here without a thread switch, so this method posts its own
        // parsing to the main thread before touching SLSDKConfig.
        mainThread.post(new Runnable() {
            @Override
            public void run() {

                try {

                    int code = data.getInt("code");

                    if (Integer.valueOf("0") == code) {

                        JSONObject retData = data.getJSONObject("data");
                        // The channel account's token, id and username are stored first and then
                        // read back from SLSDKConfig as the arguments for the role-list request.
                        SLSDKConfig.getInstance().setMg_token(retData.getString("access_token"));
                        SLSDKConfig.getInstance().setMg_userid(retData.getString("userid"));
                        SLSDKConfig.getInstance().setMg_username(retData.getString("username"));

                        // 获取小号列表并进行登录

                        instance.getChildListWithUsername(SLSDKConfig.getInstance().getMg_username(),
                                SLSDKConfig.getInstance().getMg_token(),
                                new SLResponseCallback() {
                                    @Override
                                    public void success(JSONObject data) {
                                        // getChildListWithUsername has already replaced the stored
                                        // role list, so this reads the roles just returned for the
                                        // channel account.
                                        List<SLRole> roleList = SLSDKConfig.getInstance().getRoleList();

                                        if (roleList != null && !roleList.isEmpty()) {

                                            // Index 0 is always chosen, with no selection screen,
                                            // unlike loadChildAccountList. The small-account login
                                            // uses the channel account's token.
                                            SLRole role = roleList.get(0);
                                            instance.childAccountLoginWithChildUserid(role.getUserid(),
                                                    role.getNickname(),
                                                    SLSDKConfig.getInstance().getMg_token(),
                                                    new SLResponseCallback() {
                                                        @Override
                                                        public void success(JSONObject data) {
                                                            // The caller receives
                                                            // childAccountLoginWithChildUserid's full reply,
                                                            // which by then has also gone to SLSDKConfig's
                                                            // global login callback.
                                                            callback.success(data);
                                                        }

                                                        @Override
                                                        public void failure(JSONObject data) {
                                                            callback.failure(data);
                                                        }
                                                    });
                                        }
                                        else
                                        {
                                            // With no roles, the caller gets failure carrying the
                                            // role-list "data" object, because this data parameter
                                            // shadows the outer reply.
                                            callback.failure(data);
                                        }
                                    }

                                    @Override
                                    public void failure(JSONObject data) {
                                        callback.failure(data);
                                    }
                                });
                    } else {
                        callback.failure(data);
                    }

                } catch (Exception e) {
                    // A missing code, "data" object or one of the three required fields ends here,
                    // and the role-list request is never sent.
                    SLHttpParamUtil.failureCallback(e.toString(), callback);
                }
            }
        });
    }


    //=============================================================================================

    /**
     * 实名认证
     * @param realName
     * @param idcard
     * @param userId
     * @param callback
     */
    public void realname(String realName, String idcard, String userId, final SLResponseCallback callback) {

        // On code 0, refreshes the current user through getUserInfoWithUsername with the caller's
        // callback, so success delivers updated user data instead of this reply.
        SLHttpApiRequst.instance.realname(realName, idcard, userId, new SLResponseCallback() {
            @Override
            public void success(final JSONObject data) {

                mainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            int code = data.getInt("code");

                            if (Integer.valueOf("0") == code) {

                                // 实名认证成功，刷新当前用户信息
                                String username = SLSDKConfig.getInstance().getCurrentUser().getUsername();
                                // SLHttpManager.this names the enclosing instance from inside the
                                // anonymous classes. The username is read from the current user at
                                // reply time, and the refreshed SLUser, including is_real,
                                // replaces it.
                                SLHttpManager.this.getUserInfoWithUsername(username ,callback);

                            } else {

                                callback.failure(data);

                            }

                        } catch (Exception e) {

                            SLHttpParamUtil.failureCallback(e.toString(), callback);

                        }

                    }
                });

            }

            @Override
            public void failure(JSONObject data) {
                callback.failure(data);
            }
        });

    }

}
