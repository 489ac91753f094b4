/*
 * SLAccountActivity continues login from done and does nothing on cancel.
 */
package com.syvador.game.slsdk.callback;

/**
 * 弹窗操作回调
 */
public interface SLUICallback {

    void done();

    void cancel();
}
