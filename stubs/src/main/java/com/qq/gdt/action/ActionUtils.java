// Stand-in for the Tencent GDT user-action SDK's standard actions (com.qq.gdt.action, vendor AAR,
// not served by any registry). It reports nothing to Tencent: it keeps each action it is sent in
// SENT, in order, so a caller can read back what would have been reported.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.List;

public class ActionUtils {

    public static final List<String> SENT = new ArrayList<>();

    public static void onRegister(String method, boolean success) {
        SENT.add("onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        SENT.add("onLogin " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency, int value, boolean success) {
        SENT.add("onPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " " + value + " " + success);
    }
}
