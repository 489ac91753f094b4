// Stand-in for the bilibili game SDK's force-update check (route
// /gsc_force_update_library/ForceUpdateInterface): asks BiliServer for the lowest version code that
// may still start and compares the app's own.
package com.calvalio.standin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.service.IFroceService;

public class ForceUpdateService implements IFroceService {

    @Override
    public void getForceUpData(In2Callback callback) {
        Context context = Router.getContext();
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        if (versionCode < BiliServer.getInstance().minVersionCode) {
            callback.onFailed("请更新到最新版本");
        } else {
            callback.onSuccess("{}");
        }
        callback.onComplete();
    }
}
