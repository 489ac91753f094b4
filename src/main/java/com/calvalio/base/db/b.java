package com.calvalio.base.db;

/**
 * The stored current user of this device.
 */
public class b {
    private static final b instance = new b();

    public static b b() {
        return instance;
    }

    /** No user is stored as the current one any more; the list of users who logged in stays. */
    public void g() {
        UserInfoDb.getInstance().clearCurrentUid();
    }
}
