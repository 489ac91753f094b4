/*
 * Starts the floating ball and requests its plugin, with a three-second fallback so the startup
 * step finishes even without an answer. The plugin callback and the main-thread timeout race to
 * call callbackAndFinish. callbackState lets only the first of them send key_floating and
 * notifyFinish.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.floatball.api.FloatBallControl;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitFloatingBallRouteService extends BaseRouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is set only after requestPlugin is called, so on the first run a result delivered
     * synchronously sees it as null.
     */
    public Handler handler;
    public Runnable timeoutRunnable;

    // 防止handler或真实回调地任意一处对finish进行调用从而导致执行动作重复地情况出现
    public final AtomicBoolean callbackState = new AtomicBoolean(false);

    private void callbackAndFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7447, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // getAndSet makes the check and the mark one atomic step, so a timeout and a plugin result
        // arriving together still finish only once.
        if (callbackState.getAndSet(true)) {
            return;
        }
        CallbackManager.getInstance().getCallback().callback("key_floating", new Bundle());
        notifyFinish();
    }

    @Override
    public void process() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7446, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reset here so that a later run of this step can finish again.
        this.callbackState.set(false);
        FloatBallControl.getInstance().init();
        FloatBallControl.getInstance().requestPlugin(new FloatBallControl.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onFloatBallResult(Boolean available) {
                if (PatchProxy.proxy(new Object[]{available}, this, changeQuickRedirect, false, 7449, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The pending timeout is cancelled when the handler is set. If it cannot be
                // cancelled, or has already run, the flag in callbackAndFinish absorbs the second
                // call.
                if (InitFloatingBallRouteService.this.handler != null && InitFloatingBallRouteService.this.timeoutRunnable != null) {
                    InitFloatingBallRouteService.this.handler.removeCallbacks(InitFloatingBallRouteService.this.timeoutRunnable);
                }
                InitFloatingBallRouteService.this.callbackAndFinish();
            }

            @Override
            public void result(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 7450, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                onFloatBallResult((Boolean) obj);
            }
        });
        this.handler = new Handler(Looper.getMainLooper());
        Runnable timeout = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7451, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                InitFloatingBallRouteService.this.callbackAndFinish();
            }
        };
        this.timeoutRunnable = timeout;
        // After 3000 ms with no plugin result, the step finishes anyway with the same key_floating
        // callback.
        this.handler.postDelayed(timeout, 3000);
    }

    @Override
    public String name() {
        return "/init/floating_ball";
    }
}
