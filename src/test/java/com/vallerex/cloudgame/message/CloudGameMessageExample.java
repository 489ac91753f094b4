/*
 * One dynamic proxy implements both listener interfaces and prints every call except reportTrackT.
 * Between steps the main looper is pumped for fixed wall-clock windows, so callbacks posted there
 * are delivered. Nothing is asserted; the printout and the host's received list are the result.
 */
package com.vallerex.cloudgame.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cloudplay.messagesdk.CloudGameHost;
import com.vallerex.cloudgame.message.handler.HmyCloudGameMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Example (README): a game in the cloud-game host stand-in starts the message channel, logs in,
 * pays, sends a custom message and ends; each callback is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameMessageExample {

    @Test
    public void run() throws Exception {
        CloudGameHost host = CloudGameHost.start();
        Context context = RuntimeEnvironment.getApplication();
        // Prints whether the handler sees itself in the cloud; with the host started, the handler
        // test expects true.
        System.out.println("running in the cloud: " + HmyCloudGameMessageHandler.isRunningHmyCloud(context));
        // reportTrackT calls are left out, so the printout holds only the message callbacks.
        Object printer = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CloudGameMessageListener.class, CloudGamePayMessageListener.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("reportTrackT")) {
                        System.out.println(method.getName() + " " + Arrays.toString(args));
                    }
                    return null;
                });
        HmyCloudGameMessageHandler handler = new HmyCloudGameMessageHandler(context);
        handler.init((CloudGameMessageListener) printer);
        // A longer window follows init because it answers in several steps.
        runMainLooper(1500);
        handler.pay("{\"product\":\"gems_60\"}", "alipay", (CloudGamePayMessageListener) printer);
        runMainLooper(500);
        handler.customMessage("hello");
        runMainLooper(500);
        handler.appDestroy();
        System.out.println("the host received: " + host.received);
        host.stop();
    }

    /**
     * Idles the main looper every 20 ms until millis of wall-clock time pass; idle() does not move
     * Robolectric's clock, so delayed time-out messages stay pending. For example, 1500 gives
     * about 75 idles.
     */
    private static void runMainLooper(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
