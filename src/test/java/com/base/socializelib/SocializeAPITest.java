package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.login.AppLoginParam;
import com.base.socializelib.login.BaseLoginParam;
import com.base.socializelib.login.BiliLoginParam;
import com.base.socializelib.login.QQLoginParam;
import com.base.socializelib.login.WeChatLoginParam;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BiliLoginAssistActivity;
import com.base.socializelib.ui.apple.AppleLoginWebActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.base.socializelib.ui.qq.QQLoginAssistActivity;
import com.base.socializelib.ui.wx.WxLoginAssistActivity;
import com.ixnotia.djsd.bilibili.R;
import com.ixnotia.djsd.bilibili.wxapi.WXEntryActivity;
import com.ixnotia.djsd.bilibili.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SocializeAPITest {
    private static final BaseShareParam PARAM = new BaseShareParam("标题", "内容", "https://example.com/a");
    private final Rec rec = new Rec();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void panelShowsOnlyAskedPlatformsAndCancelAnswersOnce() {
        ActivityController<ShareWindow> window = openPanel("DYNAMIC", "QQ", "SINA", "TWITTER");
        assertEquals(View.VISIBLE, window.get().findViewById(R.id.socialize_dynamic_id).getVisibility());
        LinearLayout row = window.get().findViewById(R.id.socialize_share_hsv);
        assertEquals(2, row.getChildCount());
        assertEquals("QQ", title(row.getChildAt(0)));
        assertEquals("微博", title(row.getChildAt(1)));

        window.get().findViewById(R.id.socialize_share_cancle).performClick();
        window.pause().stop().destroy();
        assertEquals(Arrays.asList("cancel  201"), rec.calls);
    }

    @Test
    public void shareReportsMissingAppAndSendsToInstalledOne() throws Exception {
        SocializeAPI.getInstance().share(game, new SharePanel(Arrays.asList("QQ")), new SharePlatform("SINA"), PARAM, rec);
        assertNull(shadowOf(game).getNextStartedActivity());

        install("com.tencent.mobileqq", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);
        ActivityController<ShareWindow> window = openPanel("WEIXIN", "QQ");
        ((LinearLayout) window.get().findViewById(R.id.socialize_share_hsv)).getChildAt(1).performClick();
        window.pause().stop().destroy();
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("内容 https://example.com/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList("error SINA 203", "success QQ 200"), rec.calls);
    }

    @Test
    public void loginDispatchesOnTypeAndUnknownTypeAnswersNothing() {
        assertEquals(QQLoginAssistActivity.class.getName(), loginStarts(new QQLoginParam("101")));
        assertEquals(WxLoginAssistActivity.class.getName(), loginStarts(new WeChatLoginParam("wx1")));
        assertEquals(BiliLoginAssistActivity.class.getName(), loginStarts(new BiliLoginParam("7", "key")));
        assertEquals(AppleLoginWebActivity.class.getName(),
                loginStarts(new AppLoginParam("com.example.sid", "https://example.com/cb")));
        SocializeAPI.getInstance().login(game, new BaseLoginParam("WEIBO"), rec);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(rec.calls.isEmpty());

        SocializeAPI.getInstance().login(game, new QQLoginParam("101"), rec);
        Robolectric.buildActivity(QQLoginAssistActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals(Arrays.asList("error QQ 203"), rec.calls);
    }

    @Test
    public void weChatEntryHandsResultToWaitingLogin() throws Exception {
        install("com.tencent.mm", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        SocializeAPI.getInstance().login(game, new WeChatLoginParam("wx1"), rec);
        Activity assist = Robolectric.buildActivity(WxLoginAssistActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        Intent toWx = shadowOf(assist).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        assertEquals("wx1", toWx.getStringExtra("appid"));

        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("errCode", 0).putExtra("code", "c0de")).setup().get();
        assertTrue(entry.isFinishing());
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
        assertEquals(Arrays.asList("success WEIXIN c0de"), rec.calls);
    }

    private ActivityController<ShareWindow> openPanel(String... platforms) {
        SocializeAPI.getInstance().share(game, new SharePanel(Arrays.asList(platforms)), PARAM, rec);
        return Robolectric.buildActivity(ShareWindow.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private String loginStarts(BaseLoginParam param) {
        SocializeAPI.getInstance().login(game, param, rec);
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    private void install(String pkg, String action, String category) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (Intent.ACTION_SEND.equals(action)) {
            filter.addDataType("text/plain");
        }
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.socialize_shareboard_pltform_name)).getText().toString();
    }

    private static class Rec implements ShareLisener, ILoginListener {
        final List<String> calls = new ArrayList<>();

        public void onSuccess(String type, int code) { calls.add("success " + type + " " + code); }

        public void onSuccess(String type, String data) { calls.add("success " + type + " " + data); }

        public void onError(String type, int code, String msg) { calls.add("error " + type + " " + code); }

        public void onCancel(String type, int code) { calls.add("cancel " + type + " " + code); }
    }
}
