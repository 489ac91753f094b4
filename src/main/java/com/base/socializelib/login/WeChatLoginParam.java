/*
 * Login request of type "WEIXIN" carrying the app id for the WeChat SDK.
 */
package com.base.socializelib.login;

public class WeChatLoginParam extends BaseLoginParam {

    private final String appId;

    public WeChatLoginParam(String appId) {
        super("WEIXIN");
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
