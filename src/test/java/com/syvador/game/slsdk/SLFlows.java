package com.syvador.game.slsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calvalio.standin.LoginActivity;
import com.calvalio.standin.RealNameWebActivity;
import com.ixnotia.djsd.bilibili.R;

import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.slserver.SLServer;

/**
 * What the SDK flow tests share: the SL server stand-in started, the manifest configuration
 * reloaded, a game activity, waiting for the server's answers, and accounts made through the SDK.
 */
public final class SLFlows {
    /** An adult's ID card number with a valid check digit. */
    public static final String ADULT = "110105199003070017";

    /** A callback that keeps what it is given. */
    public static class Result implements SLResponseCallback {
        /**
         * Keeps only the latest of each, unlike Answers: a second answer overwrites the first.
         */
        public JSONObject ok;
        public JSONObject failed;

        @Override
        public void success(JSONObject response) {
            ok = response;
        }

        @Override
        public void failure(JSONObject response) {
            failed = response;
        }
    }

    public static SLSDKConfig config() {
        return SLSDKConfig.getInstance();
    }

    /**
     * A fresh SLSDKConfig and a repeated onCreate reload the manifest configuration; floatView and
     * context are reset because the SDK singleton outlives each test.
     */
    public static Activity begin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SLServer.start(app);
        SLSDKConfig.setInstance(new SLSDKConfig());
        app.onCreate();
        SLGameSDK.instance.floatView = null;
        SLGameSDK.context = Robolectric.setupActivity(Activity.class);
        return SLGameSDK.context;
    }

    /** sdkInit with the policy agreed before; the config comes from the server. */
    public static void init() {
        // With the policy already agreed, sdkInit shows no policy dialog and goes straight to the
        // server.
        SLGameSDK.context.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE).edit()
                .putString("FIRST_AGREE_USER_POLICY", "agree").commit();
        Result result = new Result();
        SLGameSDK.instance.sdkInit(SLGameSDK.context, result);
        await(result);
        // The float flag from the server config arrives after the init answer, so init also waits
        // for it.
        waitUntil(() -> config().getIsFloat());
    }

    /** Waits up to 20 s of wall clock: each request is a fresh TLS connection, slow on a busy machine. */
    public static void waitUntil(BooleanSupplier done) {
        // 20_000_000_000 ns is 20 s. The looper is run before each check so posted callbacks are
        // processed, and the 10 ms sleep gives the server's threads time to work.
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and falls through to the failure below.
                break;
            }
        }
        fail("no answer from the SL server stand-in");
    }

    public static JSONObject await(Result result) {
        waitUntil(() -> result.ok != null || result.failed != null);
        // If both are set, the success wins.
        return result.ok != null ? result.ok : result.failed;
    }

    /** The page the SDK opened next from the application, created; it must be of the given class. */
    public static <T extends Activity> T nextPage(Class<T> page) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because a lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started page is taken
        // once.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(page.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(page, next[0]).setup().get();
    }

    /** Answers the bilibili login page with a user name, and the real-name page a new account gets. */
    public static void submitBiliLogin(String name) {
        LoginActivity login = nextPage(LoginActivity.class);
        ((EditText) login.findViewById(R.id.gsc_login_name)).setText(name);
        login.findViewById(R.id.gsc_login_submit).performClick();
        // Checked once with no wait: a new account's real-name page has already been started by
        // the submit click, and null means no real-name page.
        Intent realName = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (realName != null) {
            RealNameWebActivity page = Robolectric.buildActivity(RealNameWebActivity.class, realName).setup().get();
            ((EditText) page.findViewById(R.id.gsc_realname_name)).setText("张三");
            ((EditText) page.findViewById(R.id.gsc_realname_card)).setText(ADULT);
            page.findViewById(R.id.gsc_realname_submit).performClick();
        }
    }

    /** A tap, after the SDK's fast-click window of 500 ms on the wall clock. */
    public static void click(View view) throws InterruptedException {
        // 510 ms is the 500 ms window plus 10 ms margin; a real sleep, since the window runs on
        // the wall clock and not the looper's.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Runs send and gives the code the stand-in's SMS gateway printed for phone. */
    public static String sms(String phone, Runnable send) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Output still reaches the real stream while being copied.
                out.write(b);
                seen.write(b);
            }
        }, true));
        // The line arrives a byte at a time from the server's thread: wait for its end.
        Matcher code = Pattern.compile("SMS " + phone + " (\\d+)\\R").matcher("");
        try {
            send.run();
            waitUntil(() -> code.reset(seen.toString()).find());
        } finally {
            // The real System.out is put back even when the wait fails.
            System.setOut(out);
        }
        return code.group(1);
    }

    /** A fresh account from user/quickReg and user/Reg: name and password. */
    public static String[] account() throws Exception {
        // The first call supplies the name and password that quickReg then registers.
        Result names = new Result();
        SLHttpManager.instance.quickRegisterAccountWith(names);
        JSONObject quick = await(names);
        String[] account = {quick.getString("account"), quick.getString("password")};
        Result reg = new Result();
        SLHttpManager.instance.quickReg(account[0], account[1], reg);
        await(reg);
        return account;
    }

    /** A fresh account logged in with its one sub-account, real-name verified or not. */
    public static void login(boolean verified) throws Exception {
        String[] account = account();
        Result login = new Result();
        SLHttpManager.instance.loginWithUsername(false, account[0], account[1], login);
        await(login);
        if (verified) {
            Result real = new Result();
            SLHttpManager.instance.realname("张三", ADULT, config().getCurrentUser().getUserid(), real);
            await(real);
        }
        SLHttpManager.instance.loadChildAccountList();
        // loadChildAccountList takes no callback, so completion is detected by a non-empty small
        // token.
        waitUntil(() -> config().getSmallToken() != null && !config().getSmallToken().isEmpty());
    }
}
