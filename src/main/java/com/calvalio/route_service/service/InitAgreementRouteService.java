/*
 * Runs the agreement step of the startup route. It uses the game type, config switches and the
 * stored agreement tag to decide whether an agreement page must be shown. When a page opens,
 * process returns without finishing, and the cb_web callback registered first ends the step once
 * the page reports back. Finishing always sends key_agreement before notifyFinish. A decline
 * instead interrupts the route and sends key_exit.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.device.DeviceUtil;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.cobbler.patch.PatchProxy;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc:初始化协议
 **/
public class InitAgreementRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The callback is registered before any page is opened, so it is in place before a page can
     * report a result.
     */
    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7442, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callback(Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 7443, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // A null bundle skips all parsing and goes straight to key_agreement and
                    // notifyFinish, so the step still completes.
                    if (bundle != null) {
                        String webValue = bundle.getString("bundle_web_value");
                        String value = bundle.getString("bundle_value");
                        // Both values empty counts as a failed result: the exception is caught
                        // below, CommonUtils.isAgreementFailed is set, and the step still
                        // finishes.
                        if (TextUtils.isEmpty(webValue) && TextUtils.isEmpty(value)) {
                            throw new IllegalStateException("failed to resolve agreement result");
                        }
                        // Wiki games read the plain value. "0" means declined and ends the route
                        // with key_exit and no finish. "1" stores the tag and privacy consent. Any
                        // other value changes nothing.
                        if (GSCBaseConfig.getInstance().isWikiGame()) {
                            if (TextUtils.equals(value, "0")) {
                                InitAgreementRouteService.this.notifyInterrupt();
                                CallbackManager.getInstance().getCallback().callback("key_exit", new Bundle());
                                return;
                            }
                            if (TextUtils.equals(value, "1")) {
                                TagUtils.putInitialAgreementTag();
                                DeviceUtil.getInstance().setAgreePrivacyPolicy();
                            }
                        }
                        // Cooperation games read webValue as JSON, with the same "0"/"1" meaning
                        // on its status field. A game flagged as both types runs both blocks
                        // unless the first one returns.
                        if (GSCBaseConfig.getInstance().isCooperationGame()) {
                            // If webValue is empty or not valid JSON, the parse or the status read
                            // throws, and the catch below marks the agreement as failed.
                            JSResModel model = new Gson().fromJson(webValue, JSResModel.class);
                            if (TextUtils.equals(model.status, "0")) {
                                InitAgreementRouteService.this.notifyInterrupt();
                                CallbackManager.getInstance().getCallback().callback("key_exit", new Bundle());
                                return;
                            }
                            if (TextUtils.equals(model.status, "1")) {
                                TagUtils.putInitialAgreementTag();
                                GSCBaseConfig.getInstance().markAgreementAccepted();
                                DeviceUtil.getInstance().setAgreePrivacyPolicy();
                                // Per-user acceptance is recorded only when a uid is stored.
                                String uid = UserInfoDb.getInstance().getCurrentUid();
                                if (!TextUtils.isEmpty(uid)) {
                                    GSCBaseConfig.getInstance().markUserAgreed(uid);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure only sets this flag and then falls through to the same
                    // key_agreement and finish as a success.
                    CommonUtils.isAgreementFailed = true;
                }
                // Reached on accept, on any unrecognized value and on failure. Only the decline
                // branches return before it.
                CallbackManager.getInstance().getCallback().callback("key_agreement", new Bundle());
                InitAgreementRouteService.this.notifyFinish();
            }
        });
        String cooperationEvent = "agreement_cooperation_game";
        String uid;
        Map<String, String> hashMap;
        // When the wiki tag already exists, this check falls through to the cooperation checks
        // instead of finishing.
        if (GSCBaseConfig.getInstance().isWikiGame() && GSCBaseConfig.getInstance().isWikiAgreementEnabled()) {
            // With no stored tag, the page opens and process returns, and the cb_web callback
            // finishes the step later.
            if (!TagUtils.isInitialAgreementTagExist()) {
                AgreementUtils.openAgreement(0, 5);
                hashMap = new HashMap<>();
                hashMap.put("initial_tag_exist", "false");
                logEvent("agreement_wiki_game", hashMap);
                return;
            }
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
        }
        if (GSCBaseConfig.getInstance().isCooperationGame()) {
            // These checks run in a fixed order, and the first match opens a page and returns. The
            // order is: first-time agreement, a general update, an update for the current user,
            // then a user who has not agreed yet. Each logs which case fired under the same event
            // name.
            if (!TagUtils.isInitialAgreementTagExist() && GSCBaseConfig.getInstance().isAgreementEnabled() && GSCBaseConfig.getInstance().isInitialAgreementEnabled()) {
                AgreementUtils.openAgreement(1, 1);
                hashMap = new HashMap<>();
                hashMap.put("initial_tag_exist", "false");
                logEvent(cooperationEvent, hashMap);
                return;
            }
            if (GSCBaseConfig.getInstance().hasAgreementUpdate() && GSCBaseConfig.getInstance().isAgreementUpdateEnabled() && GSCBaseConfig.getInstance().isAgreementUpdatePromptEnabled()) {
                AgreementUtils.openAgreement(1, 0);
                hashMap = new HashMap<>();
                hashMap.put("update", "true");
                logEvent(cooperationEvent, hashMap);
                return;
            }
            // The per-user checks are skipped when no uid is stored.
            uid = UserInfoDb.getInstance().getCurrentUid();
            if (!TextUtils.isEmpty(uid)) {
                if (GSCBaseConfig.getInstance().hasAgreementUpdateForUser(uid) && GSCBaseConfig.getInstance().isAgreementUpdateEnabled() && GSCBaseConfig.getInstance().isAgreementUpdatePromptEnabled()) {
                    AgreementUtils.openAgreement(1, 0);
                    hashMap = new HashMap<>();
                    hashMap.put("update", "true");
                    hashMap.put("uid", uid);
                    logEvent(cooperationEvent, hashMap);
                    return;
                }
                if (!GSCBaseConfig.getInstance().hasUserAgreed(uid) && GSCBaseConfig.getInstance().isAgreementEnabled()) {
                    AgreementUtils.openAgreement(1, 1);
                    hashMap = new HashMap<>();
                    hashMap.put("update", "false");
                    hashMap.put("uid", uid);
                    logEvent(cooperationEvent, hashMap);
                    return;
                }
            }
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
        }
        // Direct path: no page is needed, so the step reports key_agreement and finishes without
        // waiting for the callback.
        CallbackManager.getInstance().getCallback().callback("key_agreement", new Bundle());
        notifyFinish();
    }

    @Override
    public String name() {
        return "/init/agreement";
    }
}
