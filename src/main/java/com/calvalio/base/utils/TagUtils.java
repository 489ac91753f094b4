/*
 * Keeps one boolean mark, whether the initial agreement was accepted, in a private preferences
 * file opened through the router's context. Writes use apply, so they are saved in the background.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.router.launcher.Router;

/**
 * Marks kept on the device: the initial agreement was accepted here.
 */
public class TagUtils {
    private static final String KEY_INITIAL_AGREEMENT = "initial_agreement";

    public static void putInitialAgreementTag() {
        prefs().edit().putBoolean(KEY_INITIAL_AGREEMENT, true).apply();
    }

    /**
     * False both when the mark was never put and after it was removed.
     */
    public static boolean isInitialAgreementTagExist() {
        return prefs().getBoolean(KEY_INITIAL_AGREEMENT, false);
    }

    public static void removeInitialAgreementTag() {
        prefs().edit().remove(KEY_INITIAL_AGREEMENT).apply();
    }

    private static SharedPreferences prefs() {
        return Router.getContext().getSharedPreferences("gsc_tag", Context.MODE_PRIVATE);
    }
}
