package com.vallerex.cloudgame.message;

import java.util.HashMap;

/**
 * Results of the cloud-game message channel for the game; each comes on the main thread, code 0
 * for success and -1 for a failure or time-out.
 */
public interface CloudGameMessageListener {
    void sdkInit(int code, String msg);

    void messageInit(int code, String msg, String rsaKey);

    void messageInitLogin(int code, String msg, String accessKey, String buvid, boolean enablePay);

    void messageCustom(int code, String msg, String custom);

    /**
     * Unlike the other results, this carries no code, only a tracking event name and its string
     * fields.
     */
    void reportTrackT(String event, HashMap<String, String> extra);
}
