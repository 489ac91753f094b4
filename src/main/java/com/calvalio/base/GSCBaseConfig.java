/*
 * Holds the SDK's init config in one shared instance whose public fields nothing in this class
 * assigns, and keeps agreement acceptance in the gsc_agreement preferences. The device's accepted
 * version sits under agreement_version and each user's under agreement_version_<uid>. Comparing a
 * stored version with agreementVersion tells whether a newer agreement must be shown again.
 */
package com.calvalio.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.router.launcher.Router;

/**
 * The SDK's init config (switches and texts from the SDK server) and the agreement versions this
 * device and its users accepted.
 */
public class GSCBaseConfig {
    public static final String GAME_WIKI = "wiki";
    public static final String GAME_COOPERATION = "cooperation";
    private static final GSCBaseConfig instance = new GSCBaseConfig();
    private static final String KEY_VERSION = "agreement_version";

    public String gameType;
    public boolean wikiAgreement;
    public boolean agreement;
    public boolean initialAgreement;
    public boolean agreementUpdate;
    public boolean agreementUpdatePrompt;
    public int agreementVersion;
    public boolean realName;
    public String realNameTopTip;

    public static GSCBaseConfig getInstance() {
        return instance;
    }

    public boolean isWikiGame() {
        // TextUtils.equals counts a null gameType as no match, so an unset type is neither wiki
        // nor cooperation.
        return TextUtils.equals(GAME_WIKI, gameType);
    }

    public boolean isCooperationGame() {
        return TextUtils.equals(GAME_COOPERATION, gameType);
    }

    public boolean isWikiAgreementEnabled() {
        return wikiAgreement;
    }

    public boolean isAgreementEnabled() {
        return agreement;
    }

    public boolean isInitialAgreementEnabled() {
        return initialAgreement;
    }

    public boolean isAgreementUpdateEnabled() {
        return agreementUpdate;
    }

    public boolean isAgreementUpdatePromptEnabled() {
        return agreementUpdatePrompt;
    }

    public boolean isRealNameEnabled() {
        return realName;
    }

    public String getRealNameTopTip() {
        return realNameTopTip;
    }

    /** The device accepted an earlier version of the agreement than the current one. */
    public boolean hasAgreementUpdate() {
        // A device that never accepted is not an update case. With no stored key the result is
        // false even when agreementVersion is 3, while stored 2 against version 3 gives true.
        return prefs().contains(KEY_VERSION) && prefs().getInt(KEY_VERSION, 0) < agreementVersion;
    }

    /** The user accepted an earlier version of the agreement than the current one. */
    public boolean hasAgreementUpdateForUser(String uid) {
        // The same rule applies per user, so a uid that never agreed gives false.
        return hasUserAgreed(uid) && prefs().getInt(KEY_VERSION + "_" + uid, 0) < agreementVersion;
    }

    public boolean hasUserAgreed(String uid) {
        return prefs().contains(KEY_VERSION + "_" + uid);
    }

    public void markAgreementAccepted() {
        // Stores whatever agreementVersion holds now, so the config must be set before marking.
        prefs().edit().putInt(KEY_VERSION, agreementVersion).apply();
    }

    public void markUserAgreed(String uid) {
        prefs().edit().putInt(KEY_VERSION + "_" + uid, agreementVersion).apply();
    }

    private SharedPreferences prefs() {
        // The file is opened through the router's context on each call.
        return Router.getContext().getSharedPreferences("gsc_agreement", Context.MODE_PRIVATE);
    }
}
