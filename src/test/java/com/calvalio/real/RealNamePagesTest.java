package com.calvalio.real;

import static com.calvalio.standin.BiliServer.MINOR_RULE;
import static com.syvador.game.slsdk.SLFlows.nextPage;
import static com.syvador.game.slsdk.SLFlows.ADULT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.real_modify.RealNameAuthActivity;
import com.calvalio.real_modify.RealNameAuthInvalidActivity;
import com.calvalio.real_modify.RealNameAuthMinorActivity;
import com.calvalio.real_modify.RealNameSuccessActivity;
import com.calvalio.standin.BiliServer;
import com.calvalio.standin.CashierActivity;
import com.calvalio.standin.LoginActivity;
import com.calvalio.standin.MinorAntiActivity;
import com.ixnotia.djsd.bilibili.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNamePagesTest {
    private static final String MINOR = "110105201501010017";
    private final BiliServer bili = BiliServer.getInstance();
    /**
     * Filled in call order by the game listener below, so the last test can count logins.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * onError goes through onFailed, so both kinds of error are recorded as "failed <message>".
     */
    private final CallbackListener game = new CallbackListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            answers.add("login " + bundle.getString("uid"));
        }

        @Override
        public void onFailed(BSGameSdkError error) {
            answers.add("failed " + error.getErrorMessage());
        }

        @Override
        public void onError(BSGameSdkError error) {
            onFailed(error);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        // The config values below live in singletons that outlive a test, so each test starts from
        // the same values.
        app = RuntimeEnvironment.getApplication();
        GSCBaseConfig.getInstance().realName = false;
        // The pay test reads this text back from the form's top tip view.
        GSCBaseConfig.getInstance().realNameTopTip = "根据国家规定，游戏用户需进行实名认证";
        Jigsaw.getInstance().setViewConfig(null);
        // Default clock for every test is Monday 10:30 unless a test calls time again.
        time(Calendar.MONDAY, 10);
    }

    private void time(int day, int hour) {
        bili.time = Calendar.getInstance();
        bili.time.set(2025, Calendar.JUNE, 1, hour, 30);
        bili.time.set(Calendar.DAY_OF_WEEK, day);
    }

    private void submitLogin(String name) {
        LoginActivity login = nextPage(LoginActivity.class);
        ((EditText) login.findViewById(R.id.gsc_login_name)).setText(name);
        login.findViewById(R.id.gsc_login_submit).performClick();
        // Runs the queued main-looper work so the login result has arrived before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game logs in (not real-name verified); gives the stored user. */
    private UserInfoModel login(String name) {
        // The game listener receives the result, so a successful login adds "login <uid>" to
        // answers.
        GSCPubCommon.getInstance().login(game);
        submitLogin(name);
        return UserInfoUtils.isLogin();
    }

    /**
     * Ids are looked up by name because the two forms use different id names; the name field
     * always gets the same fixed name.
     */
    private void submit(Activity page, String nameId, String cardId, String card, String buttonId) {
        ((EditText) page.findViewById(id(nameId))).setText("张三");
        ((EditText) page.findViewById(id(cardId))).setText(card);
        page.findViewById(id(buttonId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int id(String name) {
        // Resolves the id name in the app's own package at run time.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String message(MinorAntiActivity page) {
        return ((TextView) page.findViewById(R.id.gsc_message_text)).getText().toString();
    }

    @Test
    public void payGateRefusesAWrongCardAndABlockedMinorThenVerifiesAndGoesThroughTheSuccessPageToTheCashierUnpaid() {
        // The user is not yet verified, so the pay call below is expected to open the real-name
        // form first.
        UserInfoModel user = login("real-pay");
        List<String> paid = new ArrayList<>();
        GSCPubCommon.getInstance().pay(Long.parseLong(user.uid), user.uname, "剑客", "7021", 600, 60, "cp-8", "60钻石", "",
                "", "", "", new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String outTradeNo, String message) {
                        paid.add("paid " + outTradeNo);
                    }

                    @Override
                    public void onFailed(String outTradeNo, BSGameSdkError error) {
                        paid.add("unpaid " + outTradeNo);
                    }

                    @Override
                    public void onError(String outTradeNo, BSGameSdkError error) {
                        onFailed(outTradeNo, error);
                    }
                });
        // The change button is hidden on the form opened from pay.
        RealNameAuthenticationActivity form = nextPage(RealNameAuthenticationActivity.class);
        assertEquals("根据国家规定，游戏用户需进行实名认证", form.topTipView.getText().toString());
        assertEquals(View.INVISIBLE, form.changeButton.getVisibility());

        // The first card is refused with a toast, and the form stays open for the next attempts.
        submit(form, "et_gsc_real_name", "et_gsc_real_name_card", "110105199003070018", "tv_gsc_auth_confirm");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        submit(form, "et_gsc_real_name", "et_gsc_real_name_card", MINOR, "tv_gsc_auth_confirm");
        assertEquals(MINOR_RULE, message(nextPage(MinorAntiActivity.class)));
        assertEquals("0", UserInfoUtils.isLogin().realname_verified);

        // An adult card closes the form and marks the stored user as verified.
        submit(form, "et_gsc_real_name", "et_gsc_real_name_card", ADULT, "tv_gsc_auth_confirm");
        assertTrue(form.isFinishing());
        assertEquals("1", UserInfoUtils.isLogin().realname_verified);
        RealNameAuthSuccessActivity success = nextPage(RealNameAuthSuccessActivity.class);
        // Dismissing the success page continues to the cashier; tapping its OK ends the order as
        // failed, so the game gets "unpaid cp-8".
        success.knowButton.performClick();
        assertTrue(success.isFinishing());
        nextPage(CashierActivity.class).findViewById(R.id.gsc_message_ok).performClick();
        assertEquals(List.of("unpaid cp-8"), paid);

        // opened with no source, the page still lets the user out
        Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity").navigation();
        success = nextPage(RealNameAuthSuccessActivity.class);
        success.knowButton.performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void theInvalidPageOpensTheUpdateFormWithItsUserAndAMinorInPlayTimeIsRemindedAfterTheUpdate() {
        // The user is verified on the server first, so the invalid page can show the stored auth
        // name.
        bili.realNameAuth(bili.login("real-update").uid, "李四", ADULT);
        login("real-update");
        // Friday 20:30, the time at which the minor reminder is expected after the update.
        time(Calendar.FRIDAY, 20);
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity").navigation();
        RealNameAuthInvalidActivity invalid = nextPage(RealNameAuthInvalidActivity.class);
        assertEquals("李四", invalid.authNameView.getText().toString());
        invalid.updateButton.performClick();

        RealNameAuthActivity form = nextPage(RealNameAuthActivity.class);
        // The stored auth name changes to the submitted name, and after the success page the minor
        // page shows the rule.
        submit(form, "et_gsc_real_name_i_name", "et_gsc_real_name_i_card", MINOR, "tv_gsc_submit_cer");
        assertEquals("张三", UserInfoUtils.isLogin().auth_name);
        nextPage(RealNameSuccessActivity.class).knowText.performClick();
        assertEquals(MINOR_RULE, message(nextPage(MinorAntiActivity.class)));
        // The same form is still open, so an adult card can be submitted again; this time the
        // success page just finishes.
        submit(form, "et_gsc_real_name_i_name", "et_gsc_real_name_i_card", ADULT, "tv_gsc_submit_cer");
        RealNameSuccessActivity adult = nextPage(RealNameSuccessActivity.class);
        adult.knowText.performClick();
        assertTrue(adult.isFinishing());
        form.backButton.performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void theMinorPageKeepsTheReminderAndOnAnEndedSessionLogsInAgainForTheGame() {
        UserInfoModel user = login("real-minor");
        // Sunday 20:30, with a minor card recorded on the server for this user.
        time(Calendar.SUNDAY, 20);
        bili.realNameAuth(user.uid, "王五", MINOR);
        // The minor page takes the logged-in user as its "model" extra.
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity").withParcelable("model", user).navigation();
        RealNameAuthMinorActivity minor = nextPage(RealNameAuthMinorActivity.class);
        // While the session is valid, the tap keeps the page open and stores the rule as the
        // user's friendly reminder.
        minor.gotoText.performClick();
        assertEquals(MINOR_RULE, minor.userInfoService.getUserInfo().friendly_reminder);

        bili.invalidate(user.uid);
        minor.gotoText.performClick();
        assertTrue(minor.isFinishing());
        submitLogin("real-minor");
        // One entry comes from the first login and one from the login after the session ended,
        // both for the same uid.
        assertEquals(List.of("login " + user.uid, "login " + user.uid), answers);
    }
}
