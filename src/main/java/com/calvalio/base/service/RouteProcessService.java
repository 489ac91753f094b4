package com.calvalio.base.service;

import android.os.Bundle;

/**
 * A step of a route chain. The page a step opens is given the running step under this type and
 * ends it: finish goes on with the chain, interrupt and cancel stop it.
 */
public interface RouteProcessService {
    void process();

    String name();

    /**
     * Same as notifyFinish(null): nothing is added to the params.
     */
    void notifyFinish();

    /** Finishes the step and adds {@code data} to the params of the steps that follow. */
    void notifyFinish(Bundle data);

    void notifyInterrupt();

    void notifyCancel();
}
