/*
 * Builds form requests for the SDK's account, login, order and event endpoints and sends each one
 * as an HTTPS POST on its own background thread. The endpoint methods fill a fresh HashMap with
 * their own fields, most passed through SLCommonUtils.text and some tokens read from SLSDKConfig,
 * then hand it to post with a fixed URL. post adds extra_data, channelid and time, signs the map
 * with the app key, URL-encodes it into a form body and starts a thread that sends it and parses
 * the JSON reply. A reply counts as success only when the HTTP status is 200 and its "code" field
 * is "0"; other outcomes reach the callback's failure path, mostly through the main-looper
 * Handler. Callers share the static instance, and because each call builds its own map, concurrent
 * requests share no parameter state.
 */
package com.syvador.game.slsdk.networking;

import android.os.Handler;
import android.os.Looper;

import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLTimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拼接url请求网络接口并发起请求
 * code:0==>成功   其他==>失败
 */

public class SLHttpApiRequst implements SLHttpAPI {

    /**
     * Single shared instance created when the class loads; the constructor is package-private, so
     * code outside this package reaches the endpoints through this field.
     */
    public static SLHttpApiRequst instance = new SLHttpApiRequst();

    /**
     * Connect and read limits in milliseconds, applied to every connection in post; a server that
     * takes longer than 5 seconds throws inside the worker thread and ends in a failure callback.
     */
    public final int ConnectTimeout = 5000;
    public final int ReadTimeout = 5000;

    private HashMap<String, Object> extraData;

    SLHttpApiRequst() {
        String data = SLHttpParamUtil.transMapToString(SLHttpParamUtil.getExtraData());
        this.extraData = new HashMap<>();
        this.extraData.put("extra_data", data);
        this.extraData.put("channelid", SLSDKConfig.getInstance().getChannelId());
        this.extraData.put("time", SLTimeUtil.unixTimeString());
        this.extraData.put("sign", SLHttpParamUtil.signData(this.extraData, SLSDKConfig.getInstance().getAppKey()));
    }

    @Override
    public void sdkInit(SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // post sets channelid again from the same config, so this entry is replaced by an equal
        // value; every endpoint below relies on post for extra_data, time and sign.
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        // Only channelid is set before post, so this start report carries nothing but the common
        // fields.
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/report/event/start", callback);
    }

    @Override
    public void infoConfig(SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        this.post(param, "https://sdk.gamesdk.example/info/config", callback);
    }

    //账号密码登录
    @Override
    public void loginWithUsername(final String username, final String password, SLResponseCallback callback) {
        // Username and password pass through SLCommonUtils.text only; this class applies no
        // hashing of its own, just the URL-encoding done in post.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("username", SLCommonUtils.text(username));
        param.put("password", SLCommonUtils.text(password));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/pwdtoken", callback);
    }

    /**
     * 手机号注册登录
     */
    @Override
    public void registerWithPhoneNumber(String phoneNumber, String code, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("phonenumber", SLCommonUtils.text(phoneNumber));
        param.put("code", SLCommonUtils.text(code));
        this.post(param, "https://sdk.gamesdk.example/login/smsAutoToken", callback);
    }

    /**
     * @param type        类型
     * @param phoneNumber 手机号码
     */
    @Override
    public void sendSmsCodeWithType(String type, String phoneNumber, String ticket, String randStr, SLResponseCallback callback) {
        // The four caller values map one-to-one onto the keys phonenumber, type, ticket and
        // randstr, whose lowercase spelling differs from the parameter names.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("phonenumber", SLCommonUtils.text(phoneNumber));
        param.put("type", SLCommonUtils.text(type));
        param.put("ticket", SLCommonUtils.text(ticket));
        param.put("randstr", SLCommonUtils.text(randStr));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/user/sendCode", callback);
    }

    //普通账号注册
    @Override
    public void quickReg(String username, String password, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("username", SLCommonUtils.text(username));
        param.put("password", SLCommonUtils.text(password));
        this.post(param, "https://sdk.gamesdk.example/user/Reg", callback);
    }

    //用户协议
    @Override
    public void getUserPolicy(SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        this.post(param, "https://sdk.gamesdk.example/info/userpolicy", callback);
    }

    @Override
    public void getChildListWithUsername(String username, String accessToken, SLResponseCallback callback) {
        // Unlike getUserInfoWithUsername, this takes the access token from the caller instead of
        // reading it from SLSDKConfig.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("username", SLCommonUtils.text(username));
        param.put("access_token", SLCommonUtils.text(accessToken));
        this.post(param, "https://sdk.gamesdk.example/user/smallList", callback);
    }

