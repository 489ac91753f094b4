// Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid, not served by any
// registry). The OAID comes from a phone maker's identifier service, which no machine here has:
// register has nothing to attach to, and getOAID answers "" as on a phone without that service.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public class DeviceIdentifier {

    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
