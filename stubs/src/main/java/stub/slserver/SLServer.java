package stub.slserver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SL SDK server (https://sdk.gamesdk.example), which no machine here has.
 * An HTTPS server on this machine's port 443, in memory: it checks each request's sign with the
 * app key of the manifest (meta-data sl_app_key) and answers {code, message, data} computed from
 * the request: accounts, SMS codes (the SMS gateway is this process's standard output, one line
 * "SMS phone code" per code), access and sub-account tokens, real-name checks, channel logins,
 * role events and orders, which stay unpaid. A hosts file and a trust store given to the JVM
 * (app/pom.xml, sl.server.jvm) lead the SDK's requests here; the key store is the JVM's
 * javax.net.ssl.keyStore. Web pages are not served.
 */
public class SLServer {

    private static final String BASE = "https://sdk.gamesdk.example";
    private static final long EXPIRES = 7 * 24 * 3600;
    private static SLServer running;

    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> phones = new HashMap<>();
    private final Map<String, Account> channelUsers = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Long> expiry = new HashMap<>();
    private final Map<String, Small> smalls = new HashMap<>();
    private final Map<String, Small> smallTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<JSONObject>> events = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();

    private static class Account {
        String userid, username, password = "", nickname, phone = "", idname = "", idcard = "";
        boolean changedPwd;
        final List<Small> smalls = new ArrayList<>();
    }

    private static class Small {
        String userid, username, nickname, remark = "";
        Account owner;
    }

    private static class Order {
        Small small;
        JSONObject data;
    }

    private SLServer(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Starts the stand-in once per process, with the app key of the app's manifest.
     */
    public static synchronized void start(Context context) throws Exception {
        if (running != null) {
            return;
        }
        String key = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("sl_app_key");
        char[] pass = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            store.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        SLServer stand = new SLServer(key);
        server.createContext("/", stand::handle);
        // the dispatcher thread takes the daemon state of the thread that starts it
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        running = stand;
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String sign = form.remove("sign");
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = fail(1, "请使用POST");
            } else if (sign == null || !sign.equalsIgnoreCase(sign(form))) {
                answer = fail(1001, "签名错误");
            } else {
                synchronized (this) {
                    answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(), form);
                }
                if (answer == null) {
                    status = 404;
                    answer = fail(404, "接口不存在");
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject();
        }
        try {
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * md5 of the values in key order, spaces removed, then the app key; lower-case hex.
     */
    private String sign(Map<String, String> fields) throws Exception {
        StringBuilder values = new StringBuilder();
        for (String value : new TreeMap<>(fields).values()) {
            values.append(value);
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((values.toString().replace(" ", "") + appKey).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private JSONObject answer(String path, String query, Map<String, String> p) throws Exception {
        if (path.startsWith("/apiv3/app/report/event/")) {
            return event(path.substring("/apiv3/app/report/event/".length()), p);
        }
        if (path.startsWith("/apiv3/app/login/channeluser/")) {
            return channelLogin(path.substring("/apiv3/app/login/channeluser/".length()), p);
        }
        switch (path) {
            case "/info/config":
                return ok(new JSONObject().put("float", true).put("fastRegister", true).put("realName", true)
                        .put("constRealName", false).put("preventMystery", true).put("androidPayReal", false));
            case "/info/userpolicy":
                return ok(new JSONObject()
                        .put("user_agreement", "<h3>用户协议</h3><p>渠道 " + p.get("channelid") + " 的游戏账号服务条款。</p>")
                        .put("privace_agreement", "<h3>隐私政策</h3><p>渠道 " + p.get("channelid") + " 收集的设备信息只用于登录与支付。</p>"));
            case "/user/quickReg":
                return quickName();
            case "/user/Reg":
                return register(p);
            case "/apiv3/app/login/pwdtoken":
                return passwordLogin(p);
            case "/apiv3/app/user/sendCode":
                return sendCode(p);
            case "/login/smsAutoToken":
                return phoneLogin(p);
            case "/user/telChgPwd":
                return resetPassword(p);
            case "/login/autoToken":
                return refresh(p);
            case "/user/info":
                return info(p);
            case "/user/realname":
                return realname(p);
            case "/user/smallList":
                return smallList(p);
            case "/user/smallReg":
                return smallReg(p);
            case "/user/remark":
                return remark(p);
            case "/login/smallToken":
                return smallToken(p);
            case "/apiv3/app/order/getUrl":
            case "/apiv3/app/order/create":
                return order(path.endsWith("create"), p);
            case "/apiv3/app/order/pay":
                Order paid = orders.get(query == null ? "" : query.replace("order_sn=", ""));
                return paid == null ? fail(1004, "订单不存在") : ok(paid.data);
            case "/apiv3/app/order/status":
                return orderStatus(p);
            default:
                return null;
        }
    }

    // ---- accounts and tokens ----

    private JSONObject quickName() throws JSONException {
        String name;
        do {
            name = "sl" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pwd.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        return ok(name + "|" + pwd);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String name = text(p, "username");
        String pwd = text(p, "password");
        if (!name.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
            return fail(1003, "账号需为4-20位字母、数字或下划线，字母开头");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return fail(1003, "密码需为6-20位");
        }
        if (accounts.containsKey(name)) {
            return fail(1003, "账号已存在");
        }
        Account account = newAccount(name, name);
        account.password = pwd;
        return ok(new JSONObject().put("userid", account.userid).put("username", name));
    }

    private Account newAccount(String username, String nickname) {
        Account account = new Account();
        account.userid = String.valueOf(++nextId);
        account.username = username;
        account.nickname = nickname;
        accounts.put(username, account);
        newSmall(account, "");
        return account;
    }

    private Small newSmall(Account owner, String remark) {
        Small small = new Small();
        small.userid = String.valueOf(++nextId);
        small.username = "s" + small.userid;
        small.nickname = "小号" + (owner.smalls.size() + 1);
        small.remark = remark;
        small.owner = owner;
        owner.smalls.add(small);
        smalls.put(small.userid, small);
        return small;
    }

    private JSONObject passwordLogin(Map<String, String> p) throws JSONException {
        Account account = accounts.get(text(p, "username"));
        if (account == null || account.password.isEmpty() || !account.password.equals(text(p, "password"))) {
            return fail(1002, "账号或密码错误");
        }
        return ok(token(account));
    }

    private JSONObject token(Account account) throws JSONException {
        String token = hex(16);
        tokens.put(token, account);
        expiry.put(token, System.currentTimeMillis() + EXPIRES * 1000);
        return new JSONObject().put("username", account.username).put("userid", account.userid)
                .put("expires", EXPIRES).put("access_token", token).put("nickname", account.nickname);
    }

    private Account account(Map<String, String> p) {
        String token = text(p, "access_token");
        Long until = expiry.get(token);
        return until == null || until < System.currentTimeMillis() ? null : tokens.get(token);
    }

    private JSONObject refresh(Map<String, String> p) throws JSONException {
        Account account = account(p);
        if (account == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        tokens.remove(text(p, "access_token"));
        expiry.remove(text(p, "access_token"));
        return ok(token(account));
    }

    // ---- SMS codes ----

    private JSONObject sendCode(Map<String, String> p) throws JSONException {
        String phone = text(p, "phonenumber");
        String type = text(p, "type");
        if (!phone.matches("1\\d{10}")) {
            return fail(1003, "手机号格式错误");
        }
        if (!type.equals("smslogin2") && !type.equals("reset")) {
            return fail(1003, "验证码类型错误");
        }
        if (text(p, "ticket").isEmpty() || text(p, "randstr").isEmpty()) {
            return fail(1003, "请先完成图形验证");
        }
        if (type.equals("reset") && !phones.containsKey(phone)) {
            return fail(1003, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "|" + type, code);
        System.out.println("SMS " + phone + " " + code);
        return ok(new JSONObject());
    }

    private boolean takeCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private JSONObject phoneLogin(Map<String, String> p) throws JSONException {
        String phone = text(p, "phonenumber");
        if (!takeCode(phone, "smslogin2", text(p, "code"))) {
            return fail(1003, "验证码错误");
        }
        Account account = phones.get(phone);
        int regFlag = 0;
        if (account == null) {
            account = newAccount(phone, phone.substring(0, 3) + "****" + phone.substring(7));
            account.phone = phone;
            phones.put(phone, account);
            regFlag = 1;
        }
        return ok(token(account).put("regFlag", regFlag));
    }

    private JSONObject resetPassword(Map<String, String> p) throws JSONException {
        String phone = text(p, "phonenumber");
        String pwd = text(p, "password");
        if (pwd.length() < 6 || pwd.length() > 20) {
            return fail(1003, "密码需为6-20位");
        }
        if (!phones.containsKey(phone) || !takeCode(phone, "reset", text(p, "code"))) {
            return fail(1003, "验证码错误");
        }
        Account account = phones.get(phone);
        account.password = pwd;
        account.changedPwd = true;
        return ok(new JSONObject());
    }

    // ---- user info and real name ----

    private JSONObject info(Map<String, String> p) throws JSONException {
        Account account = account(p);
        if (account == null || !account.username.equals(text(p, "username"))) {
            return fail(1002, "登录已失效，请重新登录");
        }
        boolean minor = !account.idcard.isEmpty() && age(account.idcard) < 18;
        int hour = now().get(Calendar.HOUR_OF_DAY);
        String card = account.idcard.isEmpty() ? "" : account.idcard.substring(0, 6) + "********" + account.idcard.substring(14);
        return ok(new JSONObject().put("userid", account.userid).put("username", account.username).put("nickname", account.nickname)
                .put("smallNum", account.smalls.size()).put("phonenumber", account.phone)
                .put("is_real", account.idcard.isEmpty() ? 0 : 1).put("is_change_pwd", account.changedPwd ? 1 : 0)
                .put("is_bind_phone", account.phone.isEmpty() ? 0 : 1)
                // minors play from 20:00 to 20:59 only
                .put("isAllowEnterGame", !minor || hour == 20 ? 1 : 0).put("timeQuantum", minor ? "20-20" : "0-23")
                .put("time", String.valueOf(System.currentTimeMillis()))
                .put("idname", account.idname.isEmpty() ? "" : account.idname.charAt(0) + "*").put("idcard", card));
    }

    private JSONObject realname(Map<String, String> p) throws Exception {
        Account account = account(p);
        if (account == null || !account.userid.equals(text(p, "userid"))) {
            return fail(1002, "登录已失效，请重新登录");
        }
        String name = text(p, "cardname").trim();
        String card = text(p, "idcard").trim().toUpperCase();
        if (name.length() < 2) {
            return fail(1003, "请输入真实姓名");
        }
        if (!validIdCard(card)) {
            return fail(1003, "身份证号码有误");
        }
        account.idname = name;
        account.idcard = card;
        return ok(new JSONObject());
    }

    /**
     * 18 characters: 17 digits with a past birth date at 6..13, then the ISO 7064 MOD 11-2 check.
     */
    private static boolean validIdCard(String card) {
        if (!card.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            if (format.parse(card.substring(6, 14)).after(new Date(System.currentTimeMillis()))) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
    }

    private static int age(String card) {
        Calendar now = now();
        int birth = Integer.parseInt(card.substring(6, 14));
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return (today - birth) / 10000;
    }

    // ---- sub-accounts ----

    private JSONObject smallList(Map<String, String> p) throws JSONException {
        Account account = account(p);
        if (account == null || !account.username.equals(text(p, "username"))) {
            return fail(1002, "登录已失效，请重新登录");
        }
        JSONArray list = new JSONArray();
        for (Small small : account.smalls) {
            list.put(new JSONObject().put("userid", small.userid).put("channelid", text(p, "channelid"))
                    .put("nickname", small.nickname).put("remark", small.remark).put("status", "1"));
        }
        return ok(new JSONObject().put("number", list));
    }

    private JSONObject smallReg(Map<String, String> p) throws JSONException {
        Account account = account(p);
        if (account == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        Small small = newSmall(account, text(p, "remark"));
        return ok(new JSONObject().put("userid", small.userid).put("nickname", small.nickname).put("remark", small.remark));
    }

    private JSONObject remark(Map<String, String> p) throws JSONException {
        Account account = account(p);
        Small small = smalls.get(text(p, "userid"));
        if (account == null || small == null || small.owner != account) {
            return fail(1002, "小号不存在");
        }
        small.remark = text(p, "remark");
        return ok(new JSONObject());
    }

    private JSONObject smallToken(Map<String, String> p) throws JSONException {
        Account account = account(p);
        Small small = smalls.get(text(p, "userid"));
        if (account == null || small == null || small.owner != account) {
            return fail(1002, "小号不存在");
        }
        String token = hex(16);
        smallTokens.put(token, small);
        return ok(new JSONObject().put("userid", small.userid).put("username", small.username)
                .put("nickname", small.nickname).put("access_token", token));
    }

    // ---- channel logins, role events, orders ----

    /**
     * A channel's uid (or, where the channel sends none, its token) maps to one account.
     */
    private JSONObject channelLogin(String channel, Map<String, String> p) throws JSONException {
        String token = first(p, "ch_access_token", "state", "ch_token", "ch_sid");
        String uid = first(p, "ch_uid", "uid", "ssoid", "openid", "ch_open_id", "ch_access_token", "ch_sid");
        if (token.isEmpty() || uid.isEmpty()) {
            return fail(1003, "渠道登录参数错误");
        }
        Account account = channelUsers.get(channel + "|" + uid);
        if (account == null) {
            account = newAccount(channel + "_" + uid, channel + "用户");
            channelUsers.put(channel + "|" + uid, account);
        }
        return ok(token(account));
    }

    private JSONObject event(String name, Map<String, String> p) throws JSONException {
        String userid = "start".equals(name) ? "" : text(p, "userid");
        if (name.isEmpty() || !"start".equals(name) && !smalls.containsKey(userid)) {
            return fail(1003, "用户不存在");
        }
        JSONObject event = new JSONObject(p).put("event", name);
        event.remove("extra_data");
        if (!events.containsKey(userid)) {
            events.put(userid, new ArrayList<>());
        }
        events.get(userid).add(event);
        return ok(new JSONObject().put("event", name).put("count", events.get(userid).size()));
    }

    private JSONObject order(boolean create, Map<String, String> p) throws Exception {
        Small small = smallTokens.get(text(p, "access_token"));
        if (small == null || !small.userid.equals(text(p, "userid"))) {
            return fail(1002, "小号未登录");
        }
        String amount = text(p, "amount");
        if (!amount.matches("[1-9]\\d{0,8}")) {
            return fail(1003, "金额有误");
        }
        Order order = new Order();
        order.small = small;
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + (++nextId);
        JSONObject data = new JSONObject().put("out_trade_no", sn).put("notify_url", BASE + "/apiv3/app/order/notify")
                .put("total_fee", amount).put("game_money", Integer.parseInt(amount) / 10)
                .put("subject", text(p, "productname"))
                .put("body", text(p, "productDesc").isEmpty() ? text(p, "productname") : text(p, "productDesc"))
                .put("role", text(p, "rolename")).put("productname", text(p, "productname"))
                .put("amount", Integer.parseInt(amount)).put("paystatus", "0");
        Map<String, String> signed = new HashMap<>();
        signed.put("out_trade_no", sn);
        signed.put("total_fee", amount);
        signed.put("game_money", String.valueOf(Integer.parseInt(amount) / 10));
        signed.put("notify_url", data.getString("notify_url"));
        data.put("order_sign", sign(signed));
        order.data = data;
        orders.put(sn, order);
        if (create) {
            return ok(new JSONObject(data.toString()).put("url", BASE + "/apiv3/app/order/pay?order_sn=" + sn));
        }
        return ok(new JSONObject().put("uhandle", "https://sdk.game.example/pay/index.html?order_sn=" + sn).put("order_sn", sn));
    }

    private JSONObject orderStatus(Map<String, String> p) throws JSONException {
        Order order = orders.get(text(p, "order_sn"));
        if (order == null || order.small != smallTokens.get(text(p, "access_token"))) {
            return fail(1004, "订单不存在");
        }
        // no payment is ever made here: type 0 names no pay channel
        return ok(new JSONObject().put("paystatus", "0").put("type", 0)
                .put("productname", order.data.getString("productname")).put("amount", order.data.getInt("amount")));
    }

    // ---- helpers ----

    private static Calendar now() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        return now;
    }

    private static String text(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (!text(p, key).isEmpty()) {
                return text(p, key);
            }
        }
        return "";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "成功").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
