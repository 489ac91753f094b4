/*
 * Provides the worker threads for device-info collection through one shared executor.
 */
package com.base.deviceutils.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备信息采集的工作线程池
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    /**
     * The cached pool creates threads on demand and reuses idle ones. Each thread is named
     * "base-device" and is a daemon, so it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "base-device");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadManager getInstance() {
        return instance;
    }

    public Executor startThread() {
        return executor;
    }
}
