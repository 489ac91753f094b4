/*
 * Robolectric tests of BaseDevice's asynchronous device-info requests: key filtering and the
 * merging of init values, the full key set, errors before init or for a null key list, an app-set
 * OAID, and battery facts from a sticky broadcast. Each test first resets the singleton's static
 * state and collects answers through Result.
 */
package com.base.deviceutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A callback that records the last code and data; the tag tells requests apart.
     */
    static class Result implements BaseDeviceCallBack {
        final int tag;
        Map<String, String> data;
        int code = -1;

        Result(int tag) {
            this.tag = tag;
        }

        public int getTag() {
            return tag;
        }

        public void success(int code, Map<String, String> data) {
            this.code = code;
            this.data = data;
        }

        public void error(int code, int errorCode) {
            this.code = code;
        }

        Map<String, String> await() throws InterruptedException {
            // Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each round so
            // answers posted to the main thread get delivered.
            for (int i = 0; i < 1000 && data == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // error leaves data null, so an error answer waits out the loop and then fails this
            // check, as a time-out with code -1 does.
            assertEquals(ExceptionUtils.SUCCESS.getExecptionCode(), code);
            return data;
        }
    }

    @Before
    public void fresh() {
        // BaseDevice keeps its state in statics, so each field is cleared to stop one test's init
        // from leaking into the next.
        BaseDevice.deviceUtils = null;
        BaseDevice.isInited = false;
        BaseDevice.deviceMessagHandle = null;
        BaseDevice.deviceUtilIm = null;
        BaseDevice.removeListKey = null;
        BaseDevice.commonMap.clear();
        BaseDevice.intMap.clear();
        BaseDevice.oaid = "";
    }

    @Test
    public void keysAreReadFilteredAndMergedWithInitValues() throws Exception {
        // Inits with an SDK version, a udid and a list of keys to leave out.
        BaseDevice.getInstance().init(app, "2.1", "udid-1", Collections.singletonList("model"));
        Result result = new Result(1);
        BaseDevice.getInstance().getDeviceInfoAsync(result, "brand", "model", "no_such_key");
        Map<String, String> data = result.await();
        assertEquals(Build.BRAND, data.get("brand"));
        // model is dropped by the init list even though it was asked for. An unknown key still
        // comes back as unknown, and sdkVer and udid are added without being asked for.
        assertFalse(data.containsKey("model"));
        assertEquals("unknown", data.get("no_such_key"));
        assertEquals("2.1", data.get("sdkVer"));
        assertEquals("udid-1", data.get("udid"));
    }

    @Test
    public void fullListWithoutFilterGivesEveryKeyANonEmptyValue() throws Exception {
        BaseDevice.getInstance().init(app);
        Result result = new Result(2);
        BaseDevice.getInstance().getDeviceInfoAsync(result);
        Map<String, String> data = result.await();
        // Without a filter, all 87 keys come back and none is empty.
        assertEquals(87, data.size());
        assertEquals(app.getPackageName(), data.get("pkg_name"));
        for (Map.Entry<String, String> entry : data.entrySet()) {
            assertFalse(entry.getKey(), TextUtils.isEmpty(entry.getValue()));
        }
    }

    @Test
    public void aRequestBeforeInitOrANullKeyListAnswersError() throws Exception {
        Result early = new Result(6);
        BaseDevice.getInstance().getDeviceInfoAsync(early, "brand");
        // This wait does not idle the main looper, so the error before init must arrive without
        // it.
        for (int i = 0; i < 500 && early.code == -1; i++) {
            Thread.sleep(10);
        }
        assertEquals(ExceptionUtils.NULL.getExecptionCode(), early.code);

        BaseDevice.getInstance().init(app);
        Result result = new Result(3);
        BaseDevice.getInstance().getDeviceInfoAsync(result, (String[]) null);
        // Checked with no wait at all, so a null key list is answered at once.
        assertEquals(ExceptionUtils.NULL.getExecptionCode(), result.code);
        assertNull(result.data);
    }

    @Test
    public void oaidSetByTheAppIsReturnedOnItsOwn() throws Exception {
        BaseDevice.setOaid("oaid-9");
        BaseDevice.getInstance().init(app);
        Result result = new Result(4);
        BaseDevice.getInstance().getDeviceInfoAsync(result, "oaid");
        // With no init values, the map holds only the requested OAID, which was set before init.
        assertEquals(Collections.singletonMap("oaid", "oaid-9"), result.await());
    }

    @Test
    public void batteryBroadcastFillsBatteryFacts() throws Exception {
        BaseDevice.getInstance().init(app, null, null, new ArrayList<>());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Delivers the pending broadcast on the main looper before the request.
        shadowOf(Looper.getMainLooper()).idle();
        Result result = new Result(5);
        BaseDevice.getInstance().getDeviceInfoAsync(result, "bat_level", "bat_temp");
        Map<String, String> data = result.await();
        assertEquals("40", data.get("bat_level"));
        // A temperature of 315 in tenths of a degree reads back as 31.5.
        assertEquals("31.5", data.get("bat_temp"));
        // bat_volt, bat_type and bat_state come back even though only level and temperature were
        // asked for.
        assertEquals("3900", data.get("bat_volt"));
        assertEquals("Li-ion", data.get("bat_type"));
        assertEquals("usb", data.get("bat_state"));
        // The battery level is also copied into BaseDeviceGame's shared map.
        assertEquals("40", BaseDeviceGame.bsGameMap.get("bat_level"));
    }
}
