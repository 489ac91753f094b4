package com.base.socializelib.interfcace;

/**
 * Answers of a social login; onSuccess carries what the platform returned (e.g. the auth code).
 * Error codes are those of ShareLisener.
 */
public interface ILoginListener {

    void onSuccess(String type, String data);

    void onError(String type, int code, String msg);

    void onCancel(String type, int code);
}
