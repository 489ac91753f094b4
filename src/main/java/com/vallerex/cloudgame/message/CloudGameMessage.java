package com.vallerex.cloudgame.message;

/**
 * Settings of the cloud-game message channel.
 */
public class CloudGameMessage {
    /** Logs the handlers' and the message SDK's steps when true. */
    public static boolean isLog = false;
}
