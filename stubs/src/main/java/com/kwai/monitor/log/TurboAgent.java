// Stand-in for the Kuaishou ad-monitor SDK (com.kwai.monitor.log, vendor AAR, not served by any
// registry). It reports nothing to Kuaishou: it keeps each event it is sent in SENT, in order, so a
// caller can read back what would have been reported.
package com.kwai.monitor.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {

    public static final List<String> SENT = new ArrayList<>();

    private static TurboConfig config;

    private static void record(String line) {
        SENT.add(line);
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
