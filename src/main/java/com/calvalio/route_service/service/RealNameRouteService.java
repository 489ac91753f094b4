/*
 * Sends a user who is not a tourist and has not passed real-name verification to the real-name web
 * page, when the feature is enabled. Every other user finishes the step at once.
 */
package com.calvalio.route_service.service;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cobbler.patch.PatchProxy;

public class RealNameRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    public UserInfoService userInfoService;

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserInfoModel userInfo = this.userInfoService.getUserInfo();
        // With no user info there is nothing to check, so the route is interrupted.
        if (userInfo == null) {
            notifyInterrupt();
            return;
        }
        // realname_verified must equal "1" exactly; any other value, including null, counts as
        // unverified. The page gets the user as "model" and key_from_login as its source, and the
        // step is not finished here.
        if (GSCBaseConfig.getInstance().isRealNameEnabled() && !TextUtils.equals("1", userInfo.realname_verified) && UserInfoUtils.isNoTourist(userInfo.login_type)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model", userInfo).withString("key_from", "key_from_login").navigation();
        } else {
            notifyFinish();
        }
    }

    @Override
    public String name() {
        return "/auth/realname";
    }
}
