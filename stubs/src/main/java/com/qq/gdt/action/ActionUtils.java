// Stand-in for the Tencent GDT user-action SDK's standard actions (com.qq.gdt.action, vendor AAR,
// not served by any registry). It reports nothing to Tencent.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
    }

    public static void onLogin(String method, boolean success) {
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency, int value, boolean success) {
    }
}
