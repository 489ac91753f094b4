package com.calvalio.base.service;

import com.calvalio.base.interfaces.In2Callback;

/**
 * The force-update check, found by its route path: onSuccess lets the game go on, onFailed stops it.
 */
public interface IFroceService {
    /**
     * The result comes only through the callback, not a return value.
     */
    void getForceUpData(In2Callback callback);
}
