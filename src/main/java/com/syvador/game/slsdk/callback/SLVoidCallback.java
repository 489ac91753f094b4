/*
 * Single no-argument action, so it can be passed as a lambda.
 */
package com.syvador.game.slsdk.callback;

/**
 * 无参数回调
 */
public interface SLVoidCallback {

    void run();
}
