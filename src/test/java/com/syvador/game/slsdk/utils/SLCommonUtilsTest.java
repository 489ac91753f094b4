package com.syvador.game.slsdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvador.game.slsdk.model.SLUser;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SLCommonUtilsTest {
    @Test
    public void minorsEnterOnlyInsideTheAllowedHours() {
        SLGameSDK.context = Robolectric.setupActivity(Activity.class);
        SLSDKConfig.getInstance().setPreventMystery(true);
        SLUser user = new SLUser();
        user.setIsAllowEnterGame(true);
        SLSDKConfig.getInstance().setCurrentUser(user);
        long now = System.currentTimeMillis();

        // user/info's time is in milliseconds: within 5 minutes of it the local clock's hour
        // counts, further off the server's hour does
        for (int behind = 0; behind < 60; behind++) {
            long serverTime = now - behind * 60000L;
            user.setTime(String.valueOf(serverTime));
            Calendar clock = Calendar.getInstance();
            clock.setTimeInMillis(behind <= 5 ? System.currentTimeMillis() : serverTime);
            int hour = clock.get(Calendar.HOUR_OF_DAY);
            user.setTimeQuantum(hour + "-" + hour);
            assertTrue("server " + behind + " min behind", SLCommonUtils.checkAllowEnterGame());
        }
        assertNull(ShadowDialog.getLatestDialog());

        user.setTime(String.valueOf(now));
        int other = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        user.setTimeQuantum(other + "-" + other);
        assertFalse(SLCommonUtils.checkAllowEnterGame());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
