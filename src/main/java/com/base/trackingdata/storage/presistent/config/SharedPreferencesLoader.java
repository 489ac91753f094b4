/*
 * Opens a private preferences file on one shared background daemon thread and returns a Future, so
 * the disk read leaves the caller's thread. The Future is what PersistentIdentity waits on.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程加载偏好文件，调用方拿到 Future，需要时再等待
 */
public class SharedPreferencesLoader {
    private static final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tracking-preferences");
        // As a daemon thread, the loader does not keep the process alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public Future<SharedPreferences> loadPreferences(final Context context, final String name) {
        return loader.submit(() -> context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
