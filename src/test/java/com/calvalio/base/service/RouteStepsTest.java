/*
 * Tests RouteProcessRunner's steps one route path at a time, recording each run as finish,
 * interrupt or cancel with the path that stopped it. Setup binds empty activities to the login,
 * announcement and real-name routes so a started intent can be checked by class. It also binds a
 * ForceUpdate class as the force-update service and registers a callback that stores every key the
 * SDK sends to the game. The configs and the current user are shared singletons, so setup resets
 * them. A step that opens a page adds no result while the test leaves that page alone.
 */
package com.calvalio.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.base.commonlib.callback.CallbackManager;
import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.floatball.api.FloatBallControl;
import com.calvalio.standin.AgreementWebActivity;
import com.ixnotia.djsd.bilibili.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteStepsTest {
    /**
     * Empty activities bound to the login and page routes; only their class names are checked.
     */
    public static class Phone extends Activity {}
    public static class Account extends Activity {}
    public static class Record extends Activity {}
    public static class Auto extends Activity {}
    public static class Again extends Activity {}
    public static class Apple extends Activity {}
    public static class OAuth extends Activity {}
    public static class Page extends Activity {}

    /**
     * Force-update service for the tests; the static ok flag picks success with an empty JSON
     * object or failure with a message.
     */
    public static class ForceUpdate implements IFroceService {
        static boolean ok;

        @Override
        public void getForceUpData(In2Callback callback) {
            if (ok) {
                callback.onSuccess("{}");
            } else {
                callback.onFailed("no network");
            }
        }
    }

    /**
     * Route of the real-name page, which is bound to Page as well.
     */
    private static final String REAL_NAME = "/gsc_realname_auth_web_library/RealNameWebActivity";
    /**
     * Run outcomes in order: "finish", "interrupt <path>" or "cancel <path>".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Bundles the SDK sent to the game, by key; a later send under the same key replaces the
     * earlier one.
     */
    private final Map<String, Bundle> keys = new HashMap<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.init(app);
        RouteTable.register();
        Router router = Router.getInstance();
        // Each login route gets its own class, so the login step's choice shows up as a class
        // name.
        router.register("/gsc_phone_login_library/PhoneLoginActivity", Phone.class);
        router.register("/gsc_account_login_library/AccountLoginActivity", Account.class);
        router.register("/gsc_login_record_library/LoginRecordActivity", Record.class);
        router.register("/gsc_auto_login_library/AutoLoginActivity", Auto.class);
        router.register("/gsc_login_failure_library/AgainLoginActivity", Again.class);
        router.register("/gsc_apple_library/AppleLoginWebActivity", Apple.class);
        router.register("/gsc_oauth_login_library/OAuthLoginActivity", OAuth.class);
        router.register("/gsc_announcement/AnnouncementActivity", Page.class);
        router.register(REAL_NAME, Page.class);
        router.register("/gsc_force_update_library/ForceUpdateInterface", ForceUpdate.class);
        // Collects every key the SDK reports to the game.
        CallbackManager.getInstance().setCallback((key, bundle) -> keys.put(key, bundle));
        // Resets the shared config fields the steps branch on, so one test's values do not leak
        // into the next.
        GSCBaseConfig.getInstance().gameType = null;
        GSCBaseConfig.getInstance().realName = false;
        SdkConfig.getInstance().touristUpgradeRealName = false;
        Jigsaw.getInstance().setViewConfig(null);
        // No current user by default.
        user(null);
    }

    private void run(Bundle params, String... paths) {
        RouteProcessRunner.run(params, new RouteProcessRunner.Callback() {
            @Override
            public void onFinish(Bundle p) {
                results.add("finish");
            }

            @Override
            public void onInterrupt(String path) {
                results.add("interrupt " + path);
            }

            @Override
            public void onCancel(String path) {
                results.add("cancel " + path);
            }
        }, paths);
        // Idling runs what the steps posted to the main looper, so results are in place when run
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UserInfoModel user(String uid) {
        UserInfoModel user = null;
        if (uid != null) {
            user = new UserInfoModel();
            user.uid = uid;
            // "0" is the code the login-result step finishes on.
            user.code = "0";
        }
        // Passing null clears the current user.
        userInfoService().setUserInfo(user);
        return user;
    }

    /** The shared UserInfoService, as the runner hands it to a step: injected by type. */
    private static UserInfoService userInfoService() {
        Holder holder = new Holder();
        Router.getInstance().inject(holder, null);
        return holder.userInfoService;
    }

    public static class Holder {
        public UserInfoService userInfoService;
    }

    /**
     * Pages started by the steps are read from the application's shadow; the result is null when
     * nothing was started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void chainRunsInOrderAndStopsAtAnInterrupt() {
        // Agreement then jigsaw runs to finish, and the agreement step sends key_agreement.
        run(null, "/init/agreement", "/common/jigsawService");
        assertEquals(Arrays.asList("finish"), results);
        assertTrue(keys.containsKey("key_agreement"));

        results.clear();
        // With no current user, login_result interrupts the chain, and its path is the only
        // result.
        run(null, "/init/agreement", "/auth/login_result", "/common/jigsawService");
        assertEquals(Arrays.asList("interrupt /auth/login_result"), results);
    }

    @Test
    public void wikiGameDeclinesThenInitIsInterruptedAndTheGameExits() {
        GSCBaseConfig.getInstance().gameType = GSCBaseConfig.GAME_WIKI;
        GSCBaseConfig.getInstance().wikiAgreement = true;
        // For a wiki game with wikiAgreement set, the agreement step opens AgreementWebActivity
        // and adds no result yet.
        run(null, "/init/agreement", "/common/jigsawService");
        assertTrue(results.isEmpty());

        Activity page = Robolectric.buildActivity(AgreementWebActivity.class, started()).setup().get();
        // Declining interrupts at the agreement step, sends key_exit instead of key_agreement and
        // stores no initial-agreement tag.
        page.findViewById(R.id.gsc_agreement_disagree).performClick();
        assertEquals(Arrays.asList("interrupt /init/agreement"), results);
        assertTrue(keys.containsKey("key_exit"));
        assertFalse(keys.containsKey("key_agreement"));
        assertFalse(TagUtils.isInitialAgreementTagExist());
    }

    @Test
    public void cooperationGameAcceptsAndTheAgreementIsStored() {
        GSCBaseConfig config = GSCBaseConfig.getInstance();
        config.gameType = GSCBaseConfig.GAME_COOPERATION;
        // All agreement flags on at version 2, with user 42 saved as the stored user.
        config.agreement = config.initialAgreement = config.agreementUpdate = config.agreementUpdatePrompt = true;
        config.agreementVersion = 2;
        UserInfoModel user = new UserInfoModel();
        user.uid = "42";
        UserInfoDb.getInstance().saveUser(user);
        run(null, "/init/agreement");
        Activity page = Robolectric.buildActivity(AgreementWebActivity.class, started()).setup().get();
        // Agreeing finishes the step, sends key_agreement, stores the tag and marks user 42 as
        // agreed, leaving no update pending.
        page.findViewById(R.id.gsc_agreement_agree).performClick();

        assertEquals(Arrays.asList("finish"), results);
        assertTrue(keys.containsKey("key_agreement"));
        assertTrue(TagUtils.isInitialAgreementTagExist());
        assertTrue(config.hasUserAgreed("42"));
        assertFalse(config.hasAgreementUpdate());

        // A newer agreement is offered again, as an update (mode 0).
        config.agreementVersion = 3;
        assertTrue(config.hasAgreementUpdateForUser("42"));
        run(null, "/init/agreement");
        // The second run waits on its page, so the list still holds only the first finish.
        assertEquals(0, started().getIntExtra("mode", -1));
        assertEquals(1, results.size());
    }

    @Test
    public void forceUpdateFinishesOnSuccessAndCancelsOnFailure() {
        ForceUpdate.ok = true;
        // Success finishes; with ok false the same step is cancelled rather than interrupted.
        run(null, "/init/force_update");
        ForceUpdate.ok = false;
        run(null, "/init/force_update");
        assertEquals(Arrays.asList("finish", "cancel /init/force_update"), results);
    }

    @Test
    public void announcementFinishesWhenThePageAnswers() {
        run(null, "/init/announcement");
        assertEquals(Page.class.getName(), started().getComponent().getClassName());
        assertTrue(results.isEmpty());
        // The step finishes only when the announcement callback arrives, here with an empty
        // bundle.
        CallbackManager.getInstance().notifyCallback("cb_announcement", new Bundle());
        assertEquals(Arrays.asList("finish"), results);
    }

    @Test
    public void floatingBallFinishesOnceOnThePluginAnswerOrAfterThreeSeconds() {
        // The plugin answer finishes the step at once, and the three seconds that follow add no
        // second finish.
        run(null, "/init/floating_ball");
        FloatBallControl.getInstance().setPluginResult(true);
        assertEquals(Arrays.asList("finish"), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, results.size());

        // Cleared so the key check below reflects the second run only.
        keys.clear();
        run(null, "/init/floating_ball");
        // At 2.9 s nothing has happened; 100 ms more reaches 3 s and the timeout finishes the
        // step, so the plugin answer after it adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FloatBallControl.getInstance().setPluginResult(true);
        assertEquals(Arrays.asList("finish", "finish"), results);
        assertTrue(keys.containsKey("key_floating"));
    }

    @Test
    public void closedLoginNoticeInterruptsAndTellsTheGame91001() {
        // open_login "0" closes login: the step interrupts and sends key_game_close with code
        // 91001.
        ICommonService notices = callback -> callback.onSuccess("{\"open_login\":\"0\"}");
        // Provided by interface type, so the notice step gets this lambda as its ICommonService.
        Router.getInstance().provide(ICommonService.class, notices);
        run(null, "/auth/notice");
        assertEquals(Arrays.asList("interrupt /auth/notice"), results);
        assertEquals("91001", keys.get("key_game_close").getString("code"));
    }

    @Test
    public void loginOpensThePageOfEachLoginType() {
        // Each login_type maps to the page at the same index; the unknown type falls back to the
        // phone page.
        String[] types = {"account", "record", "auto", "again", "apple", "oauth", "phone", "unknown"};
        Class<?>[] pages = {Account.class, Record.class, Auto.class, Again.class, Apple.class, OAuth.class, Phone.class, Phone.class};
        for (int i = 0; i < types.length; i++) {
            Bundle params = new Bundle();
            params.putString("login_type", types[i]);
            run(params, "/auth/login");
            assertEquals(types[i], pages[i].getName(), started().getComponent().getClassName());
        }
        // The login pages never answer here, so no run records a result.
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginWithoutTypeOpensAutoThenRecordThenPhone() {
        UserInfoModel stored = new UserInfoModel();
        stored.uid = "7";
        // A saved user that is also the current user makes the login step open auto login with
        // that user as "model".
        UserInfoDb.getInstance().saveUser(stored);
        run(null, "/auth/login");
        Intent intent = started();
        assertEquals(Auto.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", ((UserInfoModel) intent.getParcelableExtra("model")).uid);

        // With no current uid but the user still stored, the record page opens with that user.
        UserInfoDb.getInstance().clearCurrentUid();
        run(null, "/auth/login");
        intent = started();
        assertEquals(Record.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", ((UserInfoModel) intent.getParcelableExtra("model")).uid);

        // Deleting the user database leaves nothing stored, so the phone page opens.
        app.deleteDatabase("gsc_user.db");
        run(null, "/auth/login");
        assertEquals(Phone.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loginResultFinishesOnCodeZeroElseToastsAndInterrupts() {
        user("1");
        run(null, "/auth/login_result");
        // A code other than "0" interrupts the step and toasts the user's custom_message.
        UserInfoModel failed = user("1");
        failed.code = "-1";
        failed.custom_message = "账号已冻结";
        run(null, "/auth/login_result");
        assertEquals(Arrays.asList("finish", "interrupt /auth/login_result"), results);
        assertEquals("账号已冻结", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNamePageOpensOnlyWhenEnabledAndNotVerified() {
        UserInfoModel user = user("1");
        user.login_type = "phone";
        // With realName off, no page is started.
        run(null, "/auth/realname");
        assertNull(started());
        GSCBaseConfig.getInstance().realName = true;
        run(null, "/auth/realname");
        Intent intent = started();
        assertEquals("key_from_login", intent.getStringExtra("key_from"));
        // The page gets the very same user object, checked with assertSame, and key_from set to
        // key_from_login.
        assertSame(user, intent.getParcelableExtra("model"));
        run(null, "/auth/tourist_upgrade_realname");
        user.realname_verified = "1";
        run(null, "/auth/realname");
        assertEquals(Arrays.asList("finish", "finish", "finish"), results);

        user.login_type = "tourist";
        user.realname_verified = "0";
        SdkConfig.getInstance().touristUpgradeRealName = true;
        // An unverified tourist with touristUpgradeRealName on opens a page in this chain, and the
        // run adds no result while that page is left alone.
        run(null, "/auth/realname", "/auth/tourist_upgrade_realname");
        assertEquals(Page.class.getName(), started().getComponent().getClassName());
        assertEquals(3, results.size());
    }
}
