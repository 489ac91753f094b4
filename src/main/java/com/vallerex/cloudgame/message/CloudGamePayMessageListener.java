package com.vallerex.cloudgame.message;

import java.util.HashMap;

/**
 * Results of a pay in the cloud game; each comes on the main thread, code 0 for success and -1 for
 * a failure or time-out.
 */
public interface CloudGamePayMessageListener {
    void messageInit(int code, String msg, String rsaKey);

    void messagePayStart(int code, String msg, String goodsList);

    void messagePayFinish(int code, String msg, String payType);

    /**
     * Carries no result code, only a tracking event name and its string fields.
     */
    void reportTrackT(String event, HashMap<String, String> extra);
}
