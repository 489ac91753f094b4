/*
 * Keeps the tracking config the server sends as one string under the preference key
 * remote_sdk_config. It is read with get and saved with commit.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.config.PersistentIdentity;

import java.util.concurrent.Future;

/**
 * 服务端下发的埋点配置
 */
public class RemoteSDKConfig extends PersistentIdentity {

    public RemoteSDKConfig(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "remote_sdk_config");
    }
}
