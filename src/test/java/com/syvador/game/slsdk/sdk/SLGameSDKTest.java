/*
 * Checks two SDK entry points under Robolectric. The first checks that running the application's
 * onCreate fills the SLSDKConfig singleton with the expected channel id, app key, channel name and
 * two channel flags. The second checks that SLGameSDK.sdkInit answers with exactly one failure,
 * never a success, when the app key is empty. It idles the main looper before counting, so any
 * callback posted there has run.
 */
package com.syvador.game.slsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.syvador.game.slsdk.SLApplication;
import com.syvador.game.slsdk.callback.SLResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SLGameSDKTest {
    @Test
    public void applicationFillsChannelIdAndAppKeyFromTheManifest() {
        // A fresh config replaces the singleton first, so values left by earlier tests cannot
        // satisfy the assertions.
        SLSDKConfig.setInstance(new SLSDKConfig());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SLApplication);

        // Robolectric already ran onCreate before the test, but that filled the replaced config,
        // so it is called again to fill the new instance.
        app.onCreate();

        SLSDKConfig config = SLSDKConfig.getInstance();
        assertEquals("1001", config.getChannelId());
        assertEquals("5f9844048b61f26421b3ed6592aa6b82", config.getAppKey());
        assertEquals("bilibili", config.getChannel());
        assertTrue(config.isIs_other());
        assertFalse(config.isIs_syvador());
    }

    @Test
    public void sdkInitWithoutAppKeyFails() throws Exception {
        // This clears the key on the shared singleton without installing a fresh config; the empty
        // key alone must make init fail with code "-1" and the empty-key message.
        SLSDKConfig.getInstance().setAppKey("");
        final List<JSONObject> failures = new ArrayList<>();

        SLGameSDK.instance.sdkInit(Robolectric.setupActivity(Activity.class), new SLResponseCallback() {
            @Override
            public void success(JSONObject responseData) {
                throw new AssertionError("init must not succeed");
            }

            @Override
            public void failure(JSONObject failureData) {
                failures.add(failureData);
            }
        });
        // Failures reach the list only once the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertEquals("-1", failures.get(0).getString("code"));
        assertEquals("appKey不能为空", failures.get(0).getString("message"));
    }
}
