/*
 * Holds the SDK's process-wide settings and session state in one shared instance, and keeps the
 * login token and the saved account list in SharedPreferences. Server flags come in through
 * setConfigData, and the caller sets the channel flags. initConfig reads those channel flags to
 * start each reporting library, and it may swap the default channel for a packaged channel id
 * before later steps read it. The account methods read the JSON array string under
 * ACCOUNT_LIST_DATA, change it and commit it back; passwords are encrypted on save and decrypted
 * on load. Every persistence method uses SLGameSDK.context, so that must be set first.
 */
package com.syvador.game.slsdk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.GDTAction;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLRole;
import com.syvador.game.slsdk.model.SLUser;
import com.syvador.game.slsdk.model.SlDebugModel;
import com.syvador.game.slsdk.networking.SLHttpParamUtil;
import com.syvador.game.slsdk.utils.SLAppLogUtils;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLLocalDataProtection;
import com.syvador.game.slsdk.utils.SLTimeUtil;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// sdk 基础配置 单例
public class SLSDKConfig {

    private String channelId;

    private String appKey;

    /**
     * Built eagerly when the class loads. getInstance returns whatever setInstance last stored,
     * and initConfig reads some flags through getInstance and one through this, so call it on the
     * shared instance.
     */
    private static SLSDKConfig instance = new SLSDKConfig();
    // 登录之后返回的 token
    private String smallToken;
    // 调试模式
    public boolean isDebug = SlDebugModel.isDebug;
    // 独代屏蔽功能
    private boolean preventMystery;
    // 全局渠道号
    private String channel = "syvador_sdk3";
    // 是否属于广点通 true：属于 false：不属于
    public boolean isGDT = false;
    // 是否属于头条 true：属于 false：不属于
    public boolean isTouTiao = false;

    // 百度渠道参数
    public boolean isBaidu = false;
    // 快手渠道标识
    public boolean is_ks = false;
    //是否支持全部充值接口
    public boolean isPayAll = false;
    //测试渠道
    public boolean is_syvador = false;
    //其它渠道
    public boolean is_other = false;
    //红包标识
    public boolean isRedPacket = false;
    //横屏标志
    public boolean isLandscape = false;
    //是否展示Policy隐私协议
    public boolean isShowPolicy = true;
    //是否进行权限申请
    public boolean isOpenPermission = true;
    // 是否快速注册
    private boolean fastRegister;
    // 是否显示悬浮小按钮
    private boolean isFloat;
    // 是否展示实名认证
    private boolean realName;
    // 是否支持强制实名认证
    private boolean constRealName;
    //充值回调
    private SLResponseCallback payCallback;
    // 插件初始化时，是否被调用
    private boolean startInit = false;
    // 用户信息
    private SLUser currentUser = new SLUser();
    // 角色列表
    private List<SLRole> roleList = new ArrayList<>();
    // 初始化回调
    private SLResponseCallback initCallback;
    // 登录回调
    private SLResponseCallback loginCallback;
    //登出回调
    private SLResponseCallback loginOutCallback;
    //是否android支付使用新游实名
    private boolean androidPayReal;
    // 子渠道账号
    private String childAccount;
    // 子渠道昵称
    private String childNickname;

    // 子渠道唯一标识
    private String mg_token;
    /**
     * Kept only in memory; it is not persisted here and is lost with the process.
     */
    private String mg_userid;
    private String mg_username;
    private String childName;

    // user.json文件内容
    private String userJson;
    // smallUser.json文件内容
    private String smalUseJson;
    // serverid 服务器id
    private String serverid;
    // 角色登阶
    private String roleLevel;
    // 角色名称
    private String roleName;

