package com.calvalio.real_modify.mvp;

import com.calvalio.real_modify.model.RealNameResModel;

/**
 * Answers of the real-name presenter; a page takes the ones it needs.
 */
public interface RealNameAuthView {
    /**
     * Only this method has no default, so every page must handle success. The rest do nothing
     * unless a page overrides them.
     */
    void onAuthSuccess(RealNameResModel resModel);

    default void onAuthFailed(RealNameResModel resModel) {
    }

    default void onAuthFailure(RealNameResModel resModel) {
    }

    default void onSubmitResult(RealNameResModel resModel) {
    }

    default void onFinalResult(RealNameResModel resModel) {
    }

    /** The asked real-name state, unless it is "0". */
    default void onAuthResult(RealNameResModel resModel) {
    }

    /** The asked real-name state "0", with the user's anti-addiction reminder. */
    default void updateFriendlyReminder(RealNameResModel resModel) {
    }
}
