/*
 * Logs a throwable with its stack trace at warning level, always under the same tag.
 */
package com.android.data.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "DataSdk";

    public static void printThrowable(Throwable e) {
        Log.w(TAG, e);
    }
}
