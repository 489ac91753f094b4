package com.calvalio.base.service;

import android.os.Bundle;

import com.calvalio.base.utils.UserInfoUtils;

import java.util.Map;

/**
 * Base of the route steps. The runner makes a fresh step for each run, sets {@link #params} and the
 * services it asks for, and calls {@link #process()}; the step, or the page it opened, then ends it
 * once: later answers are dropped.
 */
public abstract class BaseRouteProcessService implements RouteProcessService {
    public Bundle params;
    /**
     * Set by the runner; while it is null the step was never started, and notify calls do nothing.
     */
    RouteProcessRunner runner;
    private boolean ended;

    @Override
    public abstract void process();

    @Override
    public abstract String name();

    @Override
    public void notifyFinish() {
        notifyFinish(null);
    }

    @Override
    public void notifyFinish(Bundle data) {
        if (end()) {
            // The runner then goes on to the next step on the main thread, whatever thread this
            // runs on.
            runner.onFinish(data);
        }
    }

    @Override
    public void notifyInterrupt() {
        if (end()) {
            runner.onStop(this, false);
        }
    }

    @Override
    public void notifyCancel() {
        if (end()) {
            runner.onStop(this, true);
        }
    }

    public void logEvent(String event, Map<String, String> params) {
        UserInfoUtils.trackData(event, params);
    }

    /**
     * The first notify call wins; synchronized so two threads cannot both end the step.
     */
    private synchronized boolean end() {
        if (ended || runner == null) {
            return false;
        }
        ended = true;
        return true;
    }
}
