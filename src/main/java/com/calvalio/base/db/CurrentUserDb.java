package com.calvalio.base.db;

/**
 * The stored current user of this device.
 */
public class CurrentUserDb {
    /**
     * Holds no state of its own; it only forwards to UserInfoDb.
     */
    private static final CurrentUserDb instance = new CurrentUserDb();

    public static CurrentUserDb getInstance() {
        return instance;
    }

    /** No user is stored as the current one any more; the list of users who logged in stays. */
    public void clearCurrentUser() {
        UserInfoDb.getInstance().clearCurrentUid();
    }
}
