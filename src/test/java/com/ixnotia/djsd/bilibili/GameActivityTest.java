package com.ixnotia.djsd.bilibili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvalio.standin.LoginActivity;
import com.syvador.game.slsdk.SLFlows;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void theLauncherShowsInitSuccessAndItsLoginButtonOpensTheLoginPage() throws Exception {
        SLFlows.begin();
        GameDriver driver = new GameDriver();
        // Drops the driver's step-by-step printing.
        driver.out = new PrintStream(OutputStream.nullOutputStream());
        driver.start();
        assertTrue(driver.top() instanceof GameActivity);
        driver.step("tap dialog_done");
        driver.step("tap gsc_agreement_agree");
        // Advances the main looper three seconds so the init callback can write its result.
        driver.step("wait 3");
        TextView result = driver.top().findViewById(R.id.game_result);
        assertEquals("init success: {\"code\":\"0\",\"message\":\"bilibili sdk初始化成功\"}\n", result.getText().toString());

        driver.step("tap game_login");
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
