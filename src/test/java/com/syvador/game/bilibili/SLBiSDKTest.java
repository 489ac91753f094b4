/*
 * Robolectric tests that drive SLBiSDK through init, login, pay, role reporting, exit and logout,
 * checking the callback messages and the events the BiliServer records. setUp calls begin() for a
 * fresh game activity and stores the policy-agreed value in preferences. tearDown puts back the
 * four BiliServer switches the tests change, because that object is one shared instance. The
 * helpers chain in order: init() clicks through the agreement page (and the announcement after
 * agree), and login() answers the bilibili login page, waits for exactly one reply and reads the
 * uid from UserInfoUtils.
 */
package com.syvador.game.bilibili;

import static com.syvador.game.slsdk.SLFlows.begin;
import static com.syvador.game.slsdk.SLFlows.click;
import static com.syvador.game.slsdk.SLFlows.config;
import static com.syvador.game.slsdk.SLFlows.nextPage;
import static com.syvador.game.slsdk.SLFlows.submitBiliLogin;
import static com.syvador.game.slsdk.SLFlows.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.standin.AgreementWebActivity;
import com.calvalio.standin.AnnouncementActivity;
import com.calvalio.standin.BiliServer;
import com.calvalio.standin.CashierActivity;
import com.calvalio.standin.ContainerActivity;
import com.calvalio.standin.LoginActivity;
import com.ixnotia.djsd.bilibili.R;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SLBiSDKTest {
    /** Keeps every answer, so an answer given twice shows. */
    static class Answers implements SLResponseCallback {
        final List<JSONObject> ok = new ArrayList<>();
        final List<JSONObject> failed = new ArrayList<>();

        @Override
        public void success(JSONObject json) {
            ok.add(json);
        }

        @Override
        public void failure(JSONObject json) {
            failed.add(json);
        }

        /**
         * Polls until either list has an entry, then runs whatever is already due on the main
         * looper before counting, so a second reply queued right behind the first makes the count
         * 2 and fails. It returns the first success's "message", or else the first failure's.
         */
        String await() {
            waitUntil(() -> ok.size() + failed.size() > 0);
            idle(Duration.ZERO);
            assertEquals(1, ok.size() + failed.size());
            return (ok.isEmpty() ? failed : ok).get(0).optString("message");
        }
    }

    /**
     * getInstance gives the same object to every test, so any switch a test changes stays changed
     * until tearDown sets it back.
     */
    private final BiliServer bili = BiliServer.getInstance();
    private Application app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        game = begin();
        // Uses the same preference file and key that SLFlows.init writes before calling sdkInit.
        game.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE).edit()
                .putString("FIRST_AGREE_USER_POLICY", "agree").commit();
    }

    @After
    public void tearDown() {
        // Without these resets, a test that closes login, sets an announcement, raises the version
        // floor or turns on the jigsaw could change the pages and answers of tests that run after
        // it.
        bili.openLogin = true;
        bili.announcement = null;
        bili.minVersionCode = 0;
        bili.jigsaw = false;
    }

    private static void idle(Duration time) {
        // Moves the main looper's clock forward by time and runs each task that falls due; with
        // Duration.ZERO it runs only tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * button is either the agree or the disagree id of the agreement page. Only agree leads to
     * AnnouncementActivity, and with no announcement text set, 3 seconds of looper time let init
     * go on to its answer.
     */
    private Answers init(int button) {
        Answers init = new Answers();
        SLBiSDK.instance.sdkInit(game, init);
        nextPage(AgreementWebActivity.class).findViewById(button).performClick();
        if (button == R.id.gsc_agreement_agree) {
            nextPage(AnnouncementActivity.class);
            idle(Duration.ofSeconds(3));
        }
        return init;
    }

    /** Logs in through the login page (and the real-name page the first time); gives the uid. */
    private String login(String name, Answers answers) {
        // The callback must be set before login(), which opens LoginActivity for submitBiliLogin
        // to answer; a name not seen before also gets the real-name page filled in.
        SLBiSDK.instance.loginCallback(answers);
        SLBiSDK.instance.login();
        submitBiliLogin(name);
        answers.await();
        // This uid is what the heartbeat, role and logout tests look for in bili.events.
        return UserInfoUtils.isLogin().uid;
    }

    private Answers logoutCallback() {
        // The logout callback is set before logout is triggered, either by loginOut() or by the
        // server dropping the session.
        Answers logout = new Answers();
        SLBiSDK.instance.loginOutCallback(logout);
        return logout;
    }

    @Test
    public void initExitsOnceOnADeclinedAgreementSucceedsAfterAgreeAndFailsWithoutTheBilibiliIds() {
        // Declining gives the exit message and opens no announcement. The second init on the same
        // SDK instance then agrees and succeeds.
        assertEquals("bilibili sdk初始化退出", init(R.id.gsc_agreement_disagree).await());
        assertEquals("bilibili sdk初始化成功", init(R.id.gsc_agreement_agree).await());

        // Takes the bilibili app id and key out of the app's manifest meta-data through the shadow
        // package manager. The failure then arrives without any page being clicked.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("bl_app_id");
        meta.remove("bl_app_key");
        Answers init = new Answers();
        SLBiSDK.instance.sdkInit(game, init);
        assertEquals("bilibili sdk初始化失败", init.await());
    }

    @Test
    public void anAppBelowTheForceUpdateFloorFailsInitAndTheAnnouncementHoldsInitUntilItIsClosed() {
        // A floor of 4 is above the app's version code: init fails once the agreement is accepted,
        // and no announcement page is started.
        bili.minVersionCode = 4;
        Answers old = new Answers();
        SLBiSDK.instance.sdkInit(game, old);
        nextPage(AgreementWebActivity.class).findViewById(R.id.gsc_agreement_agree).performClick();
        assertEquals("bilibili sdk初始化失败", old.await());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The agreement was accepted in the first round, so on this second init the announcement
        // is the next page.
        bili.minVersionCode = 3;
        bili.announcement = "今晚 22:00 停服维护";
        Answers init = new Answers();
        SLBiSDK.instance.sdkInit(game, init);
        AnnouncementActivity announcement = nextPage(AnnouncementActivity.class);
        assertEquals("今晚 22:00 停服维护", ((TextView) announcement.findViewById(R.id.gsc_message_text)).getText().toString());
        idle(Duration.ofSeconds(3));
        // Even after 3 seconds of looper time with the announcement open, init has not answered in
        // either direction.
        assertTrue(init.ok.isEmpty() && init.failed.isEmpty());
        announcement.findViewById(R.id.gsc_message_ok).performClick();
        idle(Duration.ofSeconds(3));
        assertEquals("bilibili sdk初始化成功", init.await());
    }

    @Test
    public void aClosedLoginIsRefusedBeforeThePageAndAnOpenJigsawShowsItsPageBeforeTheLoginAnswers() {
        // Both switches are set before init; the jigsaw only shows up later, on the open-login
        // round.
        bili.openLogin = false;
        bili.jigsaw = true;
        init(R.id.gsc_agreement_agree).await();
        Answers closed = new Answers();
        SLBiSDK.instance.loginCallback(closed);
        SLBiSDK.instance.login();
        assertEquals("bilibili sdk登录失败", closed.await());
        // Refused before any page: no login activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        bili.openLogin = true;
        Answers login = new Answers();
        SLBiSDK.instance.loginCallback(login);
        SLBiSDK.instance.login();
        submitBiliLogin("bili-jigsaw");
        // After the login page is submitted, the jigsaw page opens and the login callback stays
        // silent until its OK is clicked.
        ContainerActivity jigsaw = nextPage(ContainerActivity.class);
        assertTrue(login.ok.isEmpty() && login.failed.isEmpty());
        jigsaw.findViewById(R.id.gsc_message_ok).performClick();
        login.await();
        assertEquals(1, login.ok.size());
    }

    @Test
    public void exitGameAsksAndCancelKeepsTheGame() throws Exception {
        // No init or login is needed for the exit dialog.
        SLBiSDK.instance.exitGame();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", ((TextView) alert.findViewById(R.id.exit_content)).getText().toString());
        // click() waits out the fast-click window first. Cancel closes the dialog and leaves the
        // game activity running.
        click(alert.findViewById(R.id.exit_cancel));
        assertFalse(alert.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void loginCancelledOnThePageFailsAndThroughThePagesGetsTheSmallTokenAnswerAndStartsTheHeartbeat() throws Exception {
        init(R.id.gsc_agreement_agree).await();
        Answers cancelled = new Answers();
        SLBiSDK.instance.loginCallback(cancelled);
        SLBiSDK.instance.login();
        // Backing out of the bilibili login page gives the login failure message.
        nextPage(LoginActivity.class).onBackPressed();
        assertEquals("bilibili sdk登录失败", cancelled.await());

        Answers login = new Answers();
        String uid = login("bili-login", login);
        // The success data carries the SL sub-account id and small token held in SLSDKConfig, not
        // bilibili's own values.
        JSONObject small = login.ok.get(0).getJSONObject("data");
        assertEquals(config().getChildAccount(), small.getString("userid"));
        assertEquals(config().getSmallToken(), small.getString("access_token"));
        assertEquals(uid, SLBiSDK.instance.getbUid());
        assertEquals("bili-login", SLBiSDK.instance.getbUsername());
        // 30 seconds of looper time is enough for at least one heartbeat with this uid to reach
        // the BiliServer.
        idle(Duration.ofSeconds(30));
        assertTrue(bili.events.contains("heart " + uid));
    }

    @Test
    public void payCreatesTheOrderAndEndsUnpaidAtThePayCallback() {
        init(R.id.gsc_agreement_agree).await();
        login("bili-pay", new Answers());
        Answers pay = new Answers();
        SLBiSDK.instance.payCallback(pay);
        SLOrder order = new SLOrder();
        order.setOrderid("cp-6");
        order.setAmount("600");
        order.setProductname("60钻石");
        order.setRoleid("r1");
        order.setRolename("剑客");
        SLBiSDK.instance.payOrder(order);

        CashierActivity cashier = nextPage(CashierActivity.class);
        // OK on the cashier page ends in the pay-failure answer. The last recorded event has an
        // order number of any digits and the order's amount, 600.
        cashier.findViewById(R.id.gsc_message_ok).performClick();
        assertEquals("bilibili支付失败", pay.await());
        assertTrue(bili.events.get(bili.events.size() - 1).matches("pay \\d+ 600"));
    }

    @Test
    public void roleReportZoneAndAppStateReachTheStandInAndCreateRoleTheServerToo() throws Exception {
        init(R.id.gsc_agreement_agree).await();
        String uid = login("bili-role", new Answers());
        SLRoleData role = new SLRoleData();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setEventName("createrole");
        Answers report = new Answers();
        // roleReport is static, and its answer echoes the event name given in the role data.
        SLBiSDK.roleReport(role, report);
        report.await();
        assertEquals("createrole", report.ok.get(0).getJSONObject("data").getString("event"));

        SLBiSDK.instance.notifyZone(role);
        SLBiSDK.instance.appOnline();
        SLBiSDK.instance.appOffline();
        SLBiSDK.instance.appDestroy();
        // This local shadows the app field. Each of the last five events ends with the same fixed
        // field and the uid, and the expected strings are matched literally.
        String app = " 5106 " + uid;
        // Exactly the last five events, in call order: create_role from roleReport, then zone,
        // online, offline and destroy.
        List<String> events = bili.events.subList(bili.events.size() - 5, bili.events.size());
        assertEquals(List.of("create_role" + app + " 剑客 r1", "zone" + app + " 7021 bilibili-s1 r1 剑客",
                "online" + app, "offline" + app, "destroy" + app), events);
    }

    @Test
    public void loginOutClearsTheSessionAndStopsTheHeartbeat() {
        init(R.id.gsc_agreement_agree).await();
        String uid = login("bili-out", new Answers());
        Answers logout = logoutCallback();
        SLBiSDK.instance.loginOut();
        assertEquals("sdk退出成功", logout.await());
        assertEquals("", config().getChildAccount());
        assertNull(UserInfoUtils.isLogin());
        // 60 seconds of looper time after logout, with no heartbeat recorded for this uid.
        idle(Duration.ofSeconds(60));
        assertFalse(bili.events.contains("heart " + uid));
    }

    @Test
    public void anInvalidatedSessionLogsOut() {
        init(R.id.gsc_agreement_agree).await();
        String uid = login("bili-invalid", new Answers());
        Answers logout = logoutCallback();
        // The server drops the session without loginOut() being called. Within 30 seconds of
        // looper time the SDK calls the logout callback and clears the small token and login
        // state.
        bili.invalidate(uid);
        idle(Duration.ofSeconds(30));
        assertEquals("sdk退出成功", logout.await());
        assertEquals("", config().getSmallToken());
        assertNull(UserInfoUtils.isLogin());
    }
}
