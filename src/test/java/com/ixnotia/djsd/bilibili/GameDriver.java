package com.ixnotia.djsd.bilibili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.syvador.game.slsdk.sdk.SLSDKConfig;

import stub.slserver.SLServer;

/**
 * Runs the app under Robolectric (README, "Start"): starts the SL server stand-in, launches the
 * manifest's launcher, or the activity in the system property "start", and follows the steps in
 * the system property "steps", separated by ";": {@code tap ID|TEXT}, {@code type ID TEXT} ($SMS
 * in TEXT is the last code a stand-in printed), {@code js BRIDGE.METHOD [ARG]},
 * {@code permission grant|deny}, {@code back}, {@code wait [SECONDS]}, {@code shot [NAME]}. The
 * property "platform" = syvador selects the own-account platform. After each step it prints the
 * activity or dialog on top with its visible texts ([id] after a view's text), each toast and each
 * callback the game shows; the stand-ins print each SMS line themselves. Shots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * These counters hold how many toasts and callbacks have been printed, and the number of shots
     * taken. Each print shows only what is new.
     */
    private int toasts, callbacks, shots;
    /** The code in the last "SMS <contact> <code>" line a stand-in printed. */
    private String sms;
    /** The permission request answered last. */
    private ShadowActivity.PermissionsRequest answered;
    /** Where the driver prints. */
    public PrintStream out = System.out;

    @Test
    public void run() throws Exception {
        start();
        // Blank pieces are skipped, so a trailing ";" is allowed. With no steps, only the start is
        // run.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                step(step.trim());
            }
        }
    }

    /** Starts the server stand-in and the launcher, and waits until the app is idle. */
    public void start() throws Exception {
        watchSms();
        SLServer.start(app);
        if ("syvador".equals(System.getProperty("platform"))) {
            // as SLConfigManager does for sl_sdk_platform = syvador, an H5 build's setting
            SLSDKConfig.getInstance().setIs_syvador(true);
            SLSDKConfig.getInstance().setIs_other(false);
        }
        String page = System.getProperty("start", "");
        // "start" holds a class name in the app.
        Intent launch = page.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, page);
        out.println("> start");
        open(launch);
        settle();
        print();
    }

    public void step(String step) throws Exception {
        // The step is split into at most three parts, so the TEXT of type and the ARG of js may
        // hold spaces. A tap uses only the second word, so a text with spaces cannot be tapped.
        String[] w = step.split("\\s+", 3);
        String arg = w.length > 2 ? w[2] : null;
        out.println("> " + step);
        switch (w[0]) {
            case "tap":
                Thread.sleep(510); // the SDK ignores a second tap within 500 ms of the wall clock
                view(w[1]).performClick();
                break;
            case "type":
                ((TextView) view(w[1])).setText(arg == null ? "" : arg.replace("$SMS", String.valueOf(sms)));
                break;
            case "permission":
                answerPermission("grant".equals(w[1]));
                break;
            case "js":
                js(w[1].split("\\."), arg);
                break;
            case "back":
                // Back goes to a shown dialog before the activity.
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                // A bare "wait" only settles. "wait 0.5" advances the looper clock by 500 ms.
                if (w.length > 1) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(w[1]) * 1000)));
                }
                break;
            case "shot":
                shot(w.length > 1 ? w[1] : "screen");
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        print();
    }

    /** Keeps the code of each SMS line printed on standard output, which still prints every line. */
    private void watchSms() {
        PrintStream console = System.out;
        Pattern smsLine = Pattern.compile("SMS \\S+ (\\d+)");
        // Only println(String) is watched, so an SMS line printed any other way is not picked up.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                console.println(line);
                Matcher m = smsLine.matcher(String.valueOf(line));
                if (m.matches()) {
                    sms = m.group(1);
                }
            }
        });
        // From here on, the driver prints through the same wrapped stream.
        out = System.out;
    }

    /** Answers the pending permission request of the activity on top as the user would. */
    private void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // The answered request stays the last requested one, so answering it twice is refused.
        if (request == null || request == answered) {
            throw new IllegalArgumentException("no permission request pending on top");
        }
        answered = request;
        // A new int array holds zeros, which is PERMISSION_GRANTED, so granting needs no fill.
        // Denying does not revoke earlier grants.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // the system's answer: it ends the request and calls onRequestPermissionsResult
        ReflectionHelpers.callInstanceMethod(Activity.class, top(), "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    public Activity top() {
        // The top is the last opened activity that has not finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the list, so the newest one still showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        // While a dialog is shown, lookups and printing see only the dialog.
        return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
    }

    private void open(Intent intent) {
        Class<?> page;
        try {
            // An intent with no component, or a class not in the app, is reported and not opened.
            page = Class.forName(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            out.println("  started outside the app: " + intent);
            return;
        }
        // setup() takes the activity through create, start and resume.
        stack.add(Robolectric.buildActivity(page.asSubclass(Activity.class), intent).setup());
    }

    /** Runs the main looper until nothing has happened for half a second, picking up pages. */
    private void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Ten quiet rounds of 50 ms each make half a second of quiet. After 300 rounds it returns
        // even if still busy.
        for (int quiet = 0, i = 0; quiet < 10 && i < 300; i++) {
            boolean busy = !main.isIdle();
            main.idle();
            // Each activity the app started is opened and counts as activity.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
                open(next);
            }
            // The list is walked from the end, so removing an entry does not shift entries still
            // to be checked.
            for (int k = stack.size() - 1; k >= 0; k--) {
                if (stack.get(k).get().isFinishing()) {
                    stack.remove(k).pause().stop().destroy();
                    busy = true;
                }
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private static List<View> shown(View v, List<View> into) {
        // A hidden view's whole subtree is skipped.
        if (v.isShown()) {
            into.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private String id(View v) {
        try {
            // Ids with no resource entry throw, and are treated as having no id.
            return v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view on top with this id name, or else with this text; a slow answer is waited for. */
    private View view(String name) throws InterruptedException {
        // Tries 20 times with a settle in between, so a page that appears late is still found. An
        // id match is checked before text.
        for (int tries = 0; tries < 20; tries++, settle()) {
            for (View v : shown(root(), new ArrayList<>())) {
                if (name.equals(id(v)) || v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view " + name + " on top");
    }

    private void js(String[] name, String arg) throws Exception {
        for (int tries = 0; tries < 20; tries++, settle()) {
            for (View v : shown(root(), new ArrayList<>())) {
                Object bridge = v instanceof WebView ? shadowOf((WebView) v).getJavascriptInterface(name[0]) : null;
                for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                    // The first public method with that name and arity is called. The argument is
                    // passed as a String.
                    if (m.getName().equals(name[1]) && m.getParameterCount() == (arg == null ? 0 : 1)) {
                        m.invoke(bridge, arg == null ? new Object[0] : new Object[] {arg});
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no bridge " + String.join(".", name) + " on top");
    }

    private static String cut(CharSequence text) {
        String s = text.toString().replace('\n', ' ');
        // Newlines are flattened, and text is cut at 100 characters, so each view stays on one
        // line.
        return s.length() > 100 ? s.substring(0, 100) + "…" : s;
    }

    private void print() {
        StringBuilder s = new StringBuilder("  top: ");
        s.append(top() == null ? "none" : top().getClass().getSimpleName()).append(dialog() != null ? " + dialog" : "");
        for (View v : top() == null ? List.<View>of() : shown(root(), new ArrayList<>())) {
            String id = id(v);
            TextView tv = v instanceof TextView ? (TextView) v : null;
            // An empty field with a hint prints the hint in parentheses.
            String text = tv == null ? "" : tv.length() > 0 || tv.getHint() == null ? cut(tv.getText()) : "(" + tv.getHint() + ")";
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                s.append("\n  web ").append(web.getUrl()).append(" js: ").append(shadowOf(web).getLastEvaluatedJavascript());
            } else if (!text.isEmpty() || id != null && v.isClickable()) {
                s.append("\n  ").append(text).append(id == null ? "" : " [" + id + "]");
            }
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            s.append("\n  toast: ").append((String) ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
        }
        // Callbacks are the log lines tagged "GameActivity".
        List<ShadowLog.LogItem> shownCallbacks = ShadowLog.getLogsForTag("GameActivity");
        for (; callbacks < shownCallbacks.size(); callbacks++) {
            s.append("\n  callback: ").append(shownCallbacks.get(callbacks).msg);
        }
        out.println(s);
    }

    /** Draws the activity on top, and a dialog over it, into target/screens/N-NAME.png. */
    private void shot(String name) throws Exception {
        View base = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        if (dialog() != null) {
            View window = dialog().getWindow().getDecorView();
            // Dims the activity at half opacity, then draws the dialog centred over it.
            canvas.drawColor(0x80000000);
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The running number keeps repeated names from overwriting each other in one run.
        File file = new File("target/screens", ++shots + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("  shot: " + file.getAbsolutePath());
    }
}
