/*
 * An end-to-end share walkthrough under Robolectric. A local HTTP server serves the WEIXIN icon,
 * and an activity accepting shared text is registered for the QQ package. The test opens the share
 * window, waits for the icon download, prints the panel's labels, taps QQ and prints the intent
 * sent.
 */
package com.base.socializelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.page.ShareWindow;
import com.ixnotia.djsd.bilibili.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, run by the README command: init with a config, open the share panel for WeChat and QQ
 * (WeChat's icon comes from a web server on this machine), pick QQ, which is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test
    public void run() throws Exception {
        // The path is relative to the working directory, which must sit one level below the folder
        // that holds src.
        byte[] icon = Files.readAllBytes(Paths.get("../src/main/res/drawable-nodpi/wechat.png"));
        // Port 0 lets the system pick a free port on the loopback address; the port is read back
        // for the icon URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wechat.png", ex -> {
            ex.sendResponseHeaders(200, icon.length);
            ex.getResponseBody().write(icon);
            ex.close();
        });
        server.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registering an activity with a SEND text/plain filter makes the QQ package look
        // installed to the package manager.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(qq, filter);

        SocializeAPI.init(game, new SocializeConfig());
        // The list order sets the row order, so child 1, tapped later, is QQ.
        SharePanel panel = new SharePanel(Arrays.asList("WEIXIN", "QQ"));
        panel.setIcon("WEIXIN", "http://127.0.0.1:" + server.getAddress().getPort() + "/wechat.png");
        SocializeAPI.getInstance().share(game, panel, new BaseShareParam("Security", "来玩吧", "https://example.com"),
                new ShareLisener() {
                    public void onSuccess(String type, int code) { System.out.println("onSuccess " + type + " " + code); }

                    public void onError(String type, int code, String msg) { System.out.println("onError " + type + " " + msg); }

                    public void onCancel(String type, int code) { System.out.println("onCancel " + code); }
                });
        // share starts the panel through an intent, and the window is built from that started
        // intent.
        ShareWindow window = Robolectric.buildActivity(ShareWindow.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        File[] cached = {};
        // Polls up to 100 times at 50 ms, about 5 s, until a file in the WEIXIN cache folder is at
        // least as long as the served icon.
        for (int i = 0; i < 100 && (cached.length == 0 || cached[0].length() < icon.length); i++) {
            Thread.sleep(50);
            cached = new File(game.getExternalCacheDir(), "WEIXIN").listFiles();
        }
        // A short pause and a looper idle let work posted after the download reach the UI before
        // the server stops.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        System.out.println("WEIXIN icon downloaded: " + cached[0] + " (" + cached[0].length() + " bytes)");

        ViewGroup row = window.findViewById(R.id.socialize_share_hsv);
        StringBuilder screen = new StringBuilder(((TextView) window.findViewById(R.id.socialize_share_title)).getText());
        for (int i = 0; i < row.getChildCount(); i++) {
            // Collects each platform's label after the title, separated by bars.
            screen.append(" | ").append(((TextView) row.getChildAt(i).findViewById(R.id.socialize_shareboard_pltform_name)).getText());
        }
        System.out.println("panel: " + screen + " | " + ((TextView) window.findViewById(R.id.socialize_share_cancle)).getText());

        System.out.println("tap QQ");
        row.getChildAt(1).performClick();
        // The intent started by the QQ click, printed with its package and shared text.
        Intent sent = shadowOf(game).getNextStartedActivity();
        System.out.println("sent to " + sent.getPackage() + ": " + sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
