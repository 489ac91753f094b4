/*
 * Runs SLCountDownTimerUtils on a TextView for 3 s with 1 s ticks, moving Robolectric's
 * main-looper clock instead of waiting. It checks the label and clickability during the count and
 * after it ends.
 */
package com.syvador.game.slsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SLCountDownTimerUtilsTest {
    @Test
    public void countsDownThenOffersToResend() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new SLCountDownTimerUtils(button, 3000, 1000).start();

        // At 1.1 s one tick has passed and 2 s remain, so the label shows the 2 s countdown and
        // the button is not clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("重新发送(2s)", button.getText().toString());
        assertFalse(button.isClickable());

        // Three more seconds carry the timer past its 3 s total, so the finish state shows and the
        // button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
