/*
 * Caches device values as strings in one private preferences file named base_device.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备信息缓存，保存在 base_device 偏好文件中
 */
public class SPUtils {
    private static final String FILE_NAME = "base_device";

    public static Object get(Context context, String key, Object defaultValue) {
        // The default is cast to String, so a non-String default throws ClassCastException.
        return preferences(context).getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        // Stores String.valueOf(value), so 5 reads back as "5" and null as "null". apply() writes
        // to disk asynchronously.
        preferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
