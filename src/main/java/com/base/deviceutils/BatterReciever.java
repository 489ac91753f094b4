/*
 * Turns a battery broadcast into readable strings and passes charger type, percent, temperature,
 * voltage, technology and estimated full capacity to BaseDevice in one call. Any missing or
 * invalid reading becomes "unknown" instead of a sentinel number.
 */
package com.base.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 监听电池广播，把电池信息交给 {@link BaseDevice#setBatterInfo}
 */
public class BatterReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level or a non-positive scale gives -1, which means unknown. For example,
        // level 45 with scale 50 gives 45*100/50 = 90.
        int percent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        // The extra is in tenths of a degree, so 312 is reported as "31.2". MIN_VALUE marks a
        // missing extra.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        BaseDevice.setBatterInfo(chargeMethod(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)),
                percent < 0 ? "unknown" : String.valueOf(percent),
                temperature == Integer.MIN_VALUE ? "unknown" : String.valueOf(temperature / 10f),
                voltage < 0 ? "unknown" : String.valueOf(voltage),
                text(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)),
                fullPower(context, percent));
    }

    /**
     * A value of 0 means the device is on battery. A missing extra (-1) or any unlisted source
     * maps to "unknown".
     */
    private static String chargeMethod(int plugged) {
        switch (plugged) {
            case 0:
                return "none";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "ac";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "usb";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "wireless";
            default:
                return "unknown";
        }
    }

    /**
     * 电池总容量(mAh)：当前电荷量(µAh)按电量百分比折算
     */
    private static String fullPower(Context context, int percent) {
        // Any failure, including a null manager, falls through to "unknown".
        try {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int chargeCounter = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            // A zero or negative counter, as on devices without the property, or a zero percent
            // skips the division and returns "unknown".
            if (chargeCounter > 0 && percent > 0) {
                return String.valueOf(chargeCounter / 10L / percent);
            }
        } catch (Throwable e) {
        }
        return "unknown";
    }

    /**
     * Null and empty strings both become "unknown".
     */
    private static String text(String value) {
        return value == null || value.isEmpty() ? "unknown" : value;
    }
}
