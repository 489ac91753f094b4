/*
 * Exercises the social share and login entry point under Robolectric, with a bare activity acting
 * as the game. Each test calls SocializeAPI on that activity and takes the intent it started from
 * the activity's shadow. It then builds the started screen from that intent and drives clicks or
 * simulated replies. The shared Rec listener turns every callback into one line of text, so the
 * order and count of callbacks can be compared as a list. The WeChat tests install a fake WeChat
 * package and send replies through the WeChat SDK's own message channel, so the app's entry
 * activities receive them the way a real reply arrives.
 */
package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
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
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocializeAPITest {
    /**
     * One share payload for all tests; the QQ test expects the sent text to be only the content
     * and the link joined by one space, with the title left out.
     */
    private static final BaseShareParam PARAM = new BaseShareParam("标题", "内容", "https://example.com/a");
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty call
     * list.
     */
    private final Rec rec = new Rec();
    /**
     * The caller of every share and login; shadowOf(game).getNextStartedActivity() hands back each
     * intent it started, one per call.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void panelShowsOnlyAskedPlatformsAndCancelAnswersOnce() {
        // Four names are asked for, yet the platform row ends with two items: DYNAMIC gets its own
        // view outside the row, and TWITTER appears nowhere.
        SharePanel panel = new SharePanel(Arrays.asList("DYNAMIC", "QQ", "SINA", "TWITTER"));
        panel.setPageTitle("分享战绩");
        panel.setPageCancleTitle("算了");
        // Overrides the label of the SINA item only; QQ keeps its default label.
        panel.setTitle("SINA", "新浪微博");
        ActivityController<ShareWindow> window = openPanel(panel);
        assertEquals(View.VISIBLE, window.get().findViewById(R.id.socialize_dynamic_id).getVisibility());
        assertEquals("分享战绩", ((TextView) window.get().findViewById(R.id.socialize_share_title)).getText().toString());
        TextView cancel = window.get().findViewById(R.id.socialize_share_cancle);
        assertEquals("算了", cancel.getText().toString());
        LinearLayout row = window.get().findViewById(R.id.socialize_share_hsv);
        assertEquals(2, row.getChildCount());
        assertEquals("QQ", title(row.getChildAt(0)));
        assertEquals("新浪微博", title(row.getChildAt(1)));

        // Cancelling reports one cancel with code 201 and an empty platform type; tearing the
        // window down afterwards must not add a second call, which the one-element list checks.
        cancel.performClick();
        window.pause().stop().destroy();
        assertEquals(Arrays.asList("cancel  201"), rec.calls);

        // no platform list, which the share call accepts: the panel opens with no items
        row = openPanel(new SharePanel(null)).get().findViewById(R.id.socialize_share_hsv);
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void shareReportsMissingAppAndSendsToInstalledOne() throws Exception {
        // Sharing straight to SINA while no SINA app is installed starts nothing and reports error
        // 203 for SINA.
        SocializeAPI.getInstance().share(game, new SharePanel(Arrays.asList("QQ")), new SharePlatform("SINA"), PARAM, rec);
        assertNull(shadowOf(game).getNextStartedActivity());

        // Registers an activity in the QQ package that accepts plain-text ACTION_SEND, which is
        // enough for the share to treat QQ as installed.
        install("com.tencent.mobileqq", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);
        ActivityController<ShareWindow> window = openPanel(new SharePanel(Arrays.asList("WEIXIN", "QQ")));
        ((LinearLayout) window.get().findViewById(R.id.socialize_share_hsv)).getChildAt(1).performClick();
        window.pause().stop().destroy();
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("内容 https://example.com/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The SINA error from the first call stays first, followed by success 200 for QQ.
        assertEquals(Arrays.asList("error SINA 203", "success QQ 200"), rec.calls);
    }

    @Test
    public void loginDispatchesOnTypeAndUnknownTypeAnswersNothing() {
        // loginStarts gives the class of the screen each login parameter type opens.
        assertEquals(QQLoginAssistActivity.class.getName(), loginStarts(new QQLoginParam("101")));
        assertEquals(WxLoginAssistActivity.class.getName(), loginStarts(new WeChatLoginParam("wx1")));
        assertEquals(BiliLoginAssistActivity.class.getName(), loginStarts(new BiliLoginParam("7", "key")));
        assertEquals(AppleLoginWebActivity.class.getName(),
                loginStarts(new AppLoginParam("com.example.sid", "https://example.com/cb")));
        // A type with no handler starts nothing and calls no listener method.
        SocializeAPI.getInstance().login(game, new BaseLoginParam("WEIBO"), rec);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(rec.calls.isEmpty());

        SocializeAPI.getInstance().login(game, new QQLoginParam("101"), rec);
        // Setting up the QQ assist screen while QQ is not installed is what reports error 203.
        Robolectric.buildActivity(QQLoginAssistActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals(Arrays.asList("error QQ 203"), rec.calls);
    }

    @Test
    public void weChatLoginSendsAnAuthRequestThroughWeChatsSdkAndGetsTheCode() throws Exception {
        SocializeAPI.init(game, new SocializeConfig());
        SocializeAPI.getInstance().login(game, new WeChatLoginParam("wx1"), rec);
        Robolectric.buildActivity(WxLoginAssistActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Without WeChat, the assist screen reports error 203 for WEIXIN and isSupportWeCha
        // answers false.
        assertEquals(Arrays.asList("error WEIXIN 203"), rec.calls);
        assertFalse(SocializeAPI.getInstance().isSupportWeCha(game));

        installWeChat();
        assertTrue(SocializeAPI.getInstance().isSupportWeCha(game));
        // The request WeChat would receive asks for the snsapi_userinfo scope and carries a
        // non-empty state, which the reply below echoes back.
        SendAuth.Req req = weChatLogin();
        assertEquals("snsapi_userinfo", req.scope);
        assertFalse(req.state.isEmpty());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        resp.state = req.state;
        // The reply carries the request's state; WXEntryActivity then finishes itself, and the
        // listener gets the code as string success data, after the earlier error.
        assertTrue(answerAsWeChat(WXEntryActivity.class, resp).isFinishing());
        assertEquals(Arrays.asList("error WEIXIN 203", "success WEIXIN c0de"), rec.calls);
    }

    @Test
    public void weChatCancelEndsTheLoginAndAPayAnswerLeavesItWaiting() throws Exception {
        installWeChat();
        // Leaves a WeChat login waiting for its reply.
        weChatLogin();
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A pay reply, even a cancelled one, goes to the pay entry and leaves the pending login
        // listener untouched.
        answerAsWeChat(WXPayEntryActivity.class, pay);
        assertTrue(rec.calls.isEmpty());

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled auth reply ends the login with cancel 201, even though no state is set on
        // it.
        answerAsWeChat(WXEntryActivity.class, cancel);
        assertEquals(Arrays.asList("cancel WEIXIN 201"), rec.calls);
    }

    /** Plays WeChat: installed as WeChat's SDK knows it, with its certificate and request activity. */
    private void installWeChat() throws Exception {
        // isSupportWeCha turns from false to true once this package is installed, as the test
        // above checks.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // Advertises the SDK level taken from the SDK's own Build class.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        // The certificate is read by reflection from a static field of the SDK itself, so the fake
        // package is signed with the value the SDK holds.
        String certificate = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[] {new Signature(certificate)};
        ActivityInfo requests = new ActivityInfo();
        requests.name = MMessageActV2.MM_MSG_ENTRY_CLASS_NAME;
        requests.packageName = weChat.packageName;
        requests.applicationInfo = weChat.applicationInfo;
        // Exported, so activities outside the WeChat package may start it.
        requests.exported = true;
        weChat.activities = new ActivityInfo[] {requests};
        shadowOf(game.getPackageManager()).installPackage(weChat);
    }

    /** Starts a WeChat login; gives the auth request WeChat's request activity received. */
    private SendAuth.Req weChatLogin() {
        SocializeAPI.getInstance().login(game, new WeChatLoginParam("wx1"), rec);
        // The login first starts the assist screen; WeChat's request activity is started only once
        // that screen is set up.
        Activity assist = Robolectric.buildActivity(WxLoginAssistActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        Intent toWeChat = shadowOf(assist).getNextStartedActivity();
        assertEquals(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME, toWeChat.getComponent().getClassName());
        // Rebuilds the auth request from the extras the assist screen sent.
        return new SendAuth.Req(toWeChat.getExtras());
    }

    /** WeChat's answer, sent as WeChat sends it, delivered to the app's entry activity. */
    private Activity answerAsWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle answer = new Bundle();
        // The reply is written into the bundle by the SDK's own toBundle, then tagged with the
        // SDK's message token.
        resp.toBundle(answer);
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = answer;
        args.launchMode = 1;
        // The wrapper reports WeChat's package name as its own, so the message goes out as if sent
        // from WeChat while still using the test app's context.
        MMessageActV2.send(new ContextWrapper(game) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        }, args);
        // The delivered intent is read from the application's shadow, not the activity's.
        Intent delivered = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), delivered.getComponent().getClassName());
        // Setting up the entry activity is the step that hands the reply to the login listener.
        return Robolectric.buildActivity(entry, delivered).setup().get();
    }

    private ActivityController<ShareWindow> openPanel(SharePanel panel) {
        // Shares with no fixed platform, so the API opens the ShareWindow panel instead of
        // sending.
        SocializeAPI.getInstance().share(game, panel, PARAM, rec);
        return Robolectric.buildActivity(ShareWindow.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private String loginStarts(BaseLoginParam param) {
        SocializeAPI.getInstance().login(game, param, rec);
        // Throws a NullPointerException if the login starts nothing, which is why the unknown-type
        // case is checked separately.
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    private void install(String pkg, String action, String category) throws Exception {
        // The fake app gets one activity named after its package, pkg plus ".Main".
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // Only share filters get the text/plain type; the QQ share test relies on it.
        if (Intent.ACTION_SEND.equals(action)) {
            filter.addDataType("text/plain");
        }
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Reads the label of one platform item in the row.
     */
    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.socialize_shareboard_pltform_name)).getText().toString();
    }

    /**
     * Serves as both share and login listener. onError drops msg, so the checks do not depend on
     * message text. onSuccess has a numeric overload for shares and a string overload for logins.
     */
    private static class Rec implements ShareLisener, ILoginListener {
        final List<String> calls = new ArrayList<>();

        public void onSuccess(String type, int code) { calls.add("success " + type + " " + code); }

        public void onSuccess(String type, String data) { calls.add("success " + type + " " + data); }

        public void onError(String type, int code, String msg) { calls.add("error " + type + " " + code); }

        public void onCancel(String type, int code) { calls.add("cancel " + type + " " + code); }
    }
}
