/*
 * Callback for a request that reports success with a result string, failure with a message, and
 * completion.
 */
package com.calvalio.base.interfaces;

public interface In2Callback {
    void onComplete();

    void onFailed(String msg);

    void onSuccess(String result);
}
