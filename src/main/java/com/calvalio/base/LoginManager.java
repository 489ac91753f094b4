package com.calvalio.base;

import android.os.Bundle;

import com.calvalio.base.service.RouteProcessRunner;

/**
 * Runs the login chain: for the game, whose callback hears the result, and again from the SDK's
 * pages (switch account, an ended session) on the login page of a given login_type, whose result
 * goes to the same callback.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /**
     * The callback of the last login(Bundle, Callback); logins started from the SDK's own pages
     * report to it again.
     */
    private RouteProcessRunner.Callback callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void login(Bundle params, RouteProcessRunner.Callback callback) {
        this.callback = callback;
        // Steps run in this order; a step that is interrupted or cancelled ends the chain there.
        RouteProcessRunner.run(params, callback, "/auth/notice", "/auth/login", "/auth/login_result", "/auth/realname",
                "/auth/tourist_upgrade_realname", "/common/jigsawService");
    }

    public void startLogin(String loginType) {
        Bundle params = new Bundle();
        params.putString("login_type", loginType);
        login(params, callback);
    }

    public void login(String loginType) {
        startLogin(loginType);
    }
}
