/*
 * Shows the announcement page as a startup step and waits for the page to report back before
 * finishing.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class InitAnnouncementRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7444, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The callback is registered before navigation so that cb_announcement can end the step.
        // It finishes whatever the bundle holds.
        CallbackManager.getInstance().registerCallback("cb_announcement", new CallbackManager.DataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callback(Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 7445, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                    return;
                }
                InitAnnouncementRouteService.this.notifyFinish();
            }
        });
        // If the router throws while opening the page, no page can send cb_announcement, so the
        // route is interrupted instead.
        try {
            Router.getInstance().build("/gsc_announcement/AnnouncementActivity").navigation();
        } catch (Exception e) {
            notifyInterrupt();
        }
    }

    @Override
    public String name() {
        return "/init/announcement";
    }
}
