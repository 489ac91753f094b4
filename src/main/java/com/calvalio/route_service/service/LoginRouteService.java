/*
 * Picks which login page to open. An explicit login_type in the params chooses the page through
 * generatePostcardByType. Without one, process falls back in order to auto login for a logged-in
 * user, then the saved login record, then OAuth login when the OAuth check passes, and finally
 * phone login. Cloud game environments skip all of this and open the cloud login page.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.OAuthUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.List;

public class LoginRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String type;
    public UserInfoService userInfoService;
    /**
     * This value is kept across calls. Once the record or auto case sets it, every later postcard
     * this object builds carries it.
     */
    public UserInfoModel userInfo;

    /**
     * Maps a login type string to a router postcard; the record and auto cases also load the user
     * to pass along.
     */
    private Postcard generatePostcardByType(String loginType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{loginType}, this, changeQuickRedirect, false, 7459, new Class[]{String.class}, Postcard.class);
        if (proxy.isSupported) {
            return (Postcard) proxy.result;
        }
        // TextUtils.isEmpty covers null, so the switch never receives null, and an empty type
        // becomes phone.
        if (TextUtils.isEmpty(loginType)) {
            loginType = "phone";
        }
        // -1 stays for unknown strings, which reach the innermost else and open phone login, the
        // same as "phone" (6). For example, "record" gives 4 and opens the login record page.
        int typeIndex = -1;
        switch (loginType) {
            case "account":
                typeIndex = 1;
                break;
            case "record":
                typeIndex = 4;
                break;
            case "auto":
                typeIndex = 5;
                break;
            case "again":
                typeIndex = 3;
                break;
            case "apple":
                typeIndex = 2;
                break;
            case "oauth":
                typeIndex = 0;
                break;
            case "phone":
                typeIndex = 6;
                break;
            default:
                break;
        }
        Postcard navigation;
        if (typeIndex != 0) {
            if (typeIndex != 1) {
                if (typeIndex != 2) {
                    if (typeIndex != 3) {
                        if (typeIndex != 4) {
                            if (typeIndex != 5) {
                                navigation = Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity");
                            } else {
                                UserInfoModel login = UserInfoUtils.isLogin();
                                if (login != null) {
                                    this.userInfo = login;
                                }
                                navigation = Router.getInstance().build("/gsc_auto_login_library/AutoLoginActivity");
                            }
                        } else {
                            // Takes the first stored user; an empty or null list leaves userInfo
                            // as it was.
                            List<UserInfoModel> list = UserInfoDb.getInstance().getUserList();
                            if (list != null && list.size() > 0) {
                                this.userInfo = list.get(0);
                            }
                            navigation = Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity");
                        }
                    } else {
                        navigation = Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity");
                    }
                } else {
                    navigation = Router.getInstance().build("/gsc_apple_library/AppleLoginWebActivity");
                }
            } else {
                navigation = Router.getInstance().build("/gsc_account_login_library/AccountLoginActivity");
            }
        } else {
            navigation = Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity");
        }
        // A known user is put into the postcard as "model" and also stored in userInfoService.
        UserInfoModel userInfoModel = this.userInfo;
        if (userInfoModel != null) {
            navigation.withParcelable("model", userInfoModel);
            this.userInfoService.setUserInfo(this.userInfo);
        }
        return navigation;
    }

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7458, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Either cloud-game check opens the cloud login page directly and ignores login_type.
        if (CommonTools.isCloudGame() || CommonTools.isCloudGameEnv()) {
            Router.getInstance().build("/gsc_cloud_login_library/YyxLoginActivity").navigation();
            return;
        }
        // With null params, type keeps its previous value, so a repeated call can still take the
        // typed path.
        Bundle bundle = this.params;
        if (bundle != null) {
            this.type = bundle.getString("login_type");
        }
        if (!TextUtils.isEmpty(this.type)) {
            generatePostcardByType(this.type).navigation();
            return;
        }
        // With no type given, the current logged-in user is preferred and passed to auto login as
        // "model".
        UserInfoModel login = UserInfoUtils.isLogin();
        if (login != null) {
            Router.getInstance().build("/gsc_auto_login_library/AutoLoginActivity").withParcelable("model", login).navigation();
            return;
        }
        List<UserInfoModel> list = UserInfoDb.getInstance().getUserList();
        // The first saved user is used for the record page. An empty or null list moves on to the
        // OAuth check.
        if (list != null && list.size() > 0) {
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").withParcelable("model", list.get(0)).navigation();
        } else if (OAuthUtils.isLogin("tv.danmaku.bili")) {
            Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity").navigation();
        } else {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
        }
    }

    @Override
    public String name() {
        return "/auth/login";
    }
}
