/*
 * Two server calls whose JSON replies are parsed into the real-name model and sorted on code "0".
 * submitRealName stores a verified name and reports success or failure. requestRealNameInfo sends
 * a "0" answer to updateFriendlyReminder and any other code to onAuthResult.
 */
package com.calvalio.real_modify.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.real_modify.model.RealNameResModel;

import com.google.gson.Gson;

/**
 * Submits an updated real name, and asks for the user's real-name state, through the real-name SDK.
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {
    /**
     * Read only by requestRealNameInfo, so it must be set before that call; submitRealName uses
     * its own parameter instead.
     */
    public ISecurityService securityService;

    public void submitRealName(final String uid, final String realName, String idCard, ISecurityService securityService,
                               Object extra, int type, Context context) {
        securityService.realNameAuth(uid, realName, idCard, new InCallback() {
            @Override
            public void onSuccess(String result) {
                RealNameResModel resModel = new Gson().fromJson(result, RealNameResModel.class);
                if (TextUtils.equals("0", resModel.code)) {
                    // The name is saved before onAuthSuccess runs.
                    saveRealName(uid, realName);
                    view.onAuthSuccess(resModel);
                } else {
                    view.onAuthFailed(resModel);
                }
            }
        });
    }

    public void requestRealNameInfo(String accessKey) {
        securityService.realNameInfo(accessKey, new InCallback() {
            @Override
            public void onSuccess(String result) {
                RealNameResModel resModel = new Gson().fromJson(result, RealNameResModel.class);
                if (TextUtils.equals("0", resModel.code)) {
                    view.updateFriendlyReminder(resModel);
                } else {
                    // Any code but "0", such as "-101", lands here.
                    view.onAuthResult(resModel);
                }
            }
        });
    }
}
