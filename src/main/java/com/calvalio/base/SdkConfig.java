package com.calvalio.base;

/**
 * Switches of this SDK build that the init config does not carry.
 */
public class SdkConfig {
    /**
     * touristUpgradeRealName is false until something sets the field.
     */
    private static final SdkConfig instance = new SdkConfig();

    /** A tourist who logs in is asked to upgrade with real-name verification. */
    public boolean touristUpgradeRealName;

    public static SdkConfig getInstance() {
        return instance;
    }

    public boolean isTouristUpgradeRealNameEnabled() {
        return touristUpgradeRealName;
    }
}
