/*
 * Builds the request data and callback results for the SDK's network layer. getExtraData collects
 * device and channel fields into a string map. map2JsonString and transMapToString turn a map into
 * key-sorted JSON text. signData joins a map's non-null values in key order, appends a key and
 * passes the result to SLCryptography.md5. The callback helpers wrap a message in a JSONObject
 * with a string "code" and a "message" and hand it to a SLResponseCallback on the main thread.
 * Every method is static; none holds state of its own, and shared values come from SLDeviceInfo,
 * SLDeviceUtil.OAID and the SLSDKConfig singleton.
 */
package com.syvador.game.slsdk.networking;

import android.os.Handler;
import android.os.Looper;

import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLDeviceInfo;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLAppLogUtils;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLCryptography;
import com.syvador.game.slsdk.utils.SLDeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;

public class SLHttpParamUtil {

    /**
     * 设备及渠道公共参数
     */
    public static HashMap<String, String> getExtraData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceid", SLDeviceInfo.getDeviceId());
        map.put("devicename", SLDeviceInfo.getDeviceName());
        map.put("devicemodel", SLDeviceInfo.getDeviceModel());
        map.put("systemversion", SLDeviceInfo.getAndroidVersion());
        map.put("systemname", SLDeviceInfo.getAndroidSDKLevel());
        map.put("imei", SLDeviceInfo.getImei());
        // OAID is read from a static field, so the value is whatever SLDeviceUtil holds at the
        // moment of the call.
        map.put("oaid", SLDeviceUtil.OAID);
        map.put("os", "android");
        map.put("screen_width", String.valueOf(SLDeviceInfo.getScreenWidth()));
        map.put("screen_height", String.valueOf(SLDeviceInfo.getScreenHeight()));
        map.put("sdkversion", SLDeviceInfo.getMySDKVersion());
        map.put("channel", SLSDKConfig.getInstance().getChannel());
        map.put("ua", SLDeviceInfo.getUserAgent());
        map.put("nettype", SLDeviceInfo.getNetType());
        map.put("osversion", SLDeviceInfo.getAndroidVersion());
        // The tt_ fields are added only when the config flag isTouTiao is set; otherwise deviceid
        // stays the SLDeviceInfo value.
        if (SLSDKConfig.getInstance().isTouTiao) {
            String ssid = SLAppLogUtils.ssid();
            String did = SLAppLogUtils.did();
            String iid = SLAppLogUtils.iid();
            map.put("tt_ssid", ssid);
            map.put("tt_did", did);
            map.put("tt_iid", iid);
            SLCommonUtils.log("toutiao_did:" + did);
            String oaid = SLDeviceUtil.OAID;
            // OAID不可用时使用头条的设备id
            if (("".equals(oaid) || oaid == null || oaid.startsWith("0000") && oaid.endsWith("0000")) && !"".equals(did)) {
                map.put("deviceid", did);
            }
            // Any non-null, non-empty did replaces deviceid whatever the OAID check above decided,
            // so deviceid ends up as the Toutiao did whenever one exists.
            if (did != null && !"".equals(did)) {
                map.put("deviceid", did);
            }
        }
        return map;
    }

    /**
     * 按key排序后拼接所有非空值
     */
    private static String key_sort(HashMap<String, Object> map) {
        // The TreeMap orders keys in natural String order and drops null values. Only the values
        // are joined, so {b:"2", a:"1", c:null} gives "12".
        TreeMap<String, String> sortedMap = new TreeMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                sortedMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String key : sortedMap.keySet()) {
            builder.append(sortedMap.get(key));
        }
        return builder.toString();
    }

    /**
     * 按key排序转为json字符串，值均为字符串
     */
    public static String map2JsonString(HashMap<String, Object> map) {
        // A null value becomes the text "null" through String.valueOf, and every value is quoted
        // as a JSON string, even numbers.
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        StringBuilder builder = new StringBuilder("{");
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            builder.append(JSONObject.quote(key));
            builder.append(":");
            builder.append(JSONObject.quote(value));
            builder.append(",");
        }
        // This drops the trailing comma. An empty map skips the trim and gives "{}".
        String body = keys.isEmpty() ? builder.toString() : builder.substring(0, builder.length() - 1);
        return body + "}";
    }

    public static String transMapToString(Map<String, String> map) {
        // Every space is removed, including spaces inside keys and values, not only the ones
        // between tokens.
        return map2JsonString(new HashMap<>(map)).replace(" ", "");
    }

    /**
     * 签名
     */
    public static String signData(HashMap<String, Object> map, String key) {
        // Spaces are removed from the joined values before the key is appended, and the key itself
        // keeps its spaces. For example, {amount:"1 0", id:"7"} with key "k" hashes "107k".
        return SLCryptography.md5(key_sort(map).replaceAll(" ", "") + key);
    }

    /**
     * 错误回调
     */
    public static void failureCallback(final String errorMsg, final SLResponseCallback callback) {
        // If building the JSONObject throws, the error is only logged and the callback is never
        // called.
        try {
            SLCommonUtils.log("API请求报错：" + errorMsg);
            final JSONObject errorObject = new JSONObject();
            errorObject.put("code", "-1");
            errorObject.put("message", SLCommonUtils.text(errorMsg));
            // Posting to the main Looper makes the callback run later on the UI thread, even when
            // this is called from a background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(errorObject);
                }
            });
        } catch (Exception e) {
            SLCommonUtils.log("API请求异常：" + e.toString());
        }
    }

    /**
     * 错误回调
     */
    public static void errorCall(final String errorMsg, final SLResponseCallback callback) {
        // Same result as failureCallback but nothing is logged, and a failure while building the
        // object is silently dropped.
        try {
            final JSONObject errorObject = new JSONObject();
            errorObject.put("code", "-1");
            errorObject.put("message", SLCommonUtils.text(errorMsg));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(errorObject);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 成功回调
     */
    public static void successCall(final String message, final SLResponseCallback callback) {
        try {
            final JSONObject successObject = new JSONObject();
            successObject.put("code", "0");
            successObject.put("message", SLCommonUtils.text(message));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.success(successObject);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 安全读取boolean值，取值失败时返回false
     */
    public static boolean safeGetKey(JSONObject json, String key) {
        // The result is false when json is null, the key is absent, or the value can't be read as
        // a boolean. org.json getBoolean also accepts the strings "true" and "false", ignoring
        // case.
        boolean jsonKey = false;
        if (json != null && json.has(key)) {
            try {
                jsonKey = (json.getBoolean(key));
            } catch (Exception e) {
                SLCommonUtils.log("JSON取值错误 JSON:" + json.toString() + "  key:" + key);
            }
        }
        return jsonKey;
    }
}
