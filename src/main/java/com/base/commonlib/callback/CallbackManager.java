package com.base.commonlib.callback;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks between the SDK's parts: a step registers a {@link DataCallback} under a key and the
 * page it opened answers through {@link #notifyCallback}; the host's global callback hears the
 * SDK's events by key.
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();
    /**
     * A concurrent map, so registering and notifying may happen on different threads.
     */
    private final Map<String, DataCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Only one global callback is held; a later setCallback replaces it and null clears it.
     */
    private GlobalCallback callback;

    public static CallbackManager getInstance() {
        return instance;
    }

    /** A later registration under the same key replaces the earlier one. */
    public void registerCallback(String key, DataCallback dataCallback) {
        callbacks.put(key, dataCallback);
    }

    /** Answers the callback registered under {@code key}, if there is one. */
    public void notifyCallback(String key, Bundle bundle) {
        // Nothing here removes entries, so a key keeps answering each notify until it is replaced.
        DataCallback dataCallback = callbacks.get(key);
        if (dataCallback != null) {
            // The callback runs on the notifying thread.
            dataCallback.callback(bundle);
        }
    }

    public void setCallback(GlobalCallback callback) {
        this.callback = callback;
    }

    public GlobalCallback getCallback() {
        return callback;
    }

    public interface DataCallback {
        void callback(Bundle bundle);
    }

    public interface GlobalCallback {
        void callback(String key, Bundle bundle);
    }
}
