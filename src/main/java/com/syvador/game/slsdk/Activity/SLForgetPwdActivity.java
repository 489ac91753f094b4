/*
 * Runs the phone-based password reset screen. Getting a code takes two steps. First, sendSmsCode
 * checks the number and hands the captcha container and WebView to SLTencentSMS. Then the captcha
 * page calls JsBridge.getData with a ticket and randstr, which triggers httpSendCode with type
 * "reset"; a successful send starts a countdown on the send button. Submitting runs modifyPwd,
 * which checks the number, the agreement toggle and the password, calls findPwdWithPhoneNumber and
 * closes the screen on success. onClick dispatches the buttons, the agreement row and the captcha
 * overlay, and onDestroy cancels any countdown.
 */
package com.syvador.game.slsdk.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLCountDownTimerUtils;
import com.syvador.game.slsdk.utils.SLKeybordUtils;
import com.syvador.game.slsdk.utils.SLToast;
import com.syvador.game.slsdk.utils.SLUIManager;
import com.syvador.game.slsdk.utils.tencent.SLTencentSMS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class SLForgetPwdActivity extends SLBaseActivity implements View.OnClickListener{

    private ImageView forget_pwd_return;
    private EditText forget_pwd_mobile_text;
    private EditText forget_pwd_code_text;
    private Button forget_pwd_send;
    private EditText forget_pwd_pwd_new;
    private Button forget_pwd_submit;
    private ImageView forget_pwd_agree_image;
    /**
     * Flipped only by taps on the agreement row in onClick, which swaps the checkbox image at the
     * same time; modifyPwd refuses to submit while it is false.
     */
    private boolean isAgreePolicy = false;   //协议默认不勾选
    private RelativeLayout forget_pwd_agree_layout;
    private TextView forget_pwd_policy;

    /**
     * Countdown for the latest code request. It is replaced on each successful send after the old
     * one is cancelled, and cancelled again in onDestroy so it stops driving the button once the
     * screen is gone.
     */
    private SLCountDownTimerUtils mCountDownTimerUtils;

    private WebView webView;
    private RelativeLayout forget_tencent_view;
    private WebSettings webSettings;
    /**
     * Latest captcha result written by JsBridge.getData; both values are overwritten on every
     * successful parse and only passed on to httpSendCode.
     */
    private String randstr = null;
    private String ticket = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupView looks up views in the inflated layout, so setContentView must run first;
        // initData then resets the agreement flag.
        setContentView(R.layout.activity_forget_pwd);
        setupView();
        initData();
    }

    private void setupView(){

        webView = findViewById(R.id.forget_web_view);
        forget_tencent_view = findViewById(R.id.forget_tencent_view);
        forget_pwd_return = findViewById(R.id.forget_pwd_return);
        forget_pwd_mobile_text = findViewById(R.id.forget_pwd_mobile_text);
        forget_pwd_code_text = findViewById(R.id.forget_pwd_code_text);
        forget_pwd_send = findViewById(R.id.forget_pwd_send);
        forget_pwd_pwd_new = findViewById(R.id.forget_pwd_pwd_new);
        forget_pwd_submit = findViewById(R.id.forget_pwd_submit);
        forget_pwd_agree_image = findViewById(R.id.forget_pwd_agree_image);
        forget_pwd_agree_layout = findViewById(R.id.forget_pwd_agree_layout);
        forget_pwd_policy = findViewById(R.id.forget_pwd_policy);
        // Must run after forget_pwd_policy is found, since it rebuilds that view's text.
        setPolicyStyle();

        forget_pwd_send.setOnClickListener(this);
        forget_pwd_submit.setOnClickListener(this);
        forget_pwd_agree_layout.setOnClickListener(this);
        forget_pwd_return.setOnClickListener(this);
        // Tapping the captcha overlay itself dismisses it; see the matching branch in onClick.
        forget_tencent_view.setOnClickListener(this);

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 设置网页不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置H5网页加载新地址在此生效
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation the page requests is loaded into this same WebView and reported
                // as handled, so links stay inside the captcha container.
                webView.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        // 注册JS接口，供腾讯验证码页面回调
        webSettings.setJavaScriptEnabled(true);
        // JavaScript must be enabled for the page to reach this bridge; the page calls it as
        // jsBridge, using getData to return a result and dismissCodeView to close.
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");

    }

    private void initData(){
        // Agreement always starts unchecked when the screen opens, so the user has to tap the row
        // before modifyPwd will submit.
        isAgreePolicy = false;
    }

    /**
     * 设置协议的样式
     */
    private void setPolicyStyle(){
        // Copies the layout's plain policy text so clickable spans can be attached to parts of it.
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(forget_pwd_policy.getText().toString());
        ClickableSpan userPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps that SLCommonUtils.isFastClick reports as too quick are ignored, so the
                // policy is not requested twice.
                if (SLCommonUtils.isFastClick()) {
                    return ;
                }
                SLCommonUtils.log("用户协议...");
                // Type 1 asks for the user agreement and type 2 below for the privacy policy; both
                // callbacks are empty, so any display is left to SLUIManager.policyData.
                SLUIManager.policyData(SLForgetPwdActivity.this, 1,  new SLResponseCallback() {
                    @Override
                    public void success(final JSONObject result) {
                    }
                    @Override
                    public void failure(final JSONObject result) {
                    }
                });
            }
        };
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (SLCommonUtils.isFastClick()) {
                    return ;
                }
                SLCommonUtils.log("隐私政策...");
                SLUIManager.policyData(SLForgetPwdActivity.this, 2,  new SLResponseCallback() {
                    @Override
                    public void success(final JSONObject result) {
                    }
                    @Override
                    public void failure(final JSONObject result) {
                    }
                });
            }
        };
        // Offsets are character positions in the layout text, end exclusive: characters 10 to 13
        // open the user agreement and 17 to 20 the privacy policy. Any change to that string's
        // wording must move these numbers too.
        ss.setSpan(userPolicyClick, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacyPolicyClick, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forget_pwd_policy.setText(ss);
        // A transparent highlight stops the span from flashing a colour when tapped, and
        // LinkMovementMethod is what lets the spans receive clicks at all.
        forget_pwd_policy.setHighlightColor(ContextCompat.getColor(SLGameSDK.context, R.color.mg_colorTransparent));
        forget_pwd_policy.setMovementMethod(LinkMovementMethod.getInstance());
        forget_pwd_policy.setText(ss);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(){
        // Hides the keyboard before any toast or captcha is shown.
        SLKeybordUtils.hintKeyBoards(forget_pwd_mobile_text);

        String phone_num = forget_pwd_mobile_text.getText().toString();
        // Only an 11-character entry passes; an empty field or any other length shows a toast and
        // stops before the captcha step.
        if (!"".equals(phone_num) && phone_num != null){
            if (phone_num.length() != 11) {
                SLToast.showToast("请输入11位手机号");
                return;
            }
        } else {
            SLToast.showToast("手机号不能为空");
            return;
        }

        // No SMS is requested here; the request is made from JsBridge.getData once the captcha
        // page returns its ticket and randstr.
        SLTencentSMS.reSendSmsCode(forget_tencent_view,webView);
    }

    /**
     * 发送重置密码的短信验证码
     * param:phone_num:手机号
     *          ticket、randstr:腾讯验证码返回的数据
     */
    private void httpSendCode(String phone_num, String ticket, String randstr){
        // Type "reset" marks the code as one for a password reset; ticket and randstr are the
        // captcha result.
        SLHttpManager.instance.sendSmsCodeWithType("reset", phone_num, ticket, randstr, new SLResponseCallback() {
            @Override
            public void success(JSONObject result) {
                SLToast.showToast("验证码已发送至您的手机");
                // Cancelling the previous timer before creating a new one keeps a single countdown
                // on the send button, for example when a second code is sent.
                if (mCountDownTimerUtils != null) {
                    mCountDownTimerUtils.cancel();
                }
                // The arguments are the button to drive, 60000 ms in total and 1000 ms per tick.
                mCountDownTimerUtils = new SLCountDownTimerUtils(forget_pwd_send,60000, 1000);
                mCountDownTimerUtils.start();
            }
            @Override
            public void failure(JSONObject result) {
                // Shows the server's message field; if the body has no message, the JSONException
                // is only logged and no toast appears.
                try {
                    SLToast.showToast(SLCommonUtils.text(result.getString("message")));
                } catch (JSONException e) {
                    SLCommonUtils.log("sendSmsCode 验证码发送失败：" + result.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
    }

    /**
     * 修改密码提交
     */
    private void modifyPwd(){
        SLKeybordUtils.hintKeyBoards(forget_pwd_mobile_text);

        String phone_num = forget_pwd_mobile_text.getText().toString();
        String code = forget_pwd_code_text.getText().toString();
        String pwd = forget_pwd_pwd_new.getText().toString();
        if (!"".equals(phone_num) && phone_num != null){
            if (phone_num.length() != 11) {
                SLToast.showToast("请输入11位手机号");
                return;
            }
        } else {
            SLToast.showToast("手机号不能为空");
            return;
        }

        // Checks run in this order: phone number, agreement, password. The first failure shows a
        // toast and stops.
        if (!isAgreePolicy){
            SLToast.showToast("请勾选用户协议");
            return;
        }

        if (!"".equals(pwd) && phone_num != null){
        } else {
            SLToast.showToast("密码不能为空");
            return;
        }

        // On success the screen closes, so the user returns to log in with the new password.
        SLHttpManager.instance.findPwdWithPhoneNumber(phone_num, code, pwd, new SLResponseCallback() {
            @Override
            public void success(JSONObject result) {
                SLCommonUtils.log("findPwdWithPhoneNumber 修改密码成功：" + result.toString());
                SLToast.showToast("密码修改成功,请重新登录");
                finish();
            }
            @Override
            public void failure(JSONObject result) {
                try {
                    SLToast.showToast(SLCommonUtils.text(result.getString("message")));
                } catch (JSONException e) {
                    SLCommonUtils.log("findPwdWithPhoneNumber 修改密码失败：" + result.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One fast-click check guards every clickable view dispatched below.
        if (SLCommonUtils.isFastClick()) {
            return ;
        }
        if (v.getId() == R.id.forget_pwd_send) {
            sendSmsCode();
        } else if (v.getId() == R.id.forget_pwd_agree_layout) {
            // Toggles the flag and swaps the checkbox image to match its new value.
            if (isAgreePolicy) {
                isAgreePolicy = false;
                forget_pwd_agree_image.setImageDrawable(getResources().getDrawable(R.drawable.common_off, null));
            } else {
                isAgreePolicy = true;
                forget_pwd_agree_image.setImageDrawable(getResources().getDrawable(R.drawable.common_on, null));
            }
        } else if(v.getId() == R.id.forget_pwd_submit) {
            modifyPwd();
        } else if (v.getId() == R.id.forget_pwd_return) {
            finish();
        } else if (v.getId() == R.id.forget_tencent_view) {
            //隐藏腾讯验证码视图
            webView.loadUrl(null);
            // Hides the captcha overlay without sending any code.
            forget_tencent_view.setVisibility(View.GONE);
        }
    }

    /**
     * Object the captcha page calls as jsBridge. Its methods run on a WebView thread rather than
     * the UI thread, so view visibility changes are posted to the main looper.
     */
    public class JsBridge {
        @JavascriptInterface
        public void getData(String data) {
            // Hides the captcha overlay on the UI thread whatever the result, so a bad payload
            // still closes it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //手动隐藏验证码视图
                    forget_tencent_view.setVisibility(View.GONE);
                }
            });
            // Expects a JSON object with string fields ticket and randstr, e.g.
            // {"ticket":"t","randstr":"r"}. A missing field throws, is caught, and gives the same
            // error toast as an empty payload.
            if (SLCommonUtils.text(data).length() > 0){
                try {
                    JSONObject json = new JSONObject(data);
                    ticket = json.getString("ticket");
                    randstr = json.getString("randstr");
                    // The number is read again at callback time, so it is what the field holds
                    // now, not necessarily the value checked in sendSmsCode.
                    String mobilStr = forget_pwd_mobile_text.getText().toString();
                    httpSendCode(mobilStr, ticket, randstr);
                } catch (Exception e) {
                    SLCommonUtils.log("腾讯验证码数据返回异常：" + e.toString());
                    SLToast.showToast("验证码数据异常");
                }
            }else {
                SLToast.showToast("验证码数据异常");
            }
        }

        @JavascriptInterface
        public void dismissCodeView(){
            // Lets the page close the overlay without returning a result; as in getData, the
            // change is posted to the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //手动隐藏验证码视图
                    forget_tencent_view.setVisibility(View.GONE);
                }
            });
        }
    }

}
