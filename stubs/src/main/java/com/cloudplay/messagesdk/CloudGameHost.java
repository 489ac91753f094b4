// Stand-in for the cloud-game host (the cloud platform that runs the game and talks to it through
// MessageSDK), which no machine here has. In process: start() puts the app in the cloud. After a
// network-like delay, on its own thread, it answers the app's messages in the form the app parses:
// "init" with its AES key wrapped by RSA for its own key pair ("rsa_key"); "initLogin" with the cloud
// user's access key and buvid, pay enabled ("login"); "pay" by opening a pay room ("pay" with what
// the room shows, then "pay_finish" when it closes: nothing is charged); "custom" by echoing its
// data. The app's "login" acknowledgement and "Destroy" are taken without an answer.
package com.cloudplay.messagesdk;

import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class CloudGameHost {
    private static final long DELAY_MILLIS = 100;
    private static volatile CloudGameHost running;

    public final String accessKey = random(16);
    public final String buvid = random(16).toUpperCase();
    /** The key for the messages' data, sent to the app wrapped with {@link #keyPair}'s public key. */
    public final String aesKey = random(8);
    public final KeyPair keyPair;
    /** Every message the app sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();

    private CloudGameHost() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    public static synchronized CloudGameHost start() throws GeneralSecurityException {
        if (running == null) {
            running = new CloudGameHost();
        }
        return running;
    }

    static CloudGameHost running() {
        return running;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
        thread.shutdownNow();
    }

    void receive(String text, MessageSDK client) {
        received.add(text);
        try {
            JSONObject message = new JSONObject(text);
            switch (message.optString("type")) {
                case "init":
                    reply(client, 1, new JSONObject().put("type", "rsa_key").put("data", wrapKey()));
                    break;
                case "initLogin":
                    reply(client, 1, new JSONObject().put("type", "login")
                            .put("bilibili_gamecenter_yyx_access_key", accessKey).put("buvid", buvid)
                            .put("bilibili_gamecenter_yyx_enable_pay", "1"));
                    break;
                case "pay": {
                    String payType = message.optString("pay_type");
                    JSONObject room = new JSONObject().put("pay_type", payType);
                    reply(client, 1, new JSONObject().put("type", "pay").put("data", room.toString()));
                    reply(client, 2, new JSONObject().put("type", "pay_finish").put("pay_type", payType));
                    break;
                }
                case "custom":
                    reply(client, 1, new JSONObject().put("type", "custom").put("data", message.optString("data")));
                    break;
                default:
                    break;
            }
        } catch (JSONException | GeneralSecurityException e) {
            Log.w("CloudGameHost", "cannot answer " + text + ": " + e);
        }
    }

    private void reply(MessageSDK client, int delays, JSONObject message) {
        String text = message.toString();
        try {
            thread.schedule(() -> client.deliver(this, text), delays * DELAY_MILLIS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // stopped meanwhile: no answer
        }
    }

    private String wrapKey() throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        return Base64.encodeToString(cipher.doFinal(aesKey.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
