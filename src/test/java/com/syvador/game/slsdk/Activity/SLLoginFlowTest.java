/*
 * Robolectric tests of the SL own-account pages against the SLServer that begin() starts. They
 * cover quick register, password login, phone-code login, the sub-account chooser, forgot password
 * and the real-name dialog. loginPage() sets is_syvador, registers the shared login Result, calls
 * login() and builds the SLLoginActivity from the started intent. Tests fill fields directly, tap
 * through SLFlows.click so each tap clears the fast-click window, and wait for either a toast or
 * the login Result. SMS codes come from sms(), which runs the captcha bridge's getData and reads
 * the code the server prints.
 */
package com.syvador.game.slsdk.Activity;

import static com.syvador.game.slsdk.SLFlows.ADULT;
import static com.syvador.game.slsdk.SLFlows.account;
import static com.syvador.game.slsdk.SLFlows.await;
import static com.syvador.game.slsdk.SLFlows.begin;
import static com.syvador.game.slsdk.SLFlows.click;
import static com.syvador.game.slsdk.SLFlows.config;
import static com.syvador.game.slsdk.SLFlows.init;
import static com.syvador.game.slsdk.SLFlows.login;
import static com.syvador.game.slsdk.SLFlows.sms;
import static com.syvador.game.slsdk.SLFlows.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.SLFlows.Result;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.utils.SLPhotoManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SLLoginFlowTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets an empty Result. It is
     * given to loginCallback, and await returns its first answer.
     */
    private final Result login = new Result();

    /** The own-account login screen, opened by login() with no token stored. */
    private SLLoginActivity loginPage() throws Exception {
        Activity game = begin();
        init();
        config().setIs_syvador(true);
        SLGameSDK.instance.loginCallback(login);
        SLGameSDK.instance.login();
        // Taken at once, without waiting: no token is stored, so login() starts this page
        // directly. Compare the sub-account test, which has to wait for a server round first.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SLLoginActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly; only taps go through click() and its wait.
     */
    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        // Matches the latest toast only, and the whole text must be equal.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickRegisterLogsInAndTheOnlySubAccountFiresTheLoginCallback() throws Exception {
        SLLoginActivity page = loginPage();
        TextView account = page.findViewById(R.id.login_quick_account_text);
        // The quick-register name fills in after the server answers, so the test waits for
        // non-empty text.
        waitUntil(() -> account.getText().length() > 0);
        // the account's screenshot goes to the album, which needs no storage permission since Android 10
        SLPhotoManager.saveToAlbum(page);
        toast("截图保存成功");
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The agreement box must be ticked before the login button; every login test here does
        // this first.
        click(page.findViewById(R.id.login_agree_layout));
        click(page.findViewById(R.id.login_btn));

        // With only one sub-account there is no chooser page. The callback gets that sub-account's
        // id, which also becomes the config's child account.
        JSONObject subAccount = await(login).getJSONObject("data");
        assertEquals(config().getChildAccount(), subAccount.getString("userid"));
        assertEquals(account.getText().toString(), config().getCurrentUser().getUsername());
        assertTrue(page.isFinishing());
    }

    @Test
    public void passwordLoginToastsTheServersMessageForAWrongPassword() throws Exception {
        SLLoginActivity page = loginPage();
        String[] account = account();
        // Switches to the password tab, whose fields are used below.
        click(page.findViewById(R.id.login_pwd_layout));
        type(page, R.id.login_pwd_account_text, account[0]);
        EditText password = page.findViewById(R.id.login_pwd_pwd_text);
        // A wrong password made by appending one character; the server's message is shown as a
        // toast and the page stays open.
        password.setText(account[1] + "x");
        click(page.findViewById(R.id.login_agree_layout));

        click(page.findViewById(R.id.login_btn));
        toast("账号或密码错误");
        assertFalse(page.isFinishing());

        password.setText(account[1]);
        click(page.findViewById(R.id.login_btn));
        await(login);
        assertEquals(account[0], config().getCurrentUser().getUsername());
        assertTrue(page.isFinishing());
        // the history keeps the password, but not as plain text in the preferences
        String stored = page.getSharedPreferences("ACCOUNT_LIST_DATA", 0).getString("ACCOUNT_LIST_DATA", "");
        assertTrue(stored, stored.contains(account[0]) && !stored.contains(account[1]));
        // A second page built from the same intent fills the password field from the saved
        // history.
        SLLoginActivity again = Robolectric.buildActivity(SLLoginActivity.class, page.getIntent()).setup().get();
        assertEquals(account[1], ((EditText) again.findViewById(R.id.login_pwd_pwd_text)).getText().toString());
    }

    @Test
    public void phoneLoginWithThePrintedCodeRegistersThePhone() throws Exception {
        SLLoginActivity page = loginPage();
        String phone = "13900000001";
        click(page.findViewById(R.id.login_mobile_layout));
        type(page, R.id.login_mobile_account_text, phone);
        click(page.findViewById(R.id.login_mobile_send));
        // Sending first shows the captcha view; no SMS goes out yet.
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_tencent_view).getVisibility());
        // The page registers its JsBridge on the WebView under "jsBridge". Calling getData with a
        // ticket and randstr JSON passes the captcha and makes the server send the code, which
        // sms() captures.
        SLLoginActivity.JsBridge captcha = (SLLoginActivity.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.login_web_view)).getJavascriptInterface("jsBridge");
        String code = sms(phone, () -> captcha.getData("{\"ticket\":\"t1\",\"randstr\":\"r1\"}"));
        EditText codeText = page.findViewById(R.id.login_mobile_pwd_text);
        // A code of all zeros is tried first, to get the wrong-code toast before the real code is
        // entered.
        codeText.setText("000000");
        click(page.findViewById(R.id.login_agree_layout));

        click(page.findViewById(R.id.login_btn));
        toast("验证码错误");
        codeText.setText(code);
        click(page.findViewById(R.id.login_btn));

        await(login);
        // Logging in with a phone not seen before registers it, and the phone number becomes the
        // user name.
        assertEquals(phone, config().getCurrentUser().getUsername());
    }

    @Test
    public void twoSubAccountsOpenTheAccountPageWhereEnterGameLogsIn() throws Exception {
        Activity game = begin();
        init();
        config().setIs_syvador(true);
        // Logs in and loads the sub-accounts through SLHttpManager, not through the pages. A
        // second sub-account is then added with a remark.
        login(true);
        Result added = new Result();
        SLHttpManager.instance.addSmallAccountWithRemark("副号", added);
        await(added);
        SLGameSDK.instance.loginCallback(login);

        SLGameSDK.instance.login();
        // Waits because the page is chosen only after the sub-account list comes back from the
        // server.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SLAccountActivity.class.getName(), intent.getComponent().getClassName());
        SLAccountActivity page = Robolectric.buildActivity(SLAccountActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.account_list);
        assertEquals(2, list.getChildCount());
        // Entering with the second row logs in as the second entry of the config's role list and
        // finishes the page with a welcome toast.
        click(list.getChildAt(1).findViewById(R.id.child_item_enter));

        String entered = await(login).getJSONObject("data").getString("userid");
        assertEquals(config().getRoleList().get(1).getUserid(), entered);
        assertEquals(entered, config().getChildAccount());
        assertTrue(page.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("欢迎进入游戏,"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithThePrintedCode() throws Exception {
        begin();
        init();
        String phone = "13900000002";
        // Registers the phone first, with a code of type smslogin2, so the forgot-password page
        // has an account to reset.
        String code = sms(phone, () -> SLHttpManager.instance.sendSmsCodeWithType("smslogin2", phone, "t", "r", new Result()));
        Result registered = new Result();
        SLHttpManager.instance.registerWithPhoneNumber(phone, code, registered);
        await(registered);

        SLForgetPwdActivity page = Robolectric.setupActivity(SLForgetPwdActivity.class);
        type(page, R.id.forget_pwd_mobile_text, phone);
        click(page.findViewById(R.id.forget_pwd_send));
        SLForgetPwdActivity.JsBridge captcha = (SLForgetPwdActivity.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.forget_web_view)).getJavascriptInterface("jsBridge");
        // The reset code is sent only after the page's captcha bridge gets its ticket.
        String reset = sms(phone, () -> captcha.getData("{\"ticket\":\"t2\",\"randstr\":\"r2\"}"));
        type(page, R.id.forget_pwd_code_text, reset);
        type(page, R.id.forget_pwd_pwd_new, "newpass66");
        click(page.findViewById(R.id.forget_pwd_agree_layout));
        click(page.findViewById(R.id.forget_pwd_submit));

        toast("密码修改成功,请重新登录");
        assertTrue(page.isFinishing());
        Result again = new Result();
        SLHttpManager.instance.loginWithUsername(false, phone, "newpass66", again);
        // Logging in with the new password succeeds and returns the phone as the user name.
        assertEquals(phone, await(again).getString("username"));
    }

    @Test
    public void realNameDialogVerifiesAValidIdCardAndRefusesABadCheckDigit() throws Exception {
        begin();
        init();
        // Logs in without real-name verification, so the SDK shows the real-name dialog.
        login(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.real_name_realname)).setText("李四");
        EditText card = dialog.findViewById(R.id.real_name_code);
        // ADULT's first 17 characters with a last character other than its own, so the check digit
        // is wrong.
        card.setText(ADULT.substring(0, 17) + "5");

        click(dialog.findViewById(R.id.real_name_done));
        toast("实名失败,请重试!");
        assertTrue(dialog.isShowing());
        // No float ball until verification succeeds.
        assertNull(SLGameSDK.instance.floatView);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        card.setText(ADULT);
        click(dialog.findViewById(R.id.real_name_done));
        toast("实名认证成功！");
        assertFalse(dialog.isShowing());
        assertTrue(config().getCurrentUser().getIs_real());
        // A valid card closes the dialog, marks the user as real-named and creates the float ball.
        assertNotNull(SLGameSDK.instance.floatView);
    }
}
