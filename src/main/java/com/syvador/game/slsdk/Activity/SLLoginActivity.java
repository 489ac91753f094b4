/*
 * Runs the SDK sign-in screen with three modes: quick registration with server-issued credentials,
 * account and password, and phone number with an SMS code. setupView binds the views and the
 * WebView. initData loads locally saved accounts and picks the starting mode, and changeLoginMode
 * redraws the tabs and panels from the loginType field. The login button goes through loginEvent
 * to the network call for the current mode, and each successful login closes the activity and then
 * loads the child account list. Sending an SMS code first passes a WebView check whose JavaScript
 * bridge returns ticket and randstr to httpSendCode.
 */
package com.syvador.game.slsdk.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.adapter.SLHistoryAccountAdapter;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLVoidCallback;
import com.syvador.game.slsdk.model.SLDeviceInfo;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLCountDownTimerUtils;
import com.syvador.game.slsdk.utils.SLKeybordUtils;
import com.syvador.game.slsdk.utils.SLPhotoManager;
import com.syvador.game.slsdk.utils.SLToast;
import com.syvador.game.slsdk.utils.SLUIManager;
import com.syvador.game.slsdk.utils.tencent.SLTencentSMS;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves every tappable view registered in setupView, and onClick tells them apart by
 * view id.
 */
public class SLLoginActivity extends SLBaseActivity implements View.OnClickListener {

    //本地历史账号列表
    List<JSONObject> accountList;

    //快速注册
    private RelativeLayout login_quick_layout;
    /**
     * The selected tab's choice view gets the common_choose background, and the others have it
     * cleared to null by changeLoginMode.
     */
    private ImageView login_quick_choice;
    private ImageView login_quick_icon;
    private TextView login_quick_text;

    //密码登录
    private RelativeLayout login_pwd_layout;
    private ImageView login_pwd_choice;
    private ImageView login_pwd_icon;
    private TextView login_pwd_text;

    //手机号登录
    private RelativeLayout login_mobile_layout;
    private ImageView login_mobile_choice;
    private ImageView login_mobile_icon;
    private TextView login_mobile_text;

    private ImageView login_contact_image;

    private Button login_btn;

    private ImageView login_agree_image;
    private RelativeLayout login_agree_layout;

    private TextView login_policy_text;
    /**
     * loginEvent checks this first. It starts false and setupView resets it, so the agreement has
     * to be ticked each time this screen is created.
     */
    private boolean isAgreePolicy = false;

    //登录类型
    private int loginType;
    /**
     * These three codes are the only values ever assigned to loginType. changeLoginMode and
     * loginEvent compare them with ==, and any other value would leave every panel hidden.
     */
    private int LOGIN_TYPE_QUICK_REG = 1000; //快速注册
    private int LOGIN_TYPE_ACCOUNT_PWD = 2000; //账号密码登录
    private int LOGIN_TYPE_MOBILE_REG = 3000; //手机号登录

    /**
     * 快速注册的视图内容
     */
    private RelativeLayout login_quick_view;
    private TextView login_quick_account_text;
    private TextView login_quick_pwd_text;

    /**
     * 密码登录的视图内容
     */
    private RelativeLayout login_pwd_view;
    private EditText login_pwd_account_text;
    private EditText login_pwd_pwd_text;
    private TextView login_pwd_forget;
    private RelativeLayout login_pwd_visiable_layout;
    private ImageView login_pwd_visiable;
    private RelativeLayout login_pwd_more;
    private ImageView login_pwd_more_image;
    /**
     * Tracks whether the saved-account dropdown is open. It changes together with the arrow icon
     * and the list visibility, both in onClick and in hideAccountList.
     */
    private boolean isExpend = false;

    /**
     * 手机号登录的视图
     */
    private RelativeLayout login_mobile_view;
    private EditText login_mobile_account_text;
    private EditText login_mobile_pwd_text;
    private Button login_mobile_send;

    private RelativeLayout login_more_account_layout;
    private RecyclerView login_account_list;

    private WebView webView;
    private RelativeLayout login_tencent_view;
    /**
     * Set only by JsBridge.getData from the JSON the verification page sends, then passed straight
     * to httpSendCode.
     */
    private String ticket;
    private String randstr;

    /**
     * Filled from SLDeviceInfo.getImei when the permission result with request code 2000 arrives.
     */
    private String imei;

