// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action, vendor AAR, not served by any
// registry). It reports nothing to Tencent: init and the user id are kept in ActionUtils.SENT with
// the actions, so a caller can read back what would have been reported.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static void init(Context context, String appId, String secretKey) {
        ActionUtils.SENT.add("init " + appId);
    }

    public static void setUserUniqueId(String userId) {
        ActionUtils.SENT.add("setUserUniqueId " + userId);
    }
}
