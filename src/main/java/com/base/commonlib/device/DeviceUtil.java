package com.base.commonlib.device;

import android.content.Context;

import com.base.router.launcher.Router;

/**
 * Device-side state of the SDK: whether the user agreed to the privacy policy on this device.
 */
public class DeviceUtil {
    private static final DeviceUtil instance = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return instance;
    }

    /**
     * apply() writes asynchronously: the flag is visible at once in this process but reaches disk
     * later.
     */
    public void setAgreePrivacyPolicy() {
        Router.getContext().getSharedPreferences("gsc_device", Context.MODE_PRIVATE).edit()
                .putBoolean("agree_privacy_policy", true).apply();
    }
}
