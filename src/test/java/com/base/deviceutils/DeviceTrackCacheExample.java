/*
 * A runnable walkthrough of three calls a host app makes: an asynchronous device-info request, a
 * tracking value persisted and read back, and two stats updates to today's file whose totals are
 * printed.
 */
package com.base.deviceutils;

import android.app.Application;

import com.android.data.sdk.utils.FileCacheUtils;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Example (README): device info, the tracking store and the stats file cache, as a host app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrackCacheExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseDevice.getInstance().init(app, "1.0", "udid-example", null);
        // Reuses the test's callback, whose await idles the main looper until the answer comes.
        BaseDeviceTest.Result result = new BaseDeviceTest.Result(1);
        BaseDevice.getInstance().getDeviceInfoAsync(result, "brand", "model", "os", "osapi", "lang", "net");
        for (Map.Entry<String, String> entry : result.await().entrySet()) {
            System.out.println("device " + entry.getKey() + " = " + entry.getValue());
        }

        // The loader is initialised before any loadPersistent call.
        PersistentLoader.initLoader(app);
        PersistentLoader.loadPersistent("LOGINID").commit("player-42");
        System.out.println("tracking LOGINID = " + PersistentLoader.loadPersistent("LOGINID").get());

        String file = "stats_" + FileCacheUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        FileCacheUtils.updateStats(app, "example", "stats", file, 120, 80);
        // The totals become 120 + 30 = 150 time, 80 + 30 = 110 success and 2 reports, read with
        // type codes 1, 2 and 3.
        FileCacheUtils.updateStats(app, "example", "stats", file, 30, 30);
        System.out.println("stats reports = " + FileCacheUtils.getStatistic(app, "example", "stats", file, 3)
                + ", total time = " + FileCacheUtils.getStatistic(app, "example", "stats", file, 1)
                + ", success time = " + FileCacheUtils.getStatistic(app, "example", "stats", file, 2));
    }
}
