/*
 * Reads and writes one string preference under a fixed key, waiting first on a preferences Future
 * that subclasses pass in. Every exception is swallowed, so a caller sees null on a failed read
 * and nothing at all on a failed write.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * 保存在 com.base.trackingdata 偏好文件中的一个值
 */
public abstract class PersistentIdentity {
    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;

    protected PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
    }

    public String get() {
        try {
            // Blocks until the preferences have loaded. A missing key also yields null.
            return loadStoredPreferences.get().getString(persistentKey, null);
        } catch (Exception e) {
            return null;
        }
    }

    public void commit(String value) {
        try {
            loadStoredPreferences.get().edit().putString(persistentKey, value).apply();
        } catch (Exception e) {
        }
    }
}
