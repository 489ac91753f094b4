/*
 * Asks the force-update service, looked up through the router, for its update check and maps the
 * answer onto the startup route. Success finishes this step and failure cancels the route.
 */
package com.calvalio.route_service.service;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.IFroceService;
import com.calvalio.cobbler.patch.PatchProxy;

public class InitForceUpdateRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ((IFroceService) Router.getInstance().build("/gsc_force_update_library/ForceUpdateInterface").navigation()).getForceUpData(new In2Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Nothing happens here; only onSuccess and onFailed end the step.
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7454, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A failed check uses the cancel outcome rather than interrupt, and the failure
                // message is not used to decide anything.
                InitForceUpdateRouteService.this.notifyCancel();
            }

            @Override
            public void onSuccess(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7453, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The result string is not inspected; any success callback finishes the step.
                InitForceUpdateRouteService.this.notifyFinish();
            }
        });
    }

    @Override
    public String name() {
        return "/init/force_update";
    }
}
