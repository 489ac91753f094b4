package com.base.socializelib.interfcace;

/**
 * Answers of a share: the first argument is the platform type ("" when the panel is closed).
 */
public interface ShareLisener {

    /**
     * Login answers reuse these codes. Only 200 and 201 have their own callbacks; every other code
     * goes to onError.
     */
    int CODE_SUCCESS = 200;
    int CODE_CANCEL = 201;
    int CODE_ERROR = 202;
    int CODE_NOT_INSTALL = 203;

    void onSuccess(String type, int code);

    void onError(String type, int code, String msg);

    void onCancel(String type, int code);
}
