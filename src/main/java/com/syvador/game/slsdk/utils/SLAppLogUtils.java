/*
 * Static hooks for app event logging: init, regEvent and payEvent have empty bodies, and the three
 * id getters each return an empty string.
 */
package com.syvador.game.slsdk.utils;

public class SLAppLogUtils {

        public static void init(String appId, String channel) {
    }

        public static void regEvent(String userId,String method) {

    }

        public static void payEvent(String orderId, String currency, String channel, int amount) {

    }

        /**
         * Callers get "" here, never null, so length checks on the result are safe to call.
         */
        public static String iid() {
        return "";
    }

        public static String did() {
        return "";
    }

        public static String ssid() {
        return "";
    }
}
