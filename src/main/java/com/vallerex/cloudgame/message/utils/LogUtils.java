/*
 * Writes debug log lines only while the CloudGameMessage.isLog switch is on.
 */
package com.vallerex.cloudgame.message.utils;

import android.util.Log;

import com.vallerex.cloudgame.message.CloudGameMessage;

public class LogUtils {
    public static void log(String tag, String msg) {
        if (CloudGameMessage.isLog) {
            Log.d(tag, msg);
        }
    }
}
