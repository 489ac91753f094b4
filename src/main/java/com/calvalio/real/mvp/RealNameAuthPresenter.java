/*
 * Sends the name and ID card to the security service and parses its JSON reply into the real-name
 * model. A reply with code "0" first stores the real name, then reaches onAuthSuccess; any other
 * code goes to onAuthFailed with the parsed model.
 */
package com.calvalio.real.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.real.model.RealNameResModel;

import com.google.gson.Gson;

/**
 * Submits a real name through the real-name SDK; a verified user is stored as verified.
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {

    public void submitRealName(final String uid, final String realName, String idCard, ISecurityService securityService,
                               Object extra, int type, Context context) {
        securityService.realNameAuth(uid, realName, idCard, new InCallback() {
            @Override
            public void onSuccess(String result) {
                // A fresh Gson parses each reply, and fields absent from the JSON stay null.
                RealNameResModel resModel = new Gson().fromJson(result, RealNameResModel.class);
                if (TextUtils.equals("0", resModel.code)) {
                    saveRealName(uid, realName);
                    view.onAuthSuccess(resModel);
                } else {
                    view.onAuthFailed(resModel);
                }
            }
        });
    }
}
