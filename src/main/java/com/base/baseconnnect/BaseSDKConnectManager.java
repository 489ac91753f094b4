package com.base.baseconnnect;

import com.base.router.launcher.Router;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;

/**
 * Joins the SDK to the base libraries: the tracking store learns who is logged in.
 */
public class BaseSDKConnectManager {
    private static final BaseSDKConnectManager instance = new BaseSDKConnectManager();

    public static BaseSDKConnectManager getInstance() {
        return instance;
    }

    /** Keeps the login id that the tracked events carry; "0" when no one is logged in. */
    public void trackLogin(String loginId) {
        // Initialises the loader on every call, so the write below does not depend on earlier
        // setup.
        PersistentLoader.initLoader(Router.getContext());
        PersistentLoader.loadPersistent("LOGINID").commit(loginId);
    }
}