    /**
     * 保存用户 accessToken
     *
     * @param token token
     * @param time  过期时间
     */
    public void saveAccessToken(String token, String time) {
        // The expiry is the value of SLTimeUtil.unixTimeString() plus time, so both must use the
        // same unit. For example, now "1000" and time "7200" store "8200". A non-numeric argument
        // throws NumberFormatException, which this method does not catch.
        long expireIn = Long.valueOf(SLTimeUtil.unixTimeString()) + Long.valueOf(time);
        String expireTime = expireIn + "";

        // Same preferences file and keys that getAccToken reads back.
        SharedPreferences sp = SLGameSDK.context.getSharedPreferences("LOGIN_USER_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("ACCESS_TOKEN", token);
        editor.putString("EXPIRE_TIME", expireTime);

        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取用户 accessToken
     *
     * @return accessToken, 没有时, 则返回 “”
     */
    public String getAccToken() {
        // Returns the stored token without looking at EXPIRE_TIME, so an expired token is still
        // returned.
        SharedPreferences sp = SLGameSDK.context.getSharedPreferences("LOGIN_USER_DATA", Context.MODE_PRIVATE);
        return sp.getString("ACCESS_TOKEN", "");
    }

    /**
     * 获取本地保存的多个账号列表
     *
     * @return 多个账号的数组
     */
    public List<JSONObject> loadLoacalAllAccounts() {
        List<JSONObject> resultAccounts = new ArrayList<JSONObject>();

        try {
            SharedPreferences sp = SLGameSDK.context.getSharedPreferences("ACCOUNT_LIST_DATA", Context.MODE_PRIVATE);
            // The "[]" default makes a first run parse to an empty array instead of failing.
            String accountsString = sp.getString("ACCOUNT_LIST_DATA", "[]");
            JSONArray accountsArray = new JSONArray(accountsString);
            if (accountsArray.length() > 0) {
                SLLocalDataProtection protection = new SLLocalDataProtection();
                for (int i = 0; i < accountsArray.length(); i++) {
                    JSONObject oneItem = (JSONObject) accountsArray.get(i);
                    // Decrypts the password on the parsed copy only, so returned entries hold
                    // plaintext while the stored string stays encrypted.
                    oneItem.put("ACCOUNT_LIST_PASSWORD", SLCommonUtils.text(protection.decrypt_base64(oneItem.optString("ACCOUNT_LIST_PASSWORD"))));
                    resultAccounts.add(oneItem);
                }
            }
            // 反转一下
            Collections.reverse(resultAccounts);
        } catch (Exception e) {
            // Bad JSON, a non-object entry or a decrypt error lands here before the reverse. The
            // caller then gets the entries gathered so far, in stored order.
            SLCommonUtils.log("读取本地账号列表失败：" + e.toString());
        }

        return resultAccounts;
    }

    /**
     * 保存用户密码
     *
     * @param username 用户名
     * @param password 用户密码
     */
    public void savePassword(String username, String password) {
        try {
            // 保存密码成功之后需要在本地缓存一个
            if (SLCommonUtils.text(username).length() > 0) {
                SharedPreferences sp = SLGameSDK.context.getSharedPreferences("ACCOUNT_LIST_DATA", Context.MODE_PRIVATE);
                String oldString = sp.getString("ACCOUNT_LIST_DATA", "[]");
                JSONArray oldArray = new JSONArray(oldString);
                // 尝试删除重复的
                if (oldArray.length() > 0) {
                    // Removes only the first entry with this username and stops. getString throws
                    // on an entry without ACCOUNT_LIST_USERNAME, and the catch below then skips
                    // the save.
                    for (int i = 0; i < oldArray.length(); i++) {
                        JSONObject oneItem = (JSONObject) oldArray.get(i);
                        if (SLCommonUtils.text(username).equals(oneItem.getString("ACCOUNT_LIST_USERNAME"))) {
                            oldArray.remove(i);
                            break;
                        }
                    }
                }
                // 加上新的
                JSONObject newObject = new JSONObject();
                newObject.put("ACCOUNT_LIST_USERNAME", SLCommonUtils.text(username));
                // The password is encrypted and base64-encoded before storage;
                // loadLoacalAllAccounts reverses both steps.
                newObject.put("ACCOUNT_LIST_PASSWORD", SLCommonUtils.text(new SLLocalDataProtection().encrypt_base64(SLCommonUtils.text(password))));

                // Appending after the removal moves a re-saved user to the newest slot. For
                // example, stored [a,b] plus saving a gives [b,a], which loads as [a,b].
                oldArray.put(newObject);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ACCOUNT_LIST_DATA", oldArray.toString());

                // Writes the whole array back, replacing the previous string.
                editor.commit();
            }
        } catch (Exception e) {
            SLCommonUtils.log("保存账号密码失败：" + e.toString());
        }
    }

    /**
     * 删除账号
     *
     * @param username 用户名
     */
    public void removeAccount(String username) {
        try {
            // An empty username does nothing.
            if (SLCommonUtils.text(username).length() > 0) {
                SharedPreferences sp = SLGameSDK.context.getSharedPreferences("ACCOUNT_LIST_DATA", Context.MODE_PRIVATE);
                String oldString = sp.getString("ACCOUNT_LIST_DATA", "[]");
                JSONArray oldArray = new JSONArray(oldString);
                // 尝试删除重复的
                if (oldArray.length() > 0) {
                    for (int i = 0; i < oldArray.length(); i++) {
                        JSONObject oneItem = (JSONObject) oldArray.get(i);
                        if (SLCommonUtils.text(username).equals(oneItem.getString("ACCOUNT_LIST_USERNAME"))) {
                            oldArray.remove(i);
                            break;
                        }
                    }
                }
                // The array is written back even when no entry matched, leaving the stored content
                // unchanged.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ACCOUNT_LIST_DATA", oldArray.toString());

                editor.commit();
            }
        } catch (Exception e) {
            SLCommonUtils.log("删除账号密码失败：" + e.toString());
        }
    }

    /**
     * 保存用户配置详情
     */
    public void setConfigData(JSONObject config) {
        try {
            // Each flag is overwritten on every call. If an exception occurs part-way, the flags
            // before it are updated and the rest keep their old values.
            this.constRealName = SLHttpParamUtil.safeGetKey(config, "constRealName");
            this.fastRegister = SLHttpParamUtil.safeGetKey(config, "fastRegister");
            this.isFloat = SLHttpParamUtil.safeGetKey(config, "float");
            this.preventMystery = SLHttpParamUtil.safeGetKey(config, "preventMystery");
            this.realName = SLHttpParamUtil.safeGetKey(config, "realName");
            this.androidPayReal = SLHttpParamUtil.safeGetKey(config, "androidPayReal");
        } catch (Exception e) {
            SLCommonUtils.log("setConfigData 解析错误：" + e.toString());
        }
    }

    // 配置上报参数，在最开始进行
    public void initConfig() {
        try {
            //获取包配置信息
            ApplicationInfo info = SLGameSDK.context.getPackageManager().getApplicationInfo(SLGameSDK.context.getPackageName(), PackageManager.GET_META_DATA);

            // Goes through getInstance, while the next block reads this.isTouTiao.
            if (SLSDKConfig.getInstance().isGDT) {
                //初始化广点通
                int gdtAppIdInt = info.metaData.getInt("sl_report_gdt_appid");
                String gdtAppId = gdtAppIdInt + "";
                String gdtSecret = SLCommonUtils.text(info.metaData.getString("sl_report_gdt_secret"));
                GDTAction.init(SLGameSDK.context, gdtAppId, gdtSecret);

                try {
                    // Only a non-empty packaged channel replaces the channel, so otherwise the
                    // default or earlier value stays.
                    String gdtChannelString = ChannelReaderUtil.getChannel(SLGameSDK.context);
                    gdtChannelString = SLCommonUtils.text(gdtChannelString);
                    if (gdtChannelString.length() > 0) {
                        SLSDKConfig.getInstance().setChannel(gdtChannelString);
                        SLCommonUtils.log("*** 广点通分包标识：" + SLSDKConfig.getInstance().getChannel());
                    } else {
                        SLCommonUtils.log("*** 广点通分包标识为空");
                    }
                } catch (Exception e) {
                    SLCommonUtils.log("广点通分包解析异常:" + e.toString());
                }
            }
            // SLAppLogUtils.init receives the channel as it stands before HumeSDK below may
            // replace it.
            if (isTouTiao) {
                // 头条的新版渠道识别
                try {
                    String newChannel = SLCommonUtils.text(SLSDKConfig.getInstance().getChannel());
                    int toutiaoAppIdInt = info.metaData.getInt("sl_report_tt_appid");
                    String toutiaoAppId = toutiaoAppIdInt + "";
                    SLAppLogUtils.init(toutiaoAppId, newChannel);
                } catch (Exception e) {
                    SLCommonUtils.log("头条上报初始化错误：" + e.toString());
                }


                // The HumeSDK channel, when non-empty, becomes the channel used by later steps
                // such as the block below.
                try {
                    String newChannel = HumeSDK.getChannel(SLGameSDK.context);

                    newChannel = SLCommonUtils.text(newChannel);
                    if (newChannel.length() > 0) {
                        SLSDKConfig.getInstance().setChannel(newChannel);
                        SLCommonUtils.log("*** 头条分包标识：" + SLSDKConfig.getInstance().getChannel());
                    } else {
                        SLCommonUtils.log("*** 头条分包标识为空");
                    }
                } catch (Exception e) {
                    SLCommonUtils.log("头条分包解析异常：" + e.toString());
                }
            }
            //快手初始化
            if (SLSDKConfig.getInstance().is_ks) {
                //激活快手环境
                int kuaishouAppIdInt = info.metaData.getInt("sl_report_ks_appid");
                String kuaishouAppId = kuaishouAppIdInt + "";
                String kuaishouAppName = SLCommonUtils.text(info.metaData.getString("sl_report_ks_app_name"));
                String kuaishouChannel = SLCommonUtils.text(SLSDKConfig.getInstance().getChannel());
                // Debug logging in the init follows this SDK's debug flag.
                boolean isDebug = SLSDKConfig.getInstance().isDebug();

                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(SLGameSDK.context)
                        .setAppId(kuaishouAppId)//设置appID
                        .setAppName(kuaishouAppName)//设置app名
                        .setAppChannel(kuaishouChannel)//设置注册中心指定的渠道号
                        .setEnableDebug(isDebug)//设置是否打印debug日志
                        .build());
                SLCommonUtils.log("快手初始化");
            }
        } catch (Exception e) {
            // This catch covers every block above, so an exception in the first block or in
            // meta-data reading skips all later initialisation, even though the message mentions
            // only one.
            SLCommonUtils.log("快手上报初始化错误：" + e.toString());
        }
    }

    public static SLSDKConfig getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance; nothing is copied from the previous one.
     */
    public static void setInstance(SLSDKConfig instance) {
        SLSDKConfig.instance = instance;
    }

    /**
     * Returns the same field as isPreventMystery.
     */
    public boolean getPreventMystery() {
        return preventMystery;
    }

    public void setPreventMystery(boolean preventMystery) {
        this.preventMystery = preventMystery;
    }

    public boolean getFastRegister() {
        return fastRegister;
    }

    public void setFastRegister(boolean fastRegister) {
        this.fastRegister = fastRegister;
    }

    /**
     * Same field as isFloat; setIsFloat and setFloat both write it.
     */
    public boolean getIsFloat() {
        return isFloat;
    }

    public void setIsFloat(boolean isFloat) {
        this.isFloat = isFloat;
    }

    public boolean getRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean getConstRealName() {
        return constRealName;
    }

    public void setConstRealName(boolean constRealName) {
        this.constRealName = constRealName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Holds the default until setChannel or initConfig replaces it.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isGDT() {
        return isGDT;
    }

    public void setGDT(boolean GDT) {
        isGDT = GDT;
    }

    public boolean isTouTiao() {
        return isTouTiao;
    }

    public void setTouTiao(boolean touTiao) {
        isTouTiao = touTiao;
    }

    /**
     * Starts as a new SLUser, so it is non-null until setCurrentUser stores null.
     */
    public SLUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(SLUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Returns the live list, not a copy, so callers' changes are seen by everyone.
     */
    public List<SLRole> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<SLRole> roleList) {
        this.roleList = roleList;
    }

    public String getChildAccount() {
        return childAccount;
    }

    public void setChildAccount(String childAccount) {
        this.childAccount = childAccount;
    }

    public String getChildNickname() {
        return childNickname;
    }

    public void setChildNickname(String childNickname) {
        this.childNickname = childNickname;
    }

    public SLResponseCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(SLResponseCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public SLResponseCallback getLoginOutCallback() {
        return loginOutCallback;
    }

    public void setLoginOutCallback(SLResponseCallback loginOutCallback) {
        this.loginOutCallback = loginOutCallback;
    }

    /**
     * Starts false; only setStartInit changes it.
     */
    public boolean isStartInit() {
        return startInit;
    }

    public void setStartInit(boolean startInit) {
        this.startInit = startInit;
    }

    public SLResponseCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(SLResponseCallback initCallback) {
        this.initCallback = initCallback;
    }


    public boolean isRedPacket() {
        return isRedPacket;
    }

    public void setRedPacket(boolean redPacket) {
        isRedPacket = redPacket;
    }

    /**
     * Starts from SlDebugModel.isDebug as copied when the instance was built; later changes there
     * are not picked up.
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isPreventMystery() {
        return preventMystery;
    }

    public boolean isFastRegister() {
        return fastRegister;
    }

    public boolean isFloat() {
        return isFloat;
    }

    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isConstRealName() {
        return constRealName;
    }

    public boolean isAndroidPayReal() {
        return androidPayReal;
    }

    public void setAndroidPayReal(boolean androidPayReal) {
        this.androidPayReal = androidPayReal;
    }

    public String getSmallToken() {
        return smallToken;
    }

    public void setSmallToken(String smallToken) {
        this.smallToken = smallToken;
    }


    public boolean isBaidu() {
        return isBaidu;
    }

    public void setBaidu(boolean baidu) {
        isBaidu = baidu;
    }


    /**
     * Decides whether initConfig initialises TurboAgent.
     */
    public boolean isIs_ks() {
        return is_ks;
    }

    public void setIs_ks(boolean is_ks) {
        this.is_ks = is_ks;
    }

    public String getMg_token() {
        return mg_token;
    }

    public void setMg_token(String mg_token) {
        this.mg_token = mg_token;
    }

    public String getMg_userid() {
        return mg_userid;
    }

    public void setMg_userid(String mg_userid) {
        this.mg_userid = mg_userid;
    }

    public String getMg_username() {
        return mg_username;
    }

    public void setMg_username(String mg_username) {
        this.mg_username = mg_username;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }


    public boolean isIs_syvador() {
        return is_syvador;
    }

    public void setIs_syvador(boolean is_syvador) {
        this.is_syvador = is_syvador;
    }

    /**
     * Stored as given; nothing here parses or checks it.
     */
    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    public String getSmalUseJson() {
        return smalUseJson;
    }

    public void setSmalUseJson(String smalUseJson) {
        this.smalUseJson = smalUseJson;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    /**
     * Starts false and is changed only through setPayAll.
     */
    public boolean isPayAll() {
        return isPayAll;
    }

    public void setPayAll(boolean payAll) {
        isPayAll = payAll;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public boolean isShowPolicy() {
        return isShowPolicy;
    }

    public void setShowPolicy(boolean showPolicy) {
        isShowPolicy = showPolicy;
    }

    /**
     * Stored callback; it is null until set.
     */
    public SLResponseCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(SLResponseCallback payCallback) {
        this.payCallback = payCallback;
    }

    public boolean isIs_other() {
        return is_other;
    }

    public void setIs_other(boolean is_other) {
        this.is_other = is_other;
    }

    /**
     * Starts true unless setOpenPermission changes it.
     */
    public boolean isOpenPermission() {
        return isOpenPermission;
    }

    public void setOpenPermission(boolean openPermission) {
        isOpenPermission = openPermission;
    }
}
