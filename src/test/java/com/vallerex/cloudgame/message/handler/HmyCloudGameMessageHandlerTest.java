/*
 * Tests HmyCloudGameMessageHandler with a CloudGameHost running and without one. Both listeners
 * are proxies that append each callback to one list as "prefix name [args]". await pumps the main
 * looper until a wanted entry appears or about 5 s of real time pass. Timeouts are reached with
 * idleFor, which moves Robolectric's clock and fires delayed messages without real waiting.
 * tearDown stops the host and the MessageSDK singleton so each test starts with no channel.
 */
package com.vallerex.cloudgame.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.cloudplay.messagesdk.CloudGameHost;
import com.cloudplay.messagesdk.MessageSDK;
import com.vallerex.cloudgame.message.CloudGameMessageListener;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HmyCloudGameMessageHandlerTest {
    /**
     * Copy-on-write lets callbacks be appended from any thread while await and the failure
     * messages read the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final CloudGameMessageListener messages = listener(CloudGameMessageListener.class, "m.");
    private final CloudGamePayMessageListener pays = listener(CloudGamePayMessageListener.class, "p.");
    private CloudGameHost host;
    private HmyCloudGameMessageHandler handler;

    @Before
    public void setUp() {
        handler = new HmyCloudGameMessageHandler(RuntimeEnvironment.getApplication());
        handler.getMainDelayHandler();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
        // The MessageSDK singleton is stopped even when a test started no host.
        MessageSDK.getInstance().stop();
    }

    @Test
    public void startsLogsInAndFailsTheKeyStepOnThePlaceholderKey() throws Exception {
        host = CloudGameHost.start();
        assertTrue(HmyCloudGameMessageHandler.isRunningHmyCloud(RuntimeEnvironment.getApplication()));
        handler.setCloudGamePayMessageListener(pays);
        handler.init(messages);

        // This is read without waiting, so the sdkInit callback must arrive during init itself.
        assertEquals("m.sdkInit [0, message server start success]", calls.get(0));
        // The key step fails, and both listeners hear of it; rsa_key stays null afterwards.
        await("p.messageInit [-1, rsa_keymessage failure, null]");
        await("m.messageInit [-1, rsa_keymessage failure, null]");
        // The login callback carries the host's accessKey and buvid.
        await("m.messageInitLogin [0, loginCOMMAND_LOGIN message success, " + host.accessKey + ", " + host.buvid + ", true]");
        await(() -> host.received.contains("{\"type\":\"login\"}"));
        assertNull(handler.rsa_key);
        // Thirty seconds of clock pass after every step has answered; no step's time-out may fire
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(calls.toString(), calls.toString().contains("time out"));
    }

    @Test
    public void paysSendsCustomMessagesWithoutTheirDataWhenTheKeyStepFailedAndEnds() throws Exception {
        host = CloudGameHost.start();
        handler.init(messages);

        // Only the pay type reaches the host and the start callback; the product JSON is not sent.
        handler.pay("{\"product\":\"gems\"}", "alipay", pays);
        await("p.messagePayStart [0, Pay Start, {\"pay_type\":\"alipay\"}]");
        await("p.messagePayFinish [0, Pay Finish, alipay]");
        handler.customMessage("hello");
        // The custom callback's last argument is empty, and the host gets only the message type.
        await("m.messageCustom [0, customCOMMAND_CUSTOM message success, ]");
        assertTrue(host.received.contains("{\"type\":\"pay\",\"pay_type\":\"alipay\"}"));
        assertTrue(host.received.contains("{\"type\":\"custom\"}"));
        // Six minutes covers the longest wait in the no-host test, 5 s + 295 s = 300 s for the pay
        // finish, so no answered step's time-out may fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(calls.toString(), calls.toString().contains("time out"));

        // appDestroy sends Destroy as the last message and leaves MessageSDK no longer running in
        // the cloud.
        handler.appDestroy();
        assertEquals("{\"type\":\"Destroy\"}", host.received.get(host.received.size() - 1));
        assertFalse(MessageSDK.getInstance().isRunningCloud());
    }

    @Test
    public void withoutAHostEachStepTimesOut() throws Exception {
        assertFalse(HmyCloudGameMessageHandler.isRunningHmyCloud(RuntimeEnvironment.getApplication()));
        handler.setCloudGamePayMessageListener(pays);
        handler.init(messages);
        Handler delays = handler.getMainDelayHandler();
        // Both delayed messages, 2110 and 2111, must be queued before the clock moves, so the
        // time-outs below come from init.
        await(() -> delays.hasMessages(2110) && delays.hasMessages(2111));

        // After 5 s the pay listener's init times out; 15 more, 20 s in all, time out the login
        // with null keys and false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await("p.messageInit [-1, message time out, null]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await("m.messageInitLogin [-1, message time out, null, null, false]");
        handler.pay("{}", "alipay", pays);
        // The pay start times out after 5 s, and the finish after 295 s more, 300 s from pay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await("p.messagePayStart [-1, message time out, null]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(295));
        await("p.messagePayFinish [-1, message time out, null]");
    }

    /**
     * Waits for an exact recorded entry, arguments included.
     */
    private void await(String call) throws InterruptedException {
        await(() -> calls.contains(call));
    }

    /** Records each callback but the tracking events as "prefix name [arguments]". */
    private <T> T listener(Class<T> type, String prefix) {
        // Arrays.toString is given the proxy's argument array; a call with no arguments gets null,
        // which prints as "null".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (!method.getName().equals("reportTrackT")) {
                calls.add(prefix + method.getName() + " " + Arrays.toString(args));
            }
            return null;
        }));
    }

    /**
     * Up to 250 rounds of idle plus a 20 ms sleep, about 5 s of real time. The final assertion
     * lists every recorded call on failure.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(calls.toString(), done.getAsBoolean());
    }
}
