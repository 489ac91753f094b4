// Stand-in for the Kuaishou ad-monitor SDK (com.kwai.monitor.log, vendor AAR, not served by any
// registry). It reports nothing to Kuaishou; with the config's debug on, it logs each event it is sent.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {

    private static TurboConfig config;

    private static void record(String line) {
        if (config != null && config.enableDebug) {
            Log.d("TurboAgent", line);
        }
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay " + amount);
    }
}
