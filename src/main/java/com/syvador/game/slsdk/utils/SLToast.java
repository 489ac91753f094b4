/*
 * Shows a normal Toasty toast of the message after SLCommonUtils.text, and does nothing while
 * SLGameSDK.context is null.
 */
package com.syvador.game.slsdk.utils;

import com.syvador.game.slsdk.custom.Toasty;
import com.syvador.game.slsdk.sdk.SLGameSDK;

public class SLToast {

    public static void showToast(String message) {
        if (SLGameSDK.context == null) {
            return;
        }
        Toasty.normal(SLGameSDK.context, SLCommonUtils.text(message)).show();
    }
}
