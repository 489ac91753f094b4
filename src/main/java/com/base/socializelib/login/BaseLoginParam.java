package com.base.socializelib.login;

/**
 * A login request; the type ("QQ", "WEIXIN", "BILI", "apple") picks the platform.
 */
public class BaseLoginParam {

    private final String type;

    /**
     * Each subclass fixes its own type; here any string is kept as given.
     */
    public BaseLoginParam(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
