/*
 * Binds the stored login user ID to the preference key events_login_id. Reads and writes go
 * through the inherited get and commit.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.config.PersistentIdentity;

import java.util.concurrent.Future;

/**
 * 登录用户 ID
 */
public class LoginId extends PersistentIdentity {

    public LoginId(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "events_login_id");
    }
}
