/*
 * Two-branch result; callers here read the failure JSON's message field.
 */
package com.syvador.game.slsdk.callback;

import org.json.JSONObject;

/**
 * 接口请求结果回调
 */
public interface SLResponseCallback {

    void success(JSONObject responseData);

    void failure(JSONObject failureData);
}
