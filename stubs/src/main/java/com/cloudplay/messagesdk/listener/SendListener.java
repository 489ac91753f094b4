// Stand-in for the cloud-gaming message SDK's SendListener (see MessageSDK).
package com.cloudplay.messagesdk.listener;

public interface SendListener {
    void onResult(boolean result, String mid);
}
