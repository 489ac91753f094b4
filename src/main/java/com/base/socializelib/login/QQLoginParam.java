/*
 * Login request of type "QQ" carrying the app id the QQ login passes on.
 */
package com.base.socializelib.login;

public class QQLoginParam extends BaseLoginParam {

    private final String appId;

    public QQLoginParam(String appId) {
        super("QQ");
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