    /**
     * Replaced by a new adapter instance whenever an account is removed, instead of being updated
     * in place.
     */
    private SLHistoryAccountAdapter historyAdapter;
    private WebSettings webSettings;
    /**
     * Holds at most one running countdown on the send button. httpSendCode cancels the previous
     * one before creating a new one, and onDestroy cancels it.
     */
    private SLCountDownTimerUtils mCountDownTimerUtils;

    /**
     * setupView must run before initData, because initData writes into views and the adapter list
     * that setupView looks up and configures.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupView();
        reqPhoneStatePermission();
        initData();
    }

    /**
     * IMEI码
     */
    private void reqPhoneStatePermission() {
        // Returns without prompting when the SDK configuration turns permission prompts off.
        if(!SLSDKConfig.getInstance().isOpenPermission()){return;}
        // The stored flag is written only once, so the phone-state prompt appears at most once for
        // as long as these preferences are kept.
        SharedPreferences pref = SLGameSDK.context.getSharedPreferences("FIRST_APPLY_PHONE_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // An empty value (the default when the key is absent) means the prompt has never been
        // attempted.
        if ("".equals(pref.getString("FIRST_APPLY_PHONE_STATE", ""))) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The explanation alert comes first, and the system request is made only when the
                // alert runs its callback.
                SLUIManager.showPermissionAlert(this, new SLVoidCallback() {
                    @Override
                    public void run() {
                        // Request code 2000 sends the result to the imei branch of
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(SLLoginActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                2000);
                    }
                });
            }
            // The marker is written even when the permission was already granted or the alert was
            // dismissed, so no later launch asks again.
            editor.putString("FIRST_APPLY_PHONE_STATE", "apply");
            editor.commit();
        }
    }

    /**
     * Looks up every view, sets the defaults (password and mobile panels hidden, agreement off,
     * quick mode), styles the policy links, registers click listeners and configures the
     * verification WebView. It must run before any method that touches these fields.
     */
    public void setupView(){
        webView = findViewById(R.id.login_web_view);
        login_tencent_view = findViewById(R.id.login_tencent_view);

        login_quick_layout = findViewById(R.id.login_quick_layout);
        login_quick_choice = findViewById(R.id.login_quick_choice);
        login_quick_icon = findViewById(R.id.login_quick_icon);
        login_quick_text = findViewById(R.id.login_quick_text);

        login_pwd_layout = findViewById(R.id.login_pwd_layout);
        login_pwd_choice = findViewById(R.id.login_pwd_choice);
        login_pwd_icon = findViewById(R.id.login_pwd_icon);
        login_pwd_text = findViewById(R.id.login_pwd_text);

        login_mobile_layout = findViewById(R.id.login_mobile_layout);
        login_mobile_choice = findViewById(R.id.login_mobile_choice);
        login_mobile_icon = findViewById(R.id.login_mobile_icon);
        login_mobile_text = findViewById(R.id.login_mobile_text);
        login_contact_image = findViewById(R.id.login_contact_image);
        login_btn = findViewById(R.id.login_btn);

        login_agree_image = findViewById(R.id.login_agree_image);
        login_agree_layout = findViewById(R.id.login_agree_layout);
        login_policy_text = findViewById(R.id.login_policy_text);

        login_quick_view = findViewById(R.id.login_quick_view);
        login_quick_account_text = findViewById(R.id.login_quick_account_text);
        login_quick_pwd_text = findViewById(R.id.login_quick_pwd_text);

        /**
         * 密码视图
         */
        login_pwd_view = findViewById(R.id.login_pwd_view);
        login_pwd_account_text = findViewById(R.id.login_pwd_account_text);
        login_pwd_pwd_text = findViewById(R.id.login_pwd_pwd_text);
        login_pwd_forget = findViewById(R.id.login_pwd_forget);
        login_pwd_visiable_layout = findViewById(R.id.login_pwd_visiable_layout);
        login_pwd_visiable = findViewById(R.id.login_pwd_visiable);
        login_pwd_more = findViewById(R.id.login_pwd_more);
        login_pwd_more_image = findViewById(R.id.login_pwd_more_image);
        login_more_account_layout = findViewById(R.id.login_more_account_layout);
        login_account_list = findViewById(R.id.login_account_list);
        // The saved-account list scrolls vertically inside the dropdown.
        LinearLayoutManager layoutManager = new LinearLayoutManager(SLLoginActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        login_account_list.setLayoutManager(layoutManager);
        // Starts hidden, which matches isExpend being false.
        login_more_account_layout.setVisibility(View.GONE);

        /**
         * 手机号视图
         */
        login_mobile_view = findViewById(R.id.login_mobile_view);
        login_mobile_account_text = findViewById(R.id.login_mobile_account_text);
        login_mobile_pwd_text = findViewById(R.id.login_mobile_pwd_text);
        login_mobile_send = findViewById(R.id.login_mobile_send);

        login_pwd_view.setVisibility(View.GONE);
        login_mobile_view.setVisibility(View.GONE);
        isAgreePolicy = false;
        login_agree_image.setImageDrawable(getResources().getDrawable(R.drawable.common_off,null));
        // A provisional mode that initData may replace once saved accounts and configuration are
        // known.
        loginType = LOGIN_TYPE_QUICK_REG;
        changeLoginMode();
        setPolicyStyle();
        login_quick_layout.setOnClickListener(this);
        login_pwd_layout.setOnClickListener(this);
        login_mobile_layout.setOnClickListener(this);
        login_contact_image.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_agree_layout.setOnClickListener(this);
        login_pwd_visiable_layout.setOnClickListener(this);
        login_pwd_forget.setOnClickListener(this);
        login_mobile_send.setOnClickListener(this);
        login_pwd_more.setOnClickListener(this);
        login_tencent_view.setOnClickListener(this);

        // Wide viewport with overview mode fits the verification page to the view, and
        // LOAD_NO_CACHE forces a fresh load every time.
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //使用宽视口
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不要缓存
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is loaded inside this same WebView, and returning true stops
                // the system from handing the URL to another app.
                webView.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        //配置WebView
        webSettings.setJavaScriptEnabled(true);
        // The page's JavaScript sees this object as jsBridge. Its methods are called on a WebView
        // background thread, which is why JsBridge posts its view changes to the main looper.
        webView.addJavascriptInterface(new JsBridge(),"jsBridge");

    }

    /**
     * Chooses the starting mode. Quick registration is selected only when fast registration is
     * enabled and no saved accounts exist; otherwise the password mode is selected. For example,
     * with fast registration on and two saved accounts, the password tab opens prefilled with the
     * first saved account.
     */
    private void initData(){

        //登录方式的设置
        accountList = SLSDKConfig.getInstance().loadLoacalAllAccounts();
        historyAdapter = new SLHistoryAccountAdapter(this,accountList);
        login_account_list.setAdapter(historyAdapter);

        if(SLSDKConfig.getInstance().getFastRegister()){
            //显示快速注册
            SLHttpManager.instance.quickRegisterAccountWith(new SLResponseCallback() {
                @Override
                public void success(JSONObject response) {
                    try {
                        login_quick_account_text.setText(response.getString("account"));
                        login_quick_pwd_text.setText(response.getString("password"));
                    }catch (Exception e){
                        SLCommonUtils.log("快速获取账号密码 - 数据解析失败："+e.toString());
                    }

                }

                @Override
                public void failure(JSONObject response) {
                    SLCommonUtils.log("快速获取账号密码失败："+response.toString());
                }
            });

            login_quick_layout.setVisibility(View.VISIBLE);
            // A null or empty list both count as having no history.
            if(accountList == null || accountList.isEmpty()){
                loginType = LOGIN_TYPE_QUICK_REG;
                changeLoginMode();
            }else{
                loginType = LOGIN_TYPE_ACCOUNT_PWD;
                changeLoginMode();
            }
        }else{
            //隐藏快速注册
            login_quick_layout.setVisibility(View.GONE);
            loginType = LOGIN_TYPE_ACCOUNT_PWD;
            changeLoginMode();
        }

        //展示历史账号信息 （本地）
        if(accountList != null && !accountList.isEmpty()){
            try {
                // Entry 0 is used as the default account to prefill. A missing
                // ACCOUNT_LIST_USERNAME or ACCOUNT_LIST_PASSWORD key throws JSONException, which
                // is caught and logged, leaving the fields as they were.
                JSONObject historyAccount = accountList.get(0);
                login_pwd_account_text.setText(SLCommonUtils.text(historyAccount.getString("ACCOUNT_LIST_USERNAME")));
                login_pwd_pwd_text.setText(SLCommonUtils.text(historyAccount.getString("ACCOUNT_LIST_PASSWORD")));
            }catch (Exception e){
                SLCommonUtils.log("显示历史账号信息错误："+e.toString());
            }
        }
    }

    /**
     * Removes the named account from local storage, reloads the complete list and attaches a fresh
     * adapter, so the dropdown always mirrors what is stored.
     */
    public void removeHitoryAccount(String name){
        SLSDKConfig.getInstance().removeAccount(name);
        accountList = SLSDKConfig.getInstance().loadLoacalAllAccounts();
        historyAdapter = new SLHistoryAccountAdapter(SLLoginActivity.this,accountList);
        login_account_list.setAdapter(historyAdapter);
    }

    /**
     * Fills the password-mode fields with the chosen saved account and collapses the dropdown.
     */
    public void setCurrentAccount(String name,String pwd){
        login_pwd_account_text.setText(name);
        login_pwd_pwd_text.setText(pwd);
        hideAccountList();
    }

    /**
     * Resets the flag, the arrow icon and the list visibility together, so the next tap on the
     * more button opens the list again.
     */
    private void hideAccountList(){
        isExpend = false;
        login_pwd_more_image.setImageDrawable(getResources().getDrawable(R.drawable.common_down,null));
        login_more_account_layout.setVisibility(View.GONE);
    }

    /**
     * Turns two character ranges of the layout's policy text into tappable links.
     */
    private void setPolicyStyle(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(login_policy_text.getText().toString());
        //设置超链接
        ClickableSpan userPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // isFastClick drops rapid repeat taps so the policy page is not opened twice.
                if (SLCommonUtils.isFastClick()) return;
                SLCommonUtils.log("用户协议...");
                // Passes 1 for the user agreement (the privacy link passes 2), and both callbacks
                // ignore the result.
                SLUIManager.policyData(SLLoginActivity.this, 1, new SLResponseCallback() {
                    @Override
                    public void success(JSONObject response) {
                    }

                    @Override
                    public void failure(JSONObject response) {
                    }
                });
            }
        };

        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (SLCommonUtils.isFastClick()) return;
                SLCommonUtils.log("隐私政策...");
                SLUIManager.policyData(SLLoginActivity.this, 2, new SLResponseCallback() {
                    @Override
                    public void success(JSONObject response) {
                    }

                    @Override
                    public void failure(JSONObject response) {
                    }
                });
            }
        };
        // Span starts are inclusive and ends exclusive, so the links cover characters 10 to 13 and
        // 17 to 20 of the text. setSpan throws if the layout text is shorter than 21 characters.
        builder.setSpan(userPolicyClick,10,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyPolicyClick,17,21,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_policy_text.setText(builder);
        // A transparent highlight stops a colored background from flashing behind a tapped link.
        login_policy_text.setHighlightColor(ContextCompat.getColor(SLGameSDK.context,R.color.mg_colorTransparent));
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        login_policy_text.setMovementMethod(LinkMovementMethod.getInstance());
        login_policy_text.setText(builder);
    }

    /**
     * Works in two passes: it first turns all three tabs off and hides all three panels, then
     * lights up only the tab and panel that match loginType.
     */
    private void changeLoginMode(){
        //1.隐藏所有选择和视图，显示当前的视图以及选择
        login_quick_choice.setBackground(null);
        login_pwd_choice.setBackground(null);
        login_mobile_choice.setBackground(null);

        login_quick_icon.setImageDrawable(getResources().getDrawable(R.drawable.register_off,null));
        login_pwd_icon.setImageDrawable(getResources().getDrawable(R.drawable.sign_off,null));
        login_mobile_icon.setImageDrawable(getResources().getDrawable(R.drawable.phone_off,null));

        login_quick_text.setTextColor(getResources().getColor(R.color.mg_main_color));
        login_pwd_text.setTextColor(getResources().getColor(R.color.mg_main_color));
        login_mobile_text.setTextColor(getResources().getColor(R.color.mg_main_color));

        login_quick_view.setVisibility(View.GONE);
        login_pwd_view.setVisibility(View.GONE);
        login_mobile_view.setVisibility(View.GONE);

        //显示指定的视图和选择
        if(loginType == LOGIN_TYPE_QUICK_REG){
            login_quick_choice.setBackground(getResources().getDrawable(R.drawable.common_choose,null));
            login_quick_icon.setImageDrawable(getResources().getDrawable(R.drawable.register_on,null));
            login_quick_text.setTextColor(Color.parseColor("#ffffff"));
            // Both registering modes label the button register-and-login, while password mode
            // labels it login and leaves the dropdown as it is.
            login_btn.setText("注册并登录");
            login_quick_view.setVisibility(View.VISIBLE);
            // Quick and mobile modes collapse the saved-account list because it belongs to the
            // password panel.
            hideAccountList();

        }else if(loginType == LOGIN_TYPE_ACCOUNT_PWD){
            login_pwd_choice.setBackground(getResources().getDrawable(R.drawable.common_choose,null));
            login_pwd_icon.setImageDrawable(getResources().getDrawable(R.drawable.sign_on,null));
            login_pwd_text.setTextColor(Color.parseColor("#ffffff"));
            login_btn.setText("登录");
            login_pwd_view.setVisibility(View.VISIBLE);

        }else if(loginType == LOGIN_TYPE_MOBILE_REG){
            login_mobile_choice.setBackground(getResources().getDrawable(R.drawable.common_choose,null));
            login_mobile_icon.setImageDrawable(getResources().getDrawable(R.drawable.phone_on,null));
            login_mobile_text.setTextColor(Color.parseColor("#ffffff"));
            login_btn.setText("注册并登录");
            login_mobile_view.setVisibility(View.VISIBLE);
            hideAccountList();
        }
    }

    /**
     * Blocks everything until the agreement is ticked, then sends control to the current mode's
     * flow.
     */
    private void loginEvent(){
        if(!isAgreePolicy){
            SLToast.showToast("请您阅读勾选用户协议");
            return;
        }
        if(loginType == LOGIN_TYPE_QUICK_REG){
            quickRegist();

        }else if(loginType == LOGIN_TYPE_ACCOUNT_PWD){
            //判断登录账号
            String username = login_pwd_account_text.getText().toString();
            String pwd = login_pwd_pwd_text.getText().toString();
            //隐藏键盘
            SLKeybordUtils.hintKeyBoards(login_pwd_account_text);

            if(username.length() == 0){
                SLToast.showToast("请输入账号");
                return;
            }else if(pwd.length() == 0){
                SLToast.showToast("请输入密码");
                return;
            }
            // false marks a login to an existing account rather than one that follows a
            // registration.
            loginWithUsername(false,username,pwd);

        }else if(loginType == LOGIN_TYPE_MOBILE_REG){
            smsLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // This single guard applies to every view handled below.
        if (SLCommonUtils.isFastClick()) return;
        if(v.getId() == R.id.login_quick_layout){
            loginType = LOGIN_TYPE_QUICK_REG;
            changeLoginMode();

        }else if(v.getId() == R.id.login_pwd_layout){
            loginType = LOGIN_TYPE_ACCOUNT_PWD;
            changeLoginMode();

        }else if(v.getId() == R.id.login_mobile_layout){
            loginType = LOGIN_TYPE_MOBILE_REG;
            changeLoginMode();

        }else if(v.getId() == R.id.login_contact_image){
            //联系客服
            SLCommonUtils.forwardPersonalPage(4);

        }else if(v.getId() == R.id.login_pwd_forget){
            Intent login_intent = new Intent(SLGameSDK.context, SLForgetPwdActivity.class);
            SLGameSDK.context.startActivity(login_intent);
        }else if(v.getId() == R.id.login_btn){

            //登录按钮
            loginEvent();
        }else if(v.getId() == R.id.login_mobile_send){
            //发送验证码
            sendSmsCode();

        }else if(v.getId() == R.id.login_agree_layout){
            //协议交互
            if(isAgreePolicy){
                isAgreePolicy = false;
                login_agree_image.setImageDrawable(getResources().getDrawable(R.drawable.common_off,null));
            }else{
                isAgreePolicy = true;
                login_agree_image.setImageDrawable(getResources().getDrawable(R.drawable.common_on,null));
            }
        }else if(v.getId() == R.id.login_pwd_visiable_layout){
            //眼睛的隐藏与显示
            if(v.isSelected()){
                v.setSelected(false);
                login_pwd_visiable.setImageDrawable(getResources().getDrawable(R.drawable.view_off,null));
                login_pwd_pwd_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                v.setSelected(true);
                login_pwd_visiable.setImageDrawable(getResources().getDrawable(R.drawable.view_on,null));
                login_pwd_pwd_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }else if(v.getId() == R.id.login_pwd_more){

            // Toggles the saved-account dropdown together with its arrow icon.
            if(isExpend){
                //收起
                isExpend = false;
                login_pwd_more_image.setImageDrawable(getResources().getDrawable(R.drawable.common_down,null));
                login_more_account_layout.setVisibility(View.GONE);
            }else{
                //展开
                isExpend = true;
                login_pwd_more_image.setImageDrawable(getResources().getDrawable(R.drawable.common_up,null));
                login_more_account_layout.setVisibility(View.VISIBLE);
            }

        }else if(v.getId() == R.id.login_tencent_view){
            // Tapping the overlay clears the WebView and hides the verification overlay, which
            // abandons the current code request.
            webView.loadUrl(null);
            login_tencent_view.setVisibility(View.GONE);
        }
    }

    /**
     * 快速注册的方法
     */
    private void quickRegist(){
        String username = login_quick_account_text.getText().toString();
        String pwd = login_quick_pwd_text.getText().toString();
        SLHttpManager.instance.quickReg(username, pwd, new SLResponseCallback() {
            @Override
            public void success(JSONObject response) {
                if(!SLSDKConfig.getInstance().isOpenPermission()){
                    int permissionCheck = ContextCompat.checkSelfPermission(SLLoginActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(SLLoginActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1000);

                    }else{

                        // The album save runs before the login call, and isRegister is true
                        // because this account was just created.
                        SLPhotoManager.saveToAlbum(SLLoginActivity.this);
                        //登录
                        loginWithUsername(true,username,pwd);
                    }
                    return;
                }
                // Reached when isOpenPermission is true, and it performs the same storage check as
                // the branch above.
                if(ContextCompat.checkSelfPermission(SLLoginActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(SLLoginActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1000);
                }else{

                    SLPhotoManager.saveToAlbum(SLLoginActivity.this);
                    //登录
                    loginWithUsername(true,username,pwd);
                }
            }

            @Override
            public void failure(JSONObject response) {

                // The server's message is shown as a toast. A response with no message key throws
                // JSONException, which is swallowed with no feedback.
                try {
                    SLToast.showToast(SLCommonUtils.text(response.getString("message")));
                }catch (JSONException exception){}
            }
        });
    }

    /**
     * 账号密码登录
     * @param isRegister 是否注册
     * @param username 账号
     * @param pwd 密码
     */
    private void loginWithUsername(boolean isRegister, final String username, final String pwd){
        if("".equals(username) || username == null){
            SLToast.showToast("账号不能为空");
            return;
        }
        if("".equals(pwd) || pwd == null){
            SLToast.showToast("密码不能为空");
            return;
        }
        //登录
        SLHttpManager.instance.loginWithUsername(isRegister, username, pwd, new SLResponseCallback() {
            @Override
            public void success(JSONObject response) {
                SLSDKConfig.getInstance().savePassword(username,pwd);
                SLCommonUtils.log("loginWithUsername 登录成功："+response.toString());
                // The activity is finished before the child account list is requested, so that
                // load does not depend on this screen.
                finish();
                SLHttpManager.instance.loadChildAccountList();
            }

            @Override
            public void failure(JSONObject response) {
                SLCommonUtils.log("loginWithUsername 登录失败："+response.toString());
                try {
                    SLToast.showToast(SLCommonUtils.text(response.getString("message")));
                }catch (JSONException exception){}
            }
        });
    }

    /**
     * The number must be exactly 11 characters long (a 10-character entry is rejected) and the
     * code must not be empty before registerWithPhoneNumber is called.
     */
    private void smsLogin(){
        String mobile = login_mobile_account_text.getText().toString();
        String code = login_mobile_pwd_text.getText().toString();
        //隐藏键盘
        SLKeybordUtils.hintKeyBoards(login_pwd_account_text);
        if("".equals(mobile) || mobile == null){
            SLToast.showToast("手机号不能为空");
            return;
        }else if(mobile.length() != 11){
            SLToast.showToast("请输入11位手机号");
            return;
        }
        if("".equals(code) || code == null){
            SLToast.showToast("验证码不能为空");
            return;
        }

        SLHttpManager.instance.registerWithPhoneNumber(mobile, code, new SLResponseCallback() {
            @Override
            public void success(JSONObject response) {
                SLCommonUtils.log("registerWithPhoneNumber 验证码登录成功："+response.toString());
                // Closes the screen right away and then requests the child account list, just as
                // the password path does.
                finish();
                //加载子账号列表
                SLHttpManager.instance.loadChildAccountList();
            }

            @Override
            public void failure(JSONObject response) {
                SLCommonUtils.log("registerWithPhoneNumber 验证码登录失败："+response.toString());
                try {
                    SLToast.showToast(SLCommonUtils.text(response.getString("message")));
                }catch (JSONException exception){}
            }
        });
    }

    /**
     * Checks the phone number only. The code itself is not requested here:
     * SLTencentSMS.reSendSmsCode drives the overlay and WebView, and the request is made later
     * when JsBridge.getData calls httpSendCode.
     */
    private void sendSmsCode(){
        //隐藏键盘
        SLKeybordUtils.hintKeyBoards(login_mobile_account_text);
        final String mobile = login_mobile_account_text.getText().toString();
        if("".equals(mobile) || mobile == null){
            SLToast.showToast("手机号不能为空");
            return;
        }else if(mobile.length() != 11){
            SLToast.showToast("请输入11位手机号");
            return;
        }

        // Control returns here at once, and the rest of the flow continues from the page's
        // JavaScript callback.
        SLTencentSMS.reSendSmsCode(login_tencent_view,webView);

    }

    /**
     * Sends the request with the fixed type string "smslogin2" together with the verification
     * ticket and randstr.
     */
    private void httpSendCode(final String phone, String ticket, String randstr){
        SLHttpManager.instance.sendSmsCodeWithType("smslogin2", phone, ticket, randstr, new SLResponseCallback() {
            @Override
            public void success(JSONObject response) {
                SLToast.showToast("验证码已发送至您的手机");
                if(mCountDownTimerUtils != null){
                    mCountDownTimerUtils.cancel();
                }
                // Runs for 60000 ms in 1000 ms steps, which is 60 ticks, on the send button.
                // Cancelling any earlier timer first keeps two timers from driving the same
                // button.
                mCountDownTimerUtils = new SLCountDownTimerUtils(login_mobile_send,60000,1000);
                mCountDownTimerUtils.start();
            }

            @Override
            public void failure(JSONObject response) {
                try {
                    SLToast.showToast(SLCommonUtils.text(response.getString("message")));
                }catch (JSONException exception){
                    SLCommonUtils.log("sendSmsCode 验证码发送失败："+response.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button after the activity is gone.
        if(mCountDownTimerUtils != null){
            mCountDownTimerUtils.cancel();
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //回调
        if(requestCode == 1000){

            // Code 1000 continues quick registration after the storage request. The credentials
            // are read back from the quick panel texts because the success callback's local
            // variables are not reachable here.
            SLPhotoManager.saveToAlbum(this);
            //登录
            loginWithUsername(true,login_quick_account_text.getText().toString(),login_quick_pwd_text.getText().toString());

        }else if(requestCode == 2000){
            // Code 2000 comes from reqPhoneStatePermission.
            imei = SLDeviceInfo.getImei();
        }
    }

    /**
     * Called by the verification page through the jsBridge name. Its methods run off the UI
     * thread, so view visibility changes are posted to the main looper.
     */
    public class JsBridge{
        @JavascriptInterface
        public void getData(final String response){
            //隐藏掉控件
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Hides the overlay whatever the payload holds, so a bad payload still closes
                    // the check.
                    login_tencent_view.setVisibility(View.GONE);
                }
            });
            // SLCommonUtils.text normalizes the raw payload, and a zero length is treated as a
            // failed check.
            if(SLCommonUtils.text(response).length() > 0){
                try {
                    // The JSON must contain both ticket and randstr; a missing key or malformed
                    // text ends in the catch block and a toast.
                    JSONObject res = new JSONObject(response);
                    ticket = res.getString("ticket");
                    randstr = res.getString("randstr");
                    // The phone number is read from the field at callback time, so an edit made
                    // during the check changes the number the code is sent to.
                    String phone =  login_mobile_account_text.getText().toString();
                    httpSendCode(phone,ticket,randstr);
                }catch (Exception e){
                    SLCommonUtils.log("腾讯验证码数据返回异常："+e.toString());
                    SLToast.showToast("验证码数据异常");
                }
            }else{
                SLToast.showToast("验证码数据异常");
            }
        }

        //隐藏验证码视图
        @JavascriptInterface
        public void dismissCodeView(){
            // Lets the page close the overlay, for example when the user cancels the check.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    login_tencent_view.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void errorData(Object response){
            // Only logs the page's error payload; it shows nothing and changes no state.
            SLCommonUtils.log("获取验证码参数异常："+response.toString());
        }
    }
}
