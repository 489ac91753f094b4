/*
 * Loads the manifest settings as the process's Application starts, before any of its activities
 * are created.
 */
package com.syvador.game.slsdk;

import android.app.Application;

import com.syvador.game.slsdk.utils.SLConfigManager;

/**
 * SDK 的 Application：启动时读取 Manifest 配置（渠道id、appKey 等）
 */
public class SLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SLConfigManager.initManifestData(this);
    }
}
