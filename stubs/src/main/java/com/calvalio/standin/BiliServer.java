// Stand-in for the bilibili game SDK's servers (accounts and sessions, real-name checks, the init
// config with its notices, announcement and force-update floor, the cashier, event reports), which
// no machine here has. In process, since the SDK names no address for them: a first login under a
// user name makes the account (numeric uid), each login a new session key; a session ends on logout
// or through invalidate(uid). Real name: a name and an 18-character ID card with a valid check
// digit. The cashier takes no payment, so every order stays unpaid. Tests and tries may change the
// public settings.
// Account close: an account's contact is its user name when that is a phone number or an email;
// its roles are the ones it entered (zone reports); a close code goes to the contact (printed
// "SMS <contact> <code>", like the SL server's SMS gateway), and the right code closes the account:
// its sessions end and it can no longer log in.
package com.calvalio.standin;

import android.text.TextUtils;

import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BiliServer implements ICommonService {
    private static final BiliServer instance = new BiliServer();

    /** Every report, session check and order, oldest first, as "event value ...". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Login is open; false makes the notice list close it. */
    public boolean openLogin = true;
    /** The announcement shown at init; null for none. */
    public String announcement;
    /** The lowest app version code that may start; an older app must update. */
    public int minVersionCode;
    /** The init config carries an open jigsaw view. */
    public boolean jigsaw;

    private final Map<String, UserInfoModel> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private long lastUid = 100000000L;

    public static BiliServer getInstance() {
        return instance;
    }

    /** The init answer: the config of the game, or code -1 when an id or the app key is missing. */
    public JSONObject init(String merchantId, String appId, String serverId, String appKey) {
        JSONObject answer = new JSONObject();
        try {
            for (String value : new String[]{merchantId, appId, serverId, appKey}) {
                if (TextUtils.isEmpty(value) || "0".equals(value)) {
                    return answer.put("code", -1).put("message", "应用参数错误");
                }
            }
            JSONObject data = new JSONObject().put("game_type", "cooperation").put("agreement", true)
                    .put("initial_agreement", true).put("agreement_update", true).put("agreement_update_prompt", true)
                    .put("agreement_version", 1).put("realname", true).put("realname_top_tip", "根据国家规定，游戏用户需进行实名认证")
                    .put("tourist_upgrade_realname", false);
            if (jigsaw) {
                data.put("jigsaw", new JSONObject().put("open", true));
            }
            return answer.put("code", 0).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void getNoticeList(InCallback callback) {
        callback.onSuccess("{\"open_login\":\"" + (openLogin ? "1" : "0") + "\"}");
    }

    /** Logs in under {@code name}, making the account on its first login: a new session. */
    public synchronized UserInfoModel login(String name) {
        UserInfoModel user = new UserInfoModel();
        if (TextUtils.isEmpty(name)) {
            user.code = "-1";
            user.custom_message = "请输入用户名";
            return user;
        }
        UserInfoModel account = accounts.get(name);
        if (account != null && closed.contains(account.uid)) {
            user.code = "-1";
            user.custom_message = "账号已注销";
            return user;
        }
        if (account == null) {
            account = new UserInfoModel();
            account.uid = String.valueOf(++lastUid);
            account.uname = name;
            account.realname_verified = "0";
            accounts.put(name, account);
        }
        user.code = "0";
        user.uid = account.uid;
        user.uname = account.uname;
        user.auth_name = account.auth_name;
        user.realname_verified = account.realname_verified;
        user.access_key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(user.access_key, user.uid);
        events.add("login " + user.uid);
        return user;
    }

    /** Whether the session is still valid. */
    public synchronized boolean heartbeat(String accessKey) {
        events.add("heart " + sessions.get(accessKey));
        return sessions.containsKey(accessKey);
    }

    public synchronized void logout(String accessKey) {
        events.add("logout " + sessions.remove(accessKey));
    }

    /** Ends every session of the account, as when it logs in elsewhere. */
    public synchronized void invalidate(String uid) {
        sessions.values().removeAll(Collections.singleton(uid));
    }

    /** Verifies the account's real name; code "0", or "-1" with the reason. */
    public synchronized BaseResModel realName(String uid, String name, String idCard) {
        UserInfoModel account = null;
        for (UserInfoModel each : accounts.values()) {
            if (each.uid.equals(uid)) {
                account = each;
            }
        }
        BaseResModel result = new BaseResModel();
        result.code = "-1";
        if (account == null) {
            result.custom_message = "账号不存在";
        } else if (TextUtils.isEmpty(name)) {
            result.custom_message = "请输入真实姓名";
        } else if (!isIdCard(idCard)) {
            result.custom_message = "身份证号码不正确";
        } else {
            account.realname_verified = "1";
            account.auth_name = name;
            result.code = "0";
        }
        return result;
    }

    /** Takes the order at the cashier; no payment can be taken here, so it stays unpaid. */
    public BaseResModel pay(OrderReqModel order) {
        events.add("pay " + order.out_trade_no + " " + order.total_fee);
        BaseResModel result = new BaseResModel();
        result.code = "1";
        result.custom_message = "订单未支付";
        return result;
    }

    /** Takes a report of the game's app: "event appId uid value ...". */
    public void report(String appId, String uid, String event, String... values) {
        events.add(event + " " + appId + " " + uid + (values.length > 0 ? " " + TextUtils.join(" ", values) : ""));
        if ("zone".equals(event) && uid != null) {
            keepRole(uid, values[2], values[3], values[1]);
        }
    }

    // The real-name SDK (the real-name pages' checks, with the anti-addiction rule for minors) and
    // the tracking of the SDK's pages.
    /** Minors may play on Friday, Saturday and Sunday from 20:00 to 21:00 only. */
    public static final String MINOR_RULE = "根据国家防沉迷规定，未成年人仅可在周五、周六、周日20时至21时进行游戏";
    /** The time the anti-addiction rule reads; null for now. */
    public Calendar time;
    private final Set<String> minors = new HashSet<>();

    /** Takes a tracking event or result log of the SDK's pages: "kind value ...". */
    public void track(String kind, String... values) {
        events.add(kind + " " + TextUtils.join(" ", values));
    }

    /**
     * The real-name SDK's check: as {@link #realName}, but a minor out of play time is refused with
     * "500051" and a verified minor gets the rule as a reminder.
     */
    public synchronized JSONObject realNameAuth(String uid, String name, String idCard) {
        boolean minor = isIdCard(idCard) && minor(idCard);
        try {
            if (minor && !playTime()) {
                return new JSONObject().put("code", "500051").put("message", MINOR_RULE).put("custom_message", MINOR_RULE);
            }
            BaseResModel result = realName(uid, name, idCard);
            if ("0".equals(result.code) && minor) {
                minors.add(uid);
            } else if ("0".equals(result.code)) {
                minors.remove(uid);
            }
            return new JSONObject().put("code", result.code).put("custom_message", result.custom_message)
                    .put("message", "0".equals(result.code) ? "实名认证成功" : result.custom_message)
                    .put("friendly_reminder", minor ? MINOR_RULE : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The real-name state of the session's user: "-101" for an ended session. */
    public synchronized JSONObject realNameInfo(String accessKey) {
        String uid = sessions.get(accessKey);
        try {
            if (uid == null) {
                return new JSONObject().put("code", "-101").put("custom_message", "登录已失效，请重新登录");
            }
            return new JSONObject().put("code", "0").put("friendly_reminder", minors.contains(uid) ? MINOR_RULE : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean minor(String idCard) {
        Calendar now = time != null ? time : Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return today - Integer.parseInt(idCard.substring(6, 14)) < 180000;
    }

    private boolean playTime() {
        Calendar now = time != null ? time : Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        return (day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY) && now.get(Calendar.HOUR_OF_DAY) == 20;
    }

    private static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---- Account close ----

    private final Map<String, Map<String, Map<String, String>>> roles = new HashMap<>();
    private final Map<String, String> closeCodes = new HashMap<>();
    private final Set<String> closed = new HashSet<>();
    private final Random random = new Random();

    /** The account's contacts and roles: data {user_info {mobile, email}, game_role [...]}. */
    public synchronized JSONObject unregisterInfo(String accessKey) {
        UserInfoModel account = bySession(accessKey);
        if (account == null) {
            return answer(-101, "登录已失效", null);
        }
        Map<String, Map<String, String>> own = roles.get(account.uid);
        return answer(0, "", Map.of("user_info", Map.of("mobile", mobile(account), "email", email(account)),
                "game_role", new JSONArray(own == null ? Collections.emptyList() : own.values())));
    }

    /** Sends a close code to the account's phone, else its email: data {contact}. */
    public synchronized JSONObject sendUnregisterCode(String accessKey) {
        UserInfoModel account = bySession(accessKey);
        if (account == null) {
            return answer(-101, "登录已失效", null);
        }
        String contact = mobile(account).isEmpty() ? email(account) : mobile(account);
        if (contact.isEmpty()) {
            return answer(-1, "账号未绑定手机或邮箱", null);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        closeCodes.put(account.uid, code);
        System.out.println("SMS " + contact + " " + code);
        return answer(0, "", Map.of("contact", contact));
    }

    /** Closes the account on the code sent last: data {voucher_no, tips (HTML)}. */
    public synchronized JSONObject closeAccount(String accessKey, String code) {
        UserInfoModel account = bySession(accessKey);
        if (account == null) {
            return answer(-101, "登录已失效", null);
        }
        if (TextUtils.isEmpty(code) || !code.equals(closeCodes.get(account.uid))) {
            return answer(-1, "验证码错误", null);
        }
        closeCodes.remove(account.uid);
        closed.add(account.uid);
        invalidate(account.uid);
        events.add("close " + account.uid);
        String voucher = "UR" + account.uid;
        return answer(0, "", Map.of("voucher_no", voucher, "tips", "账号已注销，注销凭证：<b>" + voucher + "</b>"));
    }

    private synchronized void keepRole(String uid, String roleId, String roleName, String serverName) {
        Map<String, Map<String, String>> own = roles.get(uid);
        if (own == null) {
            own = new LinkedHashMap<>();
            roles.put(uid, own);
        }
        own.put(roleId, Map.of("role_name", roleName, "server_name", serverName));
    }

    private UserInfoModel bySession(String accessKey) {
        String uid = sessions.get(accessKey);
        for (UserInfoModel each : accounts.values()) {
            if (each.uid.equals(uid)) {
                return each;
            }
        }
        return null;
    }

    private static String mobile(UserInfoModel account) {
        return account.uname.matches("1\\d{10}") ? account.uname : "";
    }

    private static String email(UserInfoModel account) {
        return account.uname.contains("@") ? account.uname : "";
    }

    private static JSONObject answer(int code, String message, Map<String, ?> data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        if (data != null) {
            answer.put("data", data);
        }
        return new JSONObject(answer);
    }
}
