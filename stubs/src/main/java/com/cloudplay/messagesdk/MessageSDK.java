// Stand-in for the cloud-gaming vendor's message SDK (com.cloudplay.messagesdk), which no registry
// serves. It joins the app to the cloud-game host that runs it: here a CloudGameHost in this
// process, once one is started; outside the cloud there is none, so isRunningCloud() is false and
// each send reports false. Replies from the host arrive on the host's thread.
package com.cloudplay.messagesdk;

import android.content.Context;
import android.util.Log;

import com.cloudplay.messagesdk.listener.MessageHandler;
import com.cloudplay.messagesdk.listener.SendListener;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageSDK {
    private static final String TAG = "MessageSDK";
    private static final MessageSDK instance = new MessageSDK();

    private final AtomicInteger mids = new AtomicInteger();
    private volatile CloudGameHost host;
    private volatile MessageHandler handler;
    private volatile boolean debug;

    public static MessageSDK getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Connects to the host that runs this app, if there is one; again after {@link #stop}. */
    public void init(Context context, String packageName) {
        host = CloudGameHost.running();
        log("init " + packageName + (host != null ? ": cloud host connected" : ": no cloud host"));
    }

    public boolean isRunningCloud() {
        return host != null;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public void sendMessage(String text, SendListener listener) {
        String mid = String.valueOf(mids.incrementAndGet());
        CloudGameHost target = host;
        boolean sent = target != null && target == CloudGameHost.running();
        if (sent) {
            target.receive(text, this);
        }
        log("send " + mid + " " + text + (sent ? "" : ": not connected"));
        if (listener != null) {
            listener.onResult(sent, mid);
        }
    }

    /** Disconnects: later replies are dropped and sends fail until the next {@link #init}. */
    public void stop() {
        host = null;
    }

    void deliver(CloudGameHost from, String text) {
        MessageHandler target = handler;
        if (from == host && target != null) {
            log("receive " + text);
            target.onTextMessage(text);
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