    @Override
    public void getUserInfoWithUsername(String username, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("username", SLCommonUtils.text(username));
        // The token is read from SLSDKConfig when this method runs, so it reflects whatever token
        // is stored at that moment, not when the reply arrives.
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));
        this.post(param, "https://sdk.gamesdk.example/user/info", callback);
    }

    @Override
    public void realname(String cardName, String idCard, String userId, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("cardname", SLCommonUtils.text(cardName));
        param.put("idcard", SLCommonUtils.text(idCard));
        param.put("userid", SLCommonUtils.text(userId));
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        // Real-name data goes out with the stored access token; cardname, idcard and userid are
        // sent exactly as SLCommonUtils.text returns them.
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));
        this.post(param, "https://sdk.gamesdk.example/user/realname", callback);
    }

    @Override
    public void refreshTokenWithAccess_token(SLResponseCallback callback) {
        // Sends the currently stored access token; nothing in this class stores the token that
        // comes back, so the caller must handle the reply.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));
        this.post(param, "https://sdk.gamesdk.example/login/autoToken", callback);
    }

    @Override
    public void findPwdWithPhoneNumber(String phoneNumber, String code, String password, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("phonenumber", SLCommonUtils.text(phoneNumber));
        param.put("code", SLCommonUtils.text(code));
        param.put("password", SLCommonUtils.text(password));
        this.post(param, "https://sdk.gamesdk.example/user/telChgPwd", callback);
    }

    //小号登录
    @Override
    public void childAccountLoginWithChildUserid(String childUserid, String nickname, String accessToken, SLResponseCallback callback) {
        // The child id goes out under the plain userid key, with the access token supplied by the
        // caller rather than the one held in SLSDKConfig.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("userid", SLCommonUtils.text(childUserid));
        param.put("nickname", SLCommonUtils.text(nickname));
        param.put("access_token", SLCommonUtils.text(accessToken));
        this.post(param, "https://sdk.gamesdk.example/login/smallToken", callback);
    }

    /**
     * 添加小号
     */
    @Override
    public void addSmallAccountWithRemark(String remark, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("remark", SLCommonUtils.text(remark));
        // The new child account is tied to the token stored in SLSDKConfig, so a login must have
        // stored one first.
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));
        this.post(param, "https://sdk.gamesdk.example/user/smallReg", callback);
    }

    /**
     * 编辑小号备注
     */
    @Override
    public void editSmallAccountWithUserID(String userId, final String remark, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("userid", SLCommonUtils.text(userId));
        param.put("remark", SLCommonUtils.text(remark));
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken()));
        this.post(param, "https://sdk.gamesdk.example/user/remark", callback);
    }

    /**
     * 快速注册
     */
    @Override
    public void quickRegisterAccountWith(SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // No credentials are sent; the request holds only channelid plus the fields post adds.
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        this.post(param, "https://sdk.gamesdk.example/user/quickReg", callback);
    }

    /**
     * 上报角色事件，事件名取自roleData
     */
    @Override
    public void customEventWithName(String userId, SLRoleData roleData, SLResponseCallback callback) {
        // Declared as a raw Map but still created as a HashMap, which post's cast requires.
        Map param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("userid", SLCommonUtils.text(userId));
        param.put("roleid", SLCommonUtils.text(roleData.getRoleId()));
        param.put("rolename", SLCommonUtils.text(roleData.getRoleName()));
        param.put("rolelevel", SLCommonUtils.text(roleData.getRoleLevel()));
        param.put("viplevel", SLCommonUtils.text(roleData.getVipLevel()));
        param.put("serverid", SLCommonUtils.text(roleData.getServerid()));
        param.put("servername", SLCommonUtils.text(roleData.getServerName()));
        // The event name is concatenated into the URL path without encoding, so it must already be
        // a valid path segment; an event name of "login" posts to .../report/event/login.
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/report/event/" + SLCommonUtils.text(roleData.getEventName()), callback);
    }

    @Override
    public void createOrder(SLOrder order, SLResponseCallback callback) {
        // userid and access_token come from the order object here, whereas orderGetUrl reads them
        // from SLSDKConfig.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("userid", SLCommonUtils.text(order.getUserid()));
        param.put("access_token", SLCommonUtils.text(order.getAccess_token()));
        // paytype is the only field not passed through SLCommonUtils.text; if it is null, post's
        // loop writes no pair for it.
        param.put("paytype", order.getPaytype());
        param.put("os", "android");
        param.put("amount", SLCommonUtils.text(order.getAmount()));
        param.put("roleid", SLCommonUtils.text(order.getRoleid()));
        param.put("orderid", SLCommonUtils.text(order.getOrderid()));
        param.put("rolename", SLCommonUtils.text(order.getRolename()));
        param.put("productid", SLCommonUtils.text(order.getProductid()));
        param.put("productname", SLCommonUtils.text(order.getProductname()));
        param.put("productDesc", SLCommonUtils.text(order.getProductdesc()));
        param.put("serverid", SLCommonUtils.text(order.getServerid()));
        param.put("servername", SLCommonUtils.text(order.getServername()));
        param.put("orderext", SLCommonUtils.text(order.getOrderext()));
        param.put("notifyurl", SLCommonUtils.text(order.getNotifyurl()));
        // Extra fields are added only for paytype "16" (four fields) or "1012" (one field); any
        // other value, null included, sends just the common order fields. The literal sits on the
        // left of equals, so a null paytype is compared without a NullPointerException.
        if ("16".equals(order.getPaytype())) {
            param.put("cp_platform", SLCommonUtils.text(order.getCp_platform()));
            param.put("openkey", SLCommonUtils.text(order.getOpenkey()));
            param.put("ch_pf", SLCommonUtils.text(order.getCh_pf()));
            param.put("ch_pfkey", SLCommonUtils.text(order.getCh_pfkey()));
        } else if ("1012".equals(order.getPaytype())) {
            param.put("ch_channel_type", SLCommonUtils.text(order.getCh_channel_type()));
        }
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/order/create", callback);
    }

    @Override
    public void orderGetUrl(SLOrder order, SLResponseCallback callback) {
        // Identity comes from the stored child account and small token, not from the order; the
        // order's userid, access_token, paytype and product description are not sent.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("userid", SLCommonUtils.text(SLSDKConfig.getInstance().getChildAccount()));
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getSmallToken()));
        param.put("os", "android");
        param.put("amount", SLCommonUtils.text(order.getAmount()));
        param.put("roleid", SLCommonUtils.text(order.getRoleid()));
        param.put("orderid", SLCommonUtils.text(order.getOrderid()));
        param.put("rolename", SLCommonUtils.text(order.getRolename()));
        param.put("productid", SLCommonUtils.text(order.getProductid()));
        param.put("productname", SLCommonUtils.text(order.getProductname()));
        param.put("serverid", SLCommonUtils.text(order.getServerid()));
        param.put("servername", SLCommonUtils.text(order.getServername()));
        param.put("orderext", SLCommonUtils.text(order.getOrderext()));
        param.put("notifyurl", SLCommonUtils.text(order.getNotifyurl()));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/order/getUrl", callback);
    }

    //订单状态查询
    @Override
    public void orderStatus(String order_sn, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("order_sn", SLCommonUtils.text(order_sn));
        // Status lookups use the stored small token, the same one orderGetUrl sends.
        param.put("access_token", SLCommonUtils.text(SLSDKConfig.getInstance().getSmallToken()));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/order/status", callback);
    }


    /**
     * 4399登录
     */
    @Override
    public void loginWith4399(String access_token, String uid, SLResponseCallback callback) {
        // Channel logins post to their own channeluser path, and their key names differ from
        // method to method (uid here, ch_uid for bilibili, ch_sid for ninegame), so keys must be
        // copied exactly when a channel is added.
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("uid", SLCommonUtils.text(uid));
        // The access_token argument is sent under the key state, not under a token key.
        param.put("state", SLCommonUtils.text(access_token));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/4399", callback);
    }

    /**
     * vivo登录
     */
    @Override
    public void loginWithViVo(String access_token, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(access_token));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/vivo", callback);
    }

    /**
     * oppo登录
     */
    @Override
    public void loginWithOppo(String access_token, String ssoId, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(access_token));
        param.put("ssoid", SLCommonUtils.text(ssoId));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/oppo", callback);
    }

    /**
     * xiaomi登录
     */
    @Override
    public void loginWithXiaoMi(String uid, String session, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        // The session string goes out as ch_access_token and uid under the plain uid key.
        param.put("ch_access_token", SLCommonUtils.text(session));
        param.put("uid", SLCommonUtils.text(uid));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/xiaomi", callback);
    }

    /**
     * huawei登录
     */
    @Override
    public void loginWithHuaWei(String openId, String accessToken, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(accessToken));
        param.put("openid", SLCommonUtils.text(openId));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/huawei", callback);
    }

    /**
     * xianxian登录
     */
    @Override
    public void loginWithXian(String uid, String token, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(token));
        param.put("ch_uid", SLCommonUtils.text(uid));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/xianxian", callback);
    }

    /**
     * ysdk登录
     */
    @Override
    public void loginWithYS(String platform, String openId, String openKey, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        // openKey is sent as ch_access_token, alongside ch_open_id and ch_platform.
        param.put("ch_access_token", SLCommonUtils.text(openKey));
        param.put("ch_open_id", SLCommonUtils.text(openId));
        param.put("ch_platform", SLCommonUtils.text(platform));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/ysdk", callback);
    }

    /**
     * ninegame登录
     */
    @Override
    public void loginWithJY(String sessionId, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        // Only the session id is sent, under ch_sid; there is no separate uid field.
        param.put("ch_sid", SLCommonUtils.text(sessionId));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/ninegame", callback);
    }

    /**
     * B站登录
     */
    @Override
    public void loginWithBili(String uid, String accessToken, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(accessToken));
        param.put("ch_uid", SLCommonUtils.text(uid));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/bilibili", callback);
    }

    /**
     * 抖音登录
     */
    @Override
    public void loginWithDY(String token, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(token));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/dy", callback);
    }

    /**
     * 雷电登录
     */
    @Override
    public void loginWithLD(String uid, String token, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_access_token", SLCommonUtils.text(token));
        param.put("ch_uid", SLCommonUtils.text(uid));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/ldmnq", callback);
    }

    /**
     * 魅族登录
     */
    @Override
    public void loginWithMZ(String uid, String token, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_uid", SLCommonUtils.text(uid));
        param.put("ch_access_token", SLCommonUtils.text(token));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/meizu", callback);
    }

    /**
     * quickgame登录
     */
    @Override
    public void loginWithQG(String uid, String token, String ch_channel_type, SLResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("channelid", SLSDKConfig.getInstance().getChannelId());
        param.put("ch_uid", SLCommonUtils.text(uid));
        // This channel uses ch_token instead of ch_access_token, and adds ch_channel_type from the
        // caller.
        param.put("ch_token", SLCommonUtils.text(token));
        param.put("ch_channel_type", SLCommonUtils.text(ch_channel_type));
        this.post(param, "https://sdk.gamesdk.example/apiv3/app/login/channeluser/quickgame", callback);
    }

    @Override
    public void logOut(SLResponseCallback callback) {
    }

    /**
     * 补充公共参数并签名，以表单方式在后台线程提交
     */
    public void post(Map<String, Object> param, final String reqUrl, final SLResponseCallback callback) {
        // The try covers parameter building and encoding on the caller's thread; an exception
        // here, such as a ClassCastException when param is not a HashMap, is reported through the
        // main-thread failure callback instead of being thrown to the caller.
        try {
            // post writes the common fields into the caller's map, so the map passed in is
            // modified; each endpoint builds a new map per call, so nothing carries over between
            // requests.
            param.put("extra_data", SLHttpParamUtil.transMapToString(SLHttpParamUtil.getExtraData()));
            param.put("channelid", SLSDKConfig.getInstance().getChannelId());
            param.put("time", SLTimeUtil.unixTimeString());
            // sign is computed last, after extra_data, channelid and time are in the map, so the
            // signature covers them; computing it earlier would send values it does not include.
            // The app key goes to signData but is not put into the map here.
            param.put("sign", SLHttpParamUtil.signData((HashMap<String, Object>) param, SLSDKConfig.getInstance().getAppKey()));

            // index counts the pairs written so far, so no "&" is added before the first pair; a
            // key whose value is null writes no key=value pair.
            int index = 0;
            final StringBuilder sb = new StringBuilder();
            // Pairs follow HashMap iteration order, not insertion order, so the field order in the
            // body is unspecified.
            for (String key : param.keySet()) {
                if (index > 0) {
                    sb.append("&");
                }
                if (param.get(key) != null) {
                    // Each value is converted with toString and percent-encoded as UTF-8, while
                    // keys are written unencoded; for example the value "a b&c" becomes a+b%26c.
                    sb.append(String.format("%s=%s", key, URLEncoder.encode(param.get(key).toString(), "utf-8")));
                    index += 1;
                }
            }
            // Logs the URL and the key names only; values stay out of this log line.
            SLCommonUtils.log("请求地址：" + reqUrl + " --- 请求参数：" + param.keySet().toString());

            // A new thread per request, with no pool or limit, so five overlapping calls start
            // five threads; the network work has to run off the main thread on Android.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        // After percent-encoding the body is plain ASCII, so the platform charset
                        // used by getBytes does not change its bytes.
                        final byte[] datas = sb.toString().getBytes();
                        URL url = new URL(reqUrl);
                        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(ConnectTimeout);
                        conn.setReadTimeout(ReadTimeout);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");
                        // HttpURLConnection follows redirects only within the same protocol, so a
                        // redirect from https to http is not followed and ends with its own status
                        // code.
                        conn.setInstanceFollowRedirects(true);
                        // The content type matches the key=value&key=value body built above.
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.connect();
                        // The body is written after connect; getResponseCode then blocks until the
                        // reply status arrives or the read timeout fires.
                        DataOutputStream dop = new DataOutputStream(conn.getOutputStream());
                        dop.write(datas);
                        dop.flush();
                        dop.close();
                        int code = conn.getResponseCode();
                        // Only status 200 counts; for example 204 or an unfollowed 302 goes to the
                        // else branch.
                        if (code == 200) {
                            try {
                                String result = streamToString(conn.getInputStream());
                                SLCommonUtils.log("响应地址：" + reqUrl + " --- 返回结果：" + result);
                                final JSONObject jsonObject = new JSONObject(result);
                                // new JSONObject throws if the body is not JSON and getString
                                // throws if "code" is missing; both land in the catch below and
                                // reach failureCallback with the exception text.
                                String resultCode = jsonObject.getString("code");
                                // Any code other than "0", for example "1001", hands the whole
                                // parsed reply to callback.failure so the caller can read its
                                // other fields.
                                if ("0".equals(resultCode)) {
                                    callback.success(jsonObject);
                                } else {
                                    // Failure replies are posted to the main looper, so
                                    // callback.failure runs on the UI thread.
                                    mainThread.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.failure(jsonObject);
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                // Parsing errors are logged and reported from the main thread,
                                // with the exception text as the failure message.
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SLCommonUtils.log("请求地址：" + reqUrl + "\n返回异常：" + e.toString());
                                        SLHttpParamUtil.failureCallback(e.toString(), callback);
                                    }
                                });
                            }
                        } else {
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    // errorMsg stays null if reading the body throws; the body is
                                    // only logged, and the callback always receives the fixed text
                                    // passed on below.
                                    String errorMsg = null;
                                    try {
                                        errorMsg = streamToString(conn.getInputStream());
                                    } catch (IOException e) {
                                        SLCommonUtils.log("请求地址：" + reqUrl + "\n返回异常：" + errorMsg);
                                    }
                                    SLCommonUtils.log("请求地址：" + reqUrl + "\n返回异常：" + errorMsg);
                                    SLHttpParamUtil.failureCallback("请求响应失败", callback);
                                }
                            });
                        }
                        conn.disconnect();
                    } catch (final Exception e) {
                        // Network errors such as a timeout, an unknown host or a refused
                        // connection end here and are reported on the main thread with the
                        // exception text.
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                SLCommonUtils.log("请求地址：" + reqUrl + "\n返回异常：" + e.toString());
                                SLHttpParamUtil.failureCallback(e.toString(), callback);
                            }
                        });
                    }
                }
            };

            // Marked as a daemon, so a pending request does not on its own keep the VM running.
            thread.setDaemon(true);
            thread.start();
        } catch (final Exception e) {
            // Reached only when building the body fails, before any thread is started, so no
            // network call is made for this request.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    SLCommonUtils.log("请求地址：" + reqUrl + "\n返回异常：" + e.toString());
                    SLHttpParamUtil.failureCallback(e.toString(), callback);
                }
            });
        }
    }

    /**
     * Created with the instance as a field initializer; the failure paths post through it so those
     * callbacks run on the main looper.
     */
    private Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Reads 1024-byte chunks until read returns -1, closes both streams, then decodes the bytes
     * once with the platform charset. Decoding at the end keeps a multi-byte character that spans
     * two chunks intact, but the whole reply is held in memory.
     */
    private String streamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }
        byteArrayOutputStream.close();
        inputStream.close();
        return new String(byteArrayOutputStream.toByteArray());
    }
}
