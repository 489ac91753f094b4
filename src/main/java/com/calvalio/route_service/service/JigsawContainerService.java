/*
 * Opens the jigsaw container page, passing this step's params through, when the jigsaw view config
 * exists and is open. Otherwise the step finishes immediately.
 */
package com.calvalio.route_service.service;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * @desc:对象拼图的容器
 **/
public class JigsawContainerService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7455, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // When the page opens, process returns without calling notifyFinish.
        if (Jigsaw.getInstance().getViewConfig() == null || !Jigsaw.getInstance().getViewConfig().isOpen()) {
            notifyFinish();
        } else {
            Router.getInstance().build("/gsc_jigsaw/ContainerActivity").with(this.params).navigation();
        }
    }

    @Override
    public String name() {
        return "/common/jigsawService";
    }
}
