/*
 * Starts the device-identifier lookup through SLIIdentifierListener and, when it completes, logs
 * that and runs the caller's callback.
 */
package com.syvador.game.slsdk.utils;

import com.syvador.game.slsdk.callback.SLVoidCallback;
import com.syvador.game.slsdk.sdk.SLGameSDK;

public class SLDeviceUtil {

    public static String OAID = "";

    public static void initOaidListener(SLVoidCallback callback) {

        SLIIdentifierListener listener = new SLIIdentifierListener();
        listener.getDeviceIds(SLGameSDK.context, new SLVoidCallback() {
            @Override
            public void run() {
                SLCommonUtils.log("初始化 oaid 完成");
                // The callback must be non-null; it runs only when the listener reports
                // completion.
                callback.run();
            }
        });


    }
}
