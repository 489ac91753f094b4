/*
 * Checks the login result held by the user info service and lets the route continue only when its
 * code is "0".
 */
package com.calvalio.route_service.service;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * @desc:登录结果
 **/
public class LoginResultRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    public UserInfoService userInfoService;

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7456, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // userInfoService must be set before process runs. A missing result interrupts with no
        // message. Any other code, e.g. "1", shows custom_message as a toast and then interrupts.
        BaseResModel userInfo = this.userInfoService.getUserInfo();
        if (userInfo == null) {
            notifyInterrupt();
        } else if (TextUtils.equals("0", userInfo.code)) {
            notifyFinish();
        } else {
            ToastUtils.showToast(userInfo.custom_message);
            notifyInterrupt();
        }
    }

    @Override
    public String name() {
        return "/auth/login_result";
    }
}
