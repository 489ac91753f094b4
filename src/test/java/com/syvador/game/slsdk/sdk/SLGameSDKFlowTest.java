/*
 * Robolectric tests of SLGameSDK's public calls against the SLServer: init with its policy dialog
 * and with a wrong app key, role reporting, pay, the float ball, logout, and the master user id
 * after a bilibili login. Each test calls begin() for a fresh server, config and game activity.
 * Most then call init() and SLFlows.login, which get a logged-in sub-account through SLHttpManager
 * calls rather than pages, before using the SDK entry point under test.
 */
package com.syvador.game.slsdk.sdk;

import static com.syvador.game.slsdk.SLFlows.await;
import static com.syvador.game.slsdk.SLFlows.begin;
import static com.syvador.game.slsdk.SLFlows.click;
import static com.syvador.game.slsdk.SLFlows.config;
import static com.syvador.game.slsdk.SLFlows.init;
import static com.syvador.game.slsdk.SLFlows.login;
import static com.syvador.game.slsdk.SLFlows.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvador.game.slsdk.Activity.SLPayActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.SLFlows.Result;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;
import com.syvador.game.slsdk.networking.SLHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SLGameSDKFlowTest {
    @Test
    public void sdkInitAfterThePolicyIsAgreedGetsTheStartResponseAndTheServerConfig() throws Exception {
        Activity game = begin();
        Result result = new Result();

        // begin() stores no policy agreement, so sdkInit shows the policy dialog and does not
        // answer until its done button is tapped.
        SLGameSDK.instance.sdkInit(game, result);
        assertNull(result.ok);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done));

        assertEquals(0, await(result).getInt("code"));
        // The float setting and the other server config arrive after the init callback, so the
        // test waits for them.
        waitUntil(() -> config().getIsFloat());
        assertTrue(config().getFastRegister());

        // signed with another key, the server refuses and its message reaches the init callback
        config().setAppKey("0123456789abcdef0123456789abcdef");
        Result refused = new Result();
        SLGameSDK.instance.sdkInit(game, refused);
        assertEquals("签名错误", await(refused).getString("message"));
        assertNull(refused.ok);
    }

    @Test
    public void updateRoleDataReportsForTheSubAccountAndFailsEarlyWithoutOneOrAnEventName() throws Exception {
        begin();
        init();
        SLRoleData role = new SLRoleData();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        role.setServerid("s1");
        role.setServerName("一区");
        Result early = new Result();
        // Read without await: with no sub-account logged in, the failure is given during the call
        // itself.
        SLGameSDK.instance.updateRoleData("createrole", role, early);
        assertEquals("小号未登录", early.failed.getString("message"));

        login(false);
        Result unnamed = new Result();
        // An empty event name also fails during the call, before any request.
        SLGameSDK.instance.updateRoleData("", role, unnamed);
        assertEquals("eventName不能为空", unnamed.failed.getString("message"));
        Result reported = new Result();
        SLGameSDK.instance.updateRoleData("levelup", role, reported);
        assertEquals("levelup", await(reported).getJSONObject("data").getString("event"));
    }

    @Test
    public void payOrderOpensThePayPageWithItsUrlAndOrderNumberAndTheOrderStaysUnpaid() throws Exception {
        Activity game = begin();
        init();
        config().setIs_syvador(true);
        SLOrder order = new SLOrder();
        order.setOrderid("cp-1");
        order.setAmount("600");
        order.setProductname("60钻石");
        order.setRoleid("r1");
        Result early = new Result();
        SLGameSDK.instance.payCallback(early);
        SLGameSDK.instance.payOrder(order);
        // Paying with nobody logged in gives a failure message through the pay callback.
        assertEquals("用户未登录", await(early).getString("message"));

        login(true);
        Result result = new Result();
        SLGameSDK.instance.payCallback(result);
        SLGameSDK.instance.payOrder(order);
        assertEquals("获取支付地址成功", await(result).getString("message"));

        // The pay page's intent carries the pay URL and the order number, and the URL contains
        // that number.
        Intent intent = shadowOf(game).getNextStartedActivity();
        String url = intent.getStringExtra("payUrl");
        String orderSn = intent.getStringExtra("order_sn");
        assertTrue(url, url.contains(orderSn));
        SLPayActivity page = Robolectric.buildActivity(SLPayActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.pay_order_webView)).getLastLoadedUrl());
        Result status = new Result();
        SLHttpManager.instance.orderStatus(orderSn, status);
        // The server still reports the order as unpaid, with paystatus "0".
        assertEquals("0", await(status).getString("paystatus"));
    }

    @Test
    public void theFloatBallAfterLoginFirstPromptsToBindAPhoneThenOpensTheUserCentreAndHides() throws Exception {
        Activity game = begin();
        init();
        login(true);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The float ball is the last child added to the game window's decor view.
        View ball = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("账号", ((TextView) ball).getText().toString());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // The first tap, with no phone bound, shows a bind prompt; cancelling starts no page. The
        // next tap opens the personal centre and hides the ball.
        ball.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("立即绑定", ((TextView) prompt.findViewById(R.id.dialog_done)).getText().toString());
        click(prompt.findViewById(R.id.dialog_cancel));
        assertNull(shadowOf(game).getNextStartedActivity());
        ball.performClick();
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(SLPeronsalActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(View.GONE, ball.getVisibility());

        // showFloatView and dismissFloatView switch the same view between VISIBLE and GONE.
        SLGameSDK.instance.showFloatView();
        assertEquals(View.VISIBLE, ball.getVisibility());
        SLGameSDK.instance.dismissFloatView();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void loginOutClearsTheSessionAndCallsTheLogoutCallback() throws Exception {
        begin();
        init();
        login(true);
        assertNotNull(SLGameSDK.instance.floatView);
        Result result = new Result();
        SLGameSDK.instance.loginOutCallback(result);

        SLGameSDK.instance.loginOut();

        // After loginOut, the tokens and child account are empty strings, the current user's id is
        // null and the float ball is gone.
        assertEquals("sdk退出成功", await(result).getString("message"));
        assertEquals("", config().getAccToken());
        assertEquals("", config().getSmallToken());
        assertEquals("", config().getChildAccount());
        assertNull(config().getCurrentUser().getUserid());
        assertNull(SLGameSDK.instance.floatView);
    }

    @Test
    public void masterUserIdIsTheAccountThatTheBilibiliUidLogsInto() throws Exception {
        begin();
        init();
        Result login = new Result();
        // Logs in with a bilibili uid and token, and gets back the SL sub-account id.
        SLHttpManager.instance.loginWithBili("3001", "bili-token", login);
        String subAccount = await(login).getJSONObject("data").getString("userid");
        Result master = new Result();
        SLGameSDK.instance.masterUserId(master);
        // Read without await, because masterUserId answers during the call. The id it returns is
        // not empty and differs from the sub-account's.
        String userId = master.ok.getString("message");
        assertFalse(userId.isEmpty());
        assertNotEquals(subAccount, userId);
    }
}
