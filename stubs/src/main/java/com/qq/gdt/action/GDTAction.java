// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action, vendor AAR, not served by any
// registry). It reports nothing to Tencent.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static void init(Context context, String appId, String secretKey) {
    }

    public static void setUserUniqueId(String userId) {
    }
}
