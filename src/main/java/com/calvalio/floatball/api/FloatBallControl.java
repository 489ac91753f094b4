package com.calvalio.floatball.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball's plugin: {@link #requestPlugin} answers once the plugin host has said whether the
 * plugin is there ({@link #setPluginResult}); with no host it never answers.
 */
public class FloatBallControl {
    private static final FloatBallControl instance = new FloatBallControl();
    private final List<Callback> waiting = new ArrayList<>();
    private Boolean pluginResult;

    public static FloatBallControl getInstance() {
        return instance;
    }

    /** Starts a new load: an earlier answer and earlier requests are dropped. */
    public synchronized void init() {
        pluginResult = null;
        waiting.clear();
    }

    public void requestPlugin(Callback callback) {
        Boolean result;
        // Reading and enqueuing happen under one lock, so an answer cannot slip in between and
        // leave this request waiting forever.
        synchronized (this) {
            result = pluginResult;
            if (result == null) {
                waiting.add(callback);
                return;
            }
        }
        // Called outside the lock, so the callback may call back into this object.
        callback.result(result);
    }

    /** Called by the plugin host: answers every waiting request. */
    public void setPluginResult(boolean available) {
        List<Callback> answered;
        synchronized (this) {
            pluginResult = available;
            // Copied before unlocking; callbacks then run unlocked, and requests made from them
            // get the stored answer at once.
            answered = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Callback callback : answered) {
            callback.result(available);
        }
    }

    public interface Callback {
        void result(Object obj);
    }
}
