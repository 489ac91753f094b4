/*
 * Converts between a JSON array of flat objects and a list of string-to-string maps, the form in
 * which cached records are written to file. For maps holding only strings, text produced by toJson
 * reads back through fromJson to equal maps.
 */
package com.android.data.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 缓存文件内容：字符串键值的记录列表与 JSON 数组互转
 */
public class JsonUtils {

    /**
     * @return 记录列表（LinkedList），内容为空时返回 null
     */
    public static Object fromJson(String json) throws JSONException {
        // Null or empty text gives null rather than an empty list, so callers must null-check the
        // result before iterating.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed text throws JSONException here, and the method lets it propagate.
        JSONArray array = new JSONArray(json);
        LinkedList<Map<String, String>> list = new LinkedList<Map<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            // If any array element is not an object, this throws, and the whole parse fails
            // instead of skipping that record.
            JSONObject item = array.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into their text form, so a stored 5 reads
                // back as "5".
                map.put(key, item.getString(key));
            }
            list.add(map);
        }
        return list;
    }

    public static String toJson(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
