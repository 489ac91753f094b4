package com.base.socializelib.interfcace;

/**
 * Answers of a social login; onSuccess carries what the platform returned (e.g. the auth code).
 * Error codes are those of ShareLisener.
 */
public interface ILoginListener {

    void onSuccess(String type, String data);

    void onError(String type, int code, String msg);

    void onCancel(String type, int code);

    /** Gives a login's answer, by its ShareLisener code, to the listener waiting for it, if any. */
    static void answer(ILoginListener listener, String type, int code, String data, String msg) {
        // A null listener drops the answer. Every code but success and cancel, e.g.
        // CODE_NOT_INSTALL, reaches onError with msg.
        if (listener == null) {
            return;
        }
        if (code == ShareLisener.CODE_SUCCESS) {
            listener.onSuccess(type, data);
        } else if (code == ShareLisener.CODE_CANCEL) {
            listener.onCancel(type, code);
        } else {
            listener.onError(type, code, msg);
        }
    }
}
