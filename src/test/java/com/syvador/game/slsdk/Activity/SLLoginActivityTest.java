package com.syvador.game.slsdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SLLoginActivityTest {
    @Test
    public void forwardLoginPageOpensTheLoginScreenWithThreeTabs() {
        Activity game = Robolectric.setupActivity(Activity.class);
        SLGameSDK.context = game;
        SLSDKConfig.getInstance().setFastRegister(true);

        SLCommonUtils.forwardLoginPage();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SLLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(SLLoginActivity.class, intent).setup().get();

        assertEquals("快速注册", ((TextView) login.findViewById(R.id.login_quick_text)).getText().toString());
        assertEquals("账号登录", ((TextView) login.findViewById(R.id.login_pwd_text)).getText().toString());
        assertEquals("手机登录", ((TextView) login.findViewById(R.id.login_mobile_text)).getText().toString());
        // no account saved on this device: quick register is the open tab
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_quick_view).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_pwd_view).getVisibility());
        assertEquals("注册并登录", ((Button) login.findViewById(R.id.login_btn)).getText().toString());

        login.findViewById(R.id.login_mobile_layout).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.login_quick_view).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_mobile_view).getVisibility());
    }
}
