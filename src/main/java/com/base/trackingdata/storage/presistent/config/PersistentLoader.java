/*
 * Opens the "com.base.trackingdata" preferences asynchronously through one shared loader and
 * builds persistent identity objects that read from them. initLoader must run before
 * loadPersistent, which throws otherwise. Each object loadPersistent returns is new, but all of
 * them read through the same Future of SharedPreferences held in a static field.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.storage.presistent.LoginId;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.Future;

public class PersistentLoader {
    /**
     * Passed to PatchProxy.proxy at the start of each method; when the returned result reports
     * isSupported, its value is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static  volatile PersistentLoader instance;
    public static Context context;
    /**
     * Static, so each construction replaces the future that every LoginId and RemoteSDKConfig
     * created afterwards will read.
     */
    public static Future<SharedPreferences> storedPreferences;

    public PersistentLoader(Context context) {

        this.context = context.getApplicationContext();

        storedPreferences = (new SharedPreferencesLoader()).loadPreferences(context, "com.base.trackingdata");
    }

    public static PersistentLoader initLoader(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3563,
                new Class[]{Context.class}, PersistentLoader.class);
        if (result.isSupported) {
            return (PersistentLoader) result.result;
        }
        // Only the first call builds the loader; later calls return that instance and do not use
        // their context argument.
        if (instance == null) {
            instance = new PersistentLoader(context);
        }

        return instance;
    }


    public static PersistentIdentity loadPersistent(String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 3564,
                new Class[]{String.class}, PersistentIdentity.class);
        if (result.isSupported) {
            return (PersistentIdentity) result.result;
        }
        if (instance == null) {
            throw new RuntimeException("you should call 'PersistentLoader.initLoader(Context)' first");
        } else {
            // A null or empty tag returns null before the switch, so the switch never sees null.
            if (TextUtils.isEmpty(tag)) {
                return null;
            } else {
                // Matching is exact and case-sensitive: "LOGINID" gives a LoginId, "TRACK_CONFIG"
                // a RemoteSDKConfig, and any other tag, such as "loginid", gives null.
                switch (tag){
                    case "LOGINID":
                        return new LoginId(storedPreferences);
                    case "TRACK_CONFIG":
                        return new RemoteSDKConfig(storedPreferences);
                    default:
                        return null;
                }
            }
        }
    }
}
