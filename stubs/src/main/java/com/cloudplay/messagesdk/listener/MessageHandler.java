// Stand-in for the cloud-gaming message SDK's MessageHandler (see MessageSDK).
package com.cloudplay.messagesdk.listener;

public interface MessageHandler {
    void onTextMessage(String text);

    void onBinaryMessage(byte[] data);

    void onReady();
}
