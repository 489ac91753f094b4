package com.calvalio.phone_login.utils;

import android.content.Context;

/**
 * The phone login's cache on this device.
 */
public class PhoneLoginCache {
    private static final String PREFS = "gsc_phone_login";

    /** Forgets what the phone login kept. */
    public static void clear(Context context) {
        // Empties the whole preferences file, not single keys; apply writes asynchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
