package com.calvalio.base.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.router.launcher.Router;

/**
 * Runs a chain of route steps by path, in order, on the main thread: each step is a fresh one from
 * the route table, given the chain's params and the services it asks for. A finished step goes on
 * to the next one; an interrupted or cancelled step stops the chain. The callback hears the end.
 */
public class RouteProcessRunner {
    private static final String TAG = "RouteProcessRunner";
    private final String[] paths;
    private final Bundle params;
    private final Callback callback;
    /**
     * -1 before the first step; next() raises it before reading, so the first step is index 0.
     */
    private int index = -1;

    private RouteProcessRunner(String[] paths, Bundle params, Callback callback) {
        this.paths = paths;
        this.params = params;
        this.callback = callback;
    }

    /** Runs the steps registered under {@code paths} with a copy of {@code params}. */
    public static void run(Bundle params, Callback callback, String... paths) {
        RouteTable.register();
        // A copy, so data the steps add never changes the caller's Bundle; null starts from an
        // empty one.
        new RouteProcessRunner(paths, params == null ? new Bundle() : new Bundle(params), callback).next();
    }

    void onFinish(Bundle data) {
        if (data != null) {
            // A key already in params is replaced by the step's value.
            params.putAll(data);
        }
        next();
    }

    void onStop(BaseRouteProcessService step, boolean cancelled) {
        if (cancelled) {
            // Reports the step's name(), which is also its path in the route table.
            callback.onCancel(step.name());
        } else {
            callback.onInterrupt(step.name());
        }
    }

    private void next() {
        // Steps may finish on any thread; the chain always moves on from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
            return;
        }
        index++;
        // An empty path list finishes at once with the copied params.
        if (index >= paths.length) {
            callback.onFinish(params);
            return;
        }
        String path = paths[index];
        Object step = Router.getInstance().build(path).navigation();
        // A path with no registered step interrupts the chain, reporting that path.
        if (!(step instanceof BaseRouteProcessService)) {
            Log.e(TAG, "no route step for " + path);
            callback.onInterrupt(path);
            return;
        }
        BaseRouteProcessService service = (BaseRouteProcessService) step;
        service.params = params;
        service.runner = this;
        // Provided before process() so the page the step opens can find it; each new step replaces
        // the one before.
        Router.getInstance().provide(RouteProcessService.class, service);
        Router.getInstance().inject(service, null);
        service.process();
    }

    public interface Callback {
        /** Every step finished; {@code params} holds what the steps added. */
        void onFinish(Bundle params);

        void onInterrupt(String path);

        void onCancel(String path);
    }
}
