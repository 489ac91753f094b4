/*
 * The tourist counterpart of the real-name step. An unverified tourist is sent to the same
 * real-name web page, gated by its own SDK switch.
 */
package com.calvalio.route_service.service;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cobbler.patch.PatchProxy;

public class TouristUpgradeRealNameRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    public UserInfoService userInfoService;

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7466, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserInfoModel userInfo = this.userInfoService.getUserInfo();
        // A missing user interrupts the route.
        if (userInfo == null) {
            notifyInterrupt();
            return;
        }
        // All three conditions must hold: the switch is on, the login type is tourist, and
        // realname_verified is not "1". Otherwise the step finishes. When the page opens, process
        // returns without finishing.
        if (SdkConfig.getInstance().isTouristUpgradeRealNameEnabled() && UserInfoUtils.isTourist(userInfo.login_type) && !TextUtils.equals("1", userInfo.realname_verified)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withString("key_from", "key_from_login").withParcelable("model", userInfo).navigation();
        } else {
            notifyFinish();
        }
    }

    @Override
    public String name() {
        return "/auth/tourist_upgrade_realname";
    }
}
