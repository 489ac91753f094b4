/*
 * Runs Sign in with Apple in a WebView owned by this activity: start stores the listener
 * statically and passes the client id and redirect URI as extras, and onCreate checks them and
 * loads the authorize URL with response_mode=query. When the page navigates to a URL beginning
 * with the redirect URI, the WebView client reads its "code" or "error" query parameter, answers
 * and closes. onDestroy answers a cancel, which reaches the listener only when nothing answered
 * before, because answer clears the static listener.
 */
package com.base.socializelib.ui.apple;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;

/**
 * Sign in with Apple: loads Apple's authorize page in a WebView and answers with the "code" that
 * Apple appends to the redirect URI. Closing the page answers a cancel.
 */
public class AppleLoginWebActivity extends Activity {

    private static ILoginListener sListener;

    public static void start(Activity activity, String clientId, String redirectUri, ILoginListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, AppleLoginWebActivity.class).putExtra("client_id", clientId)
                .putExtra("redirect_uri", redirectUri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra("client_id");
        final String redirectUri = getIntent().getStringExtra("redirect_uri");
        // Missing values answer an error and close at once; the cancel from onDestroy then finds
        // no listener.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri)) {
            answer(ShareLisener.CODE_ERROR, null, "参数错误");
            finish();
            return;
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A plain prefix test: every other page, including the sign-in steps, loads
                // normally in the WebView.
                if (!url.startsWith(redirectUri)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                // Example: the redirect URI followed by "?code=abc" gives "abc"; without a code,
                // the "error" parameter, possibly null, becomes the message.
                String code = uri.getQueryParameter("code");
                if (code != null) {
                    answer(ShareLisener.CODE_SUCCESS, code, null);
                } else {
                    answer(ShareLisener.CODE_ERROR, null, uri.getQueryParameter("error"));
                }
                finish();
                // Returning true keeps the WebView from loading the redirect page itself.
                return true;
            }
        });
        // Uri.encode percent-encodes both values, so characters such as "&" or "/" in them cannot
        // break the query string.
        webView.loadUrl("https://appleid.apple.com/auth/authorize?response_type=code&response_mode=query&client_id="
                + Uri.encode(clientId) + "&redirect_uri=" + Uri.encode(redirectUri));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reached after every close; after an earlier answer sListener is already null, so this
        // cancel is dropped.
        answer(ShareLisener.CODE_CANCEL, null, null);
    }

    private static void answer(int code, String data, String msg) {
        ILoginListener listener = sListener;
        sListener = null;
        ILoginListener.answer(listener, "apple", code, data, msg);
    }
}
