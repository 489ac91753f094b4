package com.calvalio.base.utils;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteTable;

/**
 * Opens the agreement page. It answers CallbackManager key "cb_web": "bundle_value" "1"/"0" for a
 * wiki game's agreement (type 0), "bundle_web_value" {"status":"1"/"0"} for a cooperation game's
 * (type 1).
 */
public class AgreementUtils {

    /** {@code mode}: 0 an updated agreement, 1 the first consent, 5 a wiki game's first agreement. */
    public static void openAgreement(int type, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("mode", mode);
        // Returns at once; the answer arrives later through the "cb_web" callback described above.
        Router.getInstance().build(RouteTable.AGREEMENT).with(bundle).navigation();
    }
}
