package com.base.commonlib.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.base.router.launcher.Router;

public class ToastUtils {

    /** Shows a short toast, on the main thread whichever thread calls. */
    public static void showToast(final String msg) {
        // Posting to the main looper lets any thread call this, since a Toast needs a looper
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Router.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
