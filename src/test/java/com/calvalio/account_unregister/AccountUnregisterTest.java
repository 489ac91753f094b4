/*
 * Drives account closing end to end through the SDK's dialogs. Setup runs initialization with the
 * agreement and announcement pages, each test logs in, and then the chain of dialog fragments
 * started by SLBiService.closeAccountWithUserInfo follows. Each dialog is found on the game's
 * fragment manager under its route path, and must ignore BACK before the flow moves on. A phone
 * account with one role and an email account with none both verify by code. A wrong code keeps the
 * dialog open; a right one ends in logout, and the account cannot log in again.
 */
package com.calvalio.account_unregister;

import static com.syvador.game.slsdk.SLFlows.await;
import static com.syvador.game.slsdk.SLFlows.begin;
import static com.syvador.game.slsdk.SLFlows.config;
import static com.syvador.game.slsdk.SLFlows.nextPage;
import static com.syvador.game.slsdk.SLFlows.sms;
import static com.syvador.game.slsdk.SLFlows.submitBiliLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calvalio.base.service.RouteTable;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.standin.AgreementWebActivity;
import com.calvalio.standin.AnnouncementActivity;
import com.ixnotia.djsd.bilibili.R;
import com.syvador.game.bilibili.SLBiSDK;
import com.syvador.game.bilibili.SLBiService;
import com.syvador.game.slsdk.SLFlows.Result;
import com.syvador.game.slsdk.model.SLRoleData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountUnregisterTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = begin();
        // Set before init; init still shows the agreement page, which is agreed to next.
        game.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE).edit()
                .putString("FIRST_AGREE_USER_POLICY", "agree").commit();
        Result init = new Result();
        SLBiSDK.instance.sdkInit(game, init);
        nextPage(AgreementWebActivity.class).findViewById(R.id.gsc_agreement_agree).performClick();
        nextPage(AnnouncementActivity.class);
        // Advances the main looper three seconds so work init posts with a delay runs before its
        // result is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(init);
    }

    /** Logs in through the login page, and the real-name page for a new account. */
    private Result login(String name) {
        Result login = new Result();
        // The callback is registered before login() starts.
        SLBiSDK.instance.loginCallback(login);
        SLBiSDK.instance.login();
        submitBiliLogin(name);
        await(login);
        return login;
    }

    /** The dialog shown on the game's page under the route path. */
    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(String path) {
        // Runs pending main-looper work so the transaction showing the dialog has committed before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        T dialog = (T) game.getFragmentManager().findFragmentByTag(path);
        // The route path is the failure message, naming the dialog that did not show.
        assertTrue(path, dialog != null && dialog.isAdded() && dialog.getDialog().isShowing());
        return dialog;
    }

    /** Presses BACK on the dialog, which stays. */
    private void backIgnored(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        // Sends a full press, down then up, and then idles; the dialog must still be added and
        // showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isAdded() && dialog.isShowing());
    }

    /** From SLBiService.closeAccountWithUserInfo to the verify dialog. */
    private AccountUnregisterVerifyFragment toVerify(int roles) {
        SLBiService.closeAccountWithUserInfo(null);
        // OK on the agreement dialog moves on to the game-record dialog.
        dialog(RouteTable.UNREGISTER_AGREEMENT).getView().findViewById(R.id.gsc_message_ok).performClick();
        AccountUnregisterGameRecordFragment record = dialog(RouteTable.UNREGISTER_GAME_RECORD);
        backIgnored(record);
        // The role description is visible only when the account has roles; with roles, the list
        // holds one row per role.
        assertEquals(roles == 0 ? View.INVISIBLE : View.VISIBLE, record.roleDescTv.getVisibility());
        if (roles > 0) {
            assertEquals(roles, record.recordListView.getAdapter().getCount());
        }
        // Abandoning the game records leads to the verify dialog.
        record.abandonGameTv.performClick();
        AccountUnregisterVerifyFragment verify = dialog(RouteTable.UNREGISTER_VERIFY);
        backIgnored(verify);
        return verify;
    }

    private DialogFragment submit(String code) {
        DialogFragment submit = dialog(RouteTable.UNREGISTER_VERIFY_SUBMIT);
        ((EditText) submit.getView().findViewById(R.id.gsc_unregister_code)).setText(code);
        // Idles after submitting so the outcome, a toast or the next dialog, is in place when the
        // caller checks.
        submit.getView().findViewById(R.id.gsc_unregister_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return submit;
    }

    @Test
    public void closeFromSLBiServiceThroughTheDialogsLogsOutAndTheAccountCannotLogInAgain() {
        String phone = "13800138000";
        login(phone);
        SLRoleData role = new SLRoleData();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        // Reporting one role gives the record dialog one row, hence toVerify(1).
        SLBiSDK.instance.notifyZone(role);
        Result logout = new Result();
        SLBiSDK.instance.loginOutCallback(logout);

        AccountUnregisterVerifyFragment verify = toVerify(1);
        assertEquals("通过手机号验证", verify.verifyTv.getText().toString());
        // sms clicks the verify label to send a code to the phone number and yields the code that
        // is then submitted.
        submit(sms(phone, verify.verifyTv::performClick));
        AccountUnregisterEndingFragment ending = dialog(RouteTable.UNREGISTER_ENDING);
        backIgnored(ending);
        // The user is already logged out while the ending dialog is still showing, before continue
        // is pressed.
        assertNull(UserInfoUtils.isLogin());
        ending.continueTv.performClick();

        // Continue fires the logout callback with a success message and clears the child account;
        // a new login with the same number then gives no ok result.
        assertEquals("sdk退出成功", await(logout).optString("message"));
        assertEquals("", config().getChildAccount());
        assertNull(login(phone).ok);
    }

    @Test
    public void aWrongCodeKeepsTheDialogAndAnEmailAccountIsVerifiedByEmail() {
        String email = "close@example.com";
        login(email);
        AccountUnregisterVerifyFragment verify = toVerify(0);
        assertEquals("通过邮箱验证", verify.verifyTv.getText().toString());
        String code = sms(email, verify.verifyTv::performClick);

        // 000000 is rejected: the submit dialog stays up, a toast reports the wrong code, and the
        // user is still logged in.
        DialogFragment submit = submit("000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isAdded() && submit.getDialog().isShowing());
        assertNotNull(UserInfoUtils.isLogin());
        // The code actually sent to the email address then reaches the ending dialog.
        submit(code);
        dialog(RouteTable.UNREGISTER_ENDING);
    }
}
