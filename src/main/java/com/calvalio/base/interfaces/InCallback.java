/*
 * Callback that hears only a request's successful result, as a string.
 */
package com.calvalio.base.interfaces;

public interface InCallback {
    void onSuccess(String result);
}
