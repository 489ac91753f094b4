/*
 * Fetches each JavaScript interface object the SDK's activities register on their WebViews and
 * calls its methods directly. It then checks the result: the script evaluated back into the page,
 * the activity that was started, or the SDK config afterwards. The SLFlows helpers begin, init and
 * login first bring the SDK to an initialised, logged-in state. waitUntil covers every result that
 * arrives asynchronously.
 */
package com.syvador.game.slsdk.utils;

import static com.syvador.game.slsdk.SLFlows.begin;
import static com.syvador.game.slsdk.SLFlows.config;
import static com.syvador.game.slsdk.SLFlows.init;
import static com.syvador.game.slsdk.SLFlows.login;
import static com.syvador.game.slsdk.SLFlows.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.syvador.game.slsdk.Activity.SLAccountActivity;
import com.syvador.game.slsdk.Activity.SLH5SdkActivity;
import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPayActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.Activity.SLRedPackageActivity;
import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.sdk.SLGameSDK;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The SDK's JS bridges, called as the web pages call them. */
@RunWith(RobolectricTestRunner.class)
public class SLJSBridgeTest {
    /**
     * Looks up the object registered under this name on the WebView; callers cast it to the bridge
     * class they expect.
     */
    private static Object bridge(WebView web, String name) {
        return shadowOf(web).getJavascriptInterface(name);
    }

    /**
     * Each call takes the next started intent off the activity's queue, so later calls see later
     * starts.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void userCentreRedPacketAndPayPagesCallTheSdkThroughSLJSHannderObject() throws Exception {
        Activity game = begin();
        init();
        login(true);
        // The user centre is opened from the game activity, and its intent builds
        // SLPeronsalActivity so that its WebView and bridge exist.
        SLCommonUtils.forwardPersonalPage(1);
        SLPeronsalActivity centre = Robolectric.buildActivity(SLPeronsalActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowWebView centreWeb = shadowOf(centre.getWebView());
        SLJSHannderObject page = (SLJSHannderObject) bridge(centre.getWebView(), "androidObject");

        // The nickname holds a double quote, backticks, a backslash and "${", the characters that
        // could end or interpolate a JavaScript template literal.
        String nickname = "\"小明\" `o` \\o/ ${1}";
        config().getCurrentUser().setNickname(nickname);
        page.sdkInitData("");
        // sdkInitData answers by evaluating script in the page, which happens later, hence the
        // wait.
        waitUntil(() -> centreWeb.getLastEvaluatedJavascript() != null);
        String script = centreWeb.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:init(`") && script.contains("\"isReal\":true")
                && script.contains("\"smalltoken\":\"" + config().getSmallToken()));
        // the template literal's text, as JavaScript reads it: it must not end early
        String literal = script.substring("javascript:init(`".length(), script.length() - "`);".length());
        // A backslash is dropped and the character after it kept, as JavaScript reads the literal,
        // so \` reads as a backtick and \\ as one backslash. What remains must parse as JSON that
        // holds the original nickname.
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            assertTrue(literal, literal.charAt(i) != '`' && !literal.startsWith("${", i));
            read.append(literal.charAt(i) == '\\' ? literal.charAt(++i) : literal.charAt(i));
        }
        assertEquals(nickname, new JSONObject(read.toString()).getString("nickname"));
        // forwardAccountPage must finish the centre and start SLAccountActivity from the game
        // activity.
        page.forwardAccountPage();
        waitUntil(centre::isFinishing);
        assertEquals(SLAccountActivity.class.getName(), started(game));

        SLRedPackageActivity red = Robolectric.setupActivity(SLRedPackageActivity.class);
        // floatView is cleared so its return after closePage shows that closing the red-packet
        // page restores it.
        SLGameSDK.instance.floatView = null;
        Thread.sleep(510);
        ((SLJSHannderObject) bridge(red.getWebView(), "JSObjectHanders")).closePage();
        waitUntil(red::isFinishing);
        assertNotNull(SLGameSDK.instance.floatView);

        // The pay activity is built from the intent that forwardPayPage started; closePayW must
        // finish it at once, since nothing waits before the check.
        SLCommonUtils.forwardPayPage("https://sdk.game.example/pay/index.html?order_sn=1", "1");
        SLPayActivity pay = Robolectric.buildActivity(SLPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((SLJSHannderObject) bridge(pay.findViewById(R.id.pay_order_webView), "jsObject")).closePayW();
        assertTrue(pay.isFinishing());

        // After one second of main-looper time, the "changePwd" report is expected to have emptied
        // the access token.
        page.rePort("changePwd");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", config().getAccToken());
    }

    @Test
    public void anH5GameCallsTheSdkThroughSLSdkHannder() throws Exception {
        begin();
        SLH5SdkActivity h5 = Robolectric.setupActivity(SLH5SdkActivity.class);
        // Marks the user policy as agreed before any bridge call; commit writes the preference
        // synchronously.
        h5.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE).edit()
                .putString("FIRST_AGREE_USER_POLICY", "agree").commit();
        ShadowWebView web = shadowOf(h5.getH5_webView());
        SLSdkHannder page = (SLSdkHannder) bridge(h5.getH5_webView(), "SdkHanders");

        page.h5_init();
        // h5_init answers with "1001", the same value the application test expects as the channel
        // id.
        waitUntil(() -> "javascript:mgAPI.h5_sdkInitCall('1001');".equals(web.getLastEvaluatedJavascript()));
        // With this flag set, h5_login is expected to open SLLoginActivity from the H5 activity.
        config().setIs_syvador(true);
        page.h5_login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SLLoginActivity.class.getName(), started(h5));

        // Completing the login is what makes the page receive h5_sdkLoginCall.
        login(true);
        waitUntil(() -> web.getLastEvaluatedJavascript().startsWith("javascript:mgAPI.h5_sdkLoginCall("));
        // The role report's rolelevel "3" must be stored in the config.
        page.h5_roleReport("{\"type\":\"createrole\",\"data\":{\"roleid\":\"r9\",\"rolename\":\"法师\","
                + "\"rolelevel\":\"3\",\"viplevel\":\"0\",\"serverid\":\"s2\",\"servername\":\"二区\"}}");
        assertEquals("3", config().getRoleLevel());
        page.h5_pay("{\"orderid\":\"h5-1\",\"amount\":\"100\",\"productid\":\"p10\",\"productname\":\"10钻石\","
                + "\"roleid\":\"r9\",\"rolename\":\"法师\",\"serverid\":\"s2\",\"servername\":\"二区\"}");
        // The pay page starts asynchronously, so the test waits for an intent before reading it.
        waitUntil(() -> shadowOf(h5).peekNextStartedActivity() != null);
        assertEquals(SLPayActivity.class.getName(), started(h5));

        // Logout must call back into the page and clear the child account.
        page.h5_loginOut();
        waitUntil(() -> "javascript:mgAPI.h5_sdkLoginOutCall();".equals(web.getLastEvaluatedJavascript()));
        assertEquals("", config().getChildAccount());
    }
}
