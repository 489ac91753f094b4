/*
 * Reads the OAID into a shared static field, then runs the callback on the calling thread.
 */
package com.syvador.game.slsdk.utils;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.syvador.game.slsdk.callback.SLVoidCallback;

/**
 * 获取 OAID 并保存到 SLDeviceUtil.OAID；无论取到与否都回调
 */
public class SLIIdentifierListener {

    public void getDeviceIds(Context context, SLVoidCallback callback) {
        try {
            SLDeviceUtil.OAID = SLCommonUtils.text(DeviceIdentifier.getOAID(context));
            SLCommonUtils.log("oaid:" + SLDeviceUtil.OAID);
        } catch (Exception e) {
            SLCommonUtils.log("获取oaid失败:" + e.toString());
        }
        // Runs after success or failure; on failure OAID keeps its earlier value.
        callback.run();
    }
}
