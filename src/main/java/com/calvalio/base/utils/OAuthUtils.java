package com.calvalio.base.utils;

import android.content.pm.PackageManager;

import com.base.router.launcher.Router;

public class OAuthUtils {

    /** Whether the app that can authorize a login ({@code pkg}) is installed on this device. */
    public static boolean isLogin(String pkg) {
        try {
            // Only the lookup's outcome matters; a missing package throws NameNotFoundException,
            // which maps to false.
            Router.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
