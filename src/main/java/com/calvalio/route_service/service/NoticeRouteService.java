/*
 * Fetches the notice list and uses its open_login field to decide whether login may go on or the
 * game is told login is closed.
 */
package com.calvalio.route_service.service;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.model.NoticeListResModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cobbler.patch.PatchProxy;

import com.google.gson.Gson;

/**
 * @desc:公告信息
 **/
public class NoticeRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ICommonService commonService;

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7461, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // commonService must be set before process runs; in this code the step ends only from
        // onSuccess.
        this.commonService.getNoticeList(new InCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7463, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Login stays open unless the result parses with open_login exactly "0". An empty
                // result, or any other value such as "1", finishes the step.
                if (TextUtils.isEmpty(result) || !TextUtils.equals("0", new Gson().fromJson(result, NoticeListResModel.class).open_login)) {
                    NoticeRouteService.this.notifyFinish();
                    return;
                }
                // "0" interrupts the route and reports the close to the game with the code and
                // message given here.
                NoticeRouteService.this.notifyInterrupt();
                UserInfoUtils.callback2GameClose("91001", "关闭登入");
            }
        });
    }

    @Override
    public String name() {
        return "/auth/notice";
    }
}
