package com.vallerex.cloudgame.message.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each task at once on a thread of its own or an idle one, so a long polling task blocks no
 * other.
 */
public class RealTimeThreadPool {
    private static final RealTimeThreadPool instance = new RealTimeThreadPool();
    /**
     * A cached pool has no thread cap and reuses threads that have been idle under sixty seconds.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RealTimeThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
