/*
 * Static readers of device and app facts. Identifiers, screen size and network state come from
 * SLGameSDK.context; brand, model and version come from android.os.Build and system properties.
 * The context-based methods need SLGameSDK.context set first. Each context call sits in a try
 * block that turns any exception, including the one a null context raises, into an empty string, 0
 * or "none".
 */
package com.syvador.game.slsdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syvador.djsd.BuildConfig;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.utils.SLCommonUtils;

/**
 * 设备信息，取自 SLGameSDK.context；取不到时返回空值，从不抛出异常
 */
public class SLDeviceInfo {

    public static String getDeviceId() {
        try {
            return SLCommonUtils.text(Settings.Secure.getString(SLGameSDK.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The brand, not the model; getDeviceModel gives the model.
     */
    public static String getDeviceName() {
        return SLCommonUtils.text(Build.BRAND);
    }

    public static String getDeviceModel() {
        return SLCommonUtils.text(Build.MODEL);
    }

    public static String getAndroidVersion() {
        return SLCommonUtils.text(Build.VERSION.RELEASE);
    }

    public static String getAndroidSDKLevel() {
        // API level as decimal text, e.g. SDK_INT 33 gives "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 需要 READ_PHONE_STATE 权限，没有权限或系统不再提供时返回空
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) SLGameSDK.context.getSystemService(Context.TELEPHONY_SERVICE);
            return SLCommonUtils.text(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMySDKVersion() {
        // Taken at compile time from the com.syvador.djsd BuildConfig.
        return BuildConfig.VERSION_NAME;
    }

    public static int getScreenWidth() {
        try {
            // Pixels in the current orientation, so width and height swap when the device rotates.
            return SLGameSDK.context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getScreenHeight() {
        try {
            return SLGameSDK.context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getUserAgent() {
        // The VM's default HTTP user agent, from the http.agent system property.
        return SLCommonUtils.text(System.getProperty("http.agent"));
    }

    /**
     * 网络类型：wifi、mobile，无网络或未知时为 none
     */
    public static String getNetType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SLGameSDK.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none, as do other connected
            // types such as Ethernet.
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "mobile";
                }
            }
        } catch (Exception e) {
        }
        return "none";
    }
}
