/*
 * Application subclass that runs the base setup first, then passes itself to
 * GSCPubCommon.applicationAttach.
 */
package com.syvador.game.bilibili;

import com.calvalio.pub.GSCPubCommon;
import com.syvador.game.slsdk.SLApplication;

public class SLBiApplication extends SLApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GSCPubCommon.applicationAttach(this);
    }
}
