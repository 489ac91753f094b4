package com.base.socializelib.config;

/**
 * The platform of a direct share: "WEIXIN", "WEIXIN_CIRCL", "QQ", "QZONE", "SINA" or "DYNAMIC".
 */
public class SharePlatform {

    /**
     * ShareTransitHandler compares it exactly; any other value answers CODE_ERROR.
     */
    private final String platform;

    public SharePlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
