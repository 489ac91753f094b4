/*
 * Builds the SDK's modal dialogs, each a non-cancelable SLDialog in the MGDialog style with an
 * inflated layout and button listeners that close it and then notify a callback, exit the process
 * or log out. The consent path runs showPolicyAlert, whose link spans call policyData, which
 * fetches the policy JSON through SLHttpManager and passes the chosen HTML to showPolicy on the
 * main thread. Acceptance is stored in SharedPreferences so later calls go straight to the
 * callback. Several dialogs take their context from SLGameSDK.context, so that static must be set
 * first, and isFastClick guards most buttons against repeated taps.
 */
package com.syvador.game.slsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLUICallback;
import com.syvador.game.slsdk.callback.SLVoidCallback;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.networking.SLHttpParamUtil;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import org.json.JSONObject;

public class SLUIManager {

    /**
     * 显示协议
     */
    public static void showPolicy(Context context, String content) {
        // Full-screen, non-cancelable dialog that renders the given HTML; only the policy_done
        // button closes it.
        final SLDialog mDialog = new SLDialog(context, R.style.MGDialog);
        Window window = mDialog.getWindow();
        View decorView = window.getDecorView();//获取DecorView，它是Window的顶层View
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The inflater comes from SLGameSDK.context rather than the context argument, so the SDK
        // context must be set before this runs.
        LayoutInflater inflater = (LayoutInflater) SLGameSDK.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mg_web_policy, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        final WebView web_browser = layout.findViewById(R.id.mg_policy_webView);
        Button policy_done = layout.findViewById(R.id.policy_done);

        // Color 0 is fully transparent, letting the dialog background show through the page.
        web_browser.setBackgroundColor(0);
        web_browser.setHorizontalScrollBarEnabled(false);
        // content is loaded as an HTML document in UTF-8, not as a URL.
        web_browser.loadData(content, "text/html", "utf-8");
        web_browser.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Once loading passes 90 percent the view is made visible, posted to its own
                // message queue so the change runs on the UI thread.
                if (newProgress > 90) {
                    web_browser.post(new Runnable() {
                        public void run() {
                            web_browser.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

        policy_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 获取协议
     */
    public static void policyData(final Context context, final int state, final SLResponseCallback callback) {

        // The fetched policy JSON is only used to show a dialog; callback receives failures only,
        // either the server's JSON or a wrapped exception text.
        SLHttpManager.instance.getUserPolicy(new SLResponseCallback() {
            @Override
            public void success(JSONObject json) {
                try {
                    // Posting to the main looper keeps dialog creation on the UI thread whichever
                    // thread delivers this result.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String userAgreement = "";
                                // state picks the text: 1 shows user_agreement, 2 shows
                                // privace_agreement, and any other value shows an empty page; a
                                // missing key throws JSONException, which is reported through
                                // failureCallback.
                                if(state == 1) {
                                    userAgreement = json.getString("user_agreement");
                                }
                                // For state 1 the user text is carried over into privaceAgreement,
                                // which is the value that gets shown.
                                String privaceAgreement = userAgreement;
                                if(state == 2) {
                                    privaceAgreement = json.getString("privace_agreement");
                                }
                                showPolicy(context, privaceAgreement);
                            } catch (Exception e) {
                                SLHttpParamUtil.failureCallback(e.toString(), callback);
                            }
                        }
                    });
                } catch (Exception e) {
                    SLHttpParamUtil.failureCallback(e.toString(), callback);
                }
            }
            @Override
            public void failure(JSONObject json) {
                callback.failure(json);
            }
        });
    }

    /**
     * 用户协议对话框
     */
    public static void showPolicyAlert(final Context context, final SLResponseCallback callback) {
        // The FIRST_AGREE_USER_POLICY preference holds a non-empty string once consent was given;
        // then callback succeeds at once with an empty JSONObject and no dialog is built.
        SharedPreferences mPerferences = context.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE);
        if (!"".equals(mPerferences.getString("FIRST_AGREE_USER_POLICY", ""))) {
            try {
                // Exceptions thrown by the caller's success handler are only logged, so they do
                // not escape this method.
                callback.success(new JSONObject());
            } catch (Exception e) {
                SLCommonUtils.log("showPolicyAlert:" + e.toString());
            }
            return;
        }

        final SLDialog mDialog = new SLDialog(context, R.style.MGDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mg_auth_view, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        EditText content = layout.findViewById(R.id.dialog_content);
        // A null key listener stops typing into the field, so it acts as display text.
        content.setKeyListener(null);

        final Button cancel = layout.findViewById(R.id.dialog_cancel);
        final Button done = layout.findViewById(R.id.dialog_done);

        //SpannableString构造span,显示为xx处，点击后响应clickspan内文字，实现部分文字点击响应
        SpannableStringBuilder span = new SpannableStringBuilder();
        //设置文本
        span.append(content.getText().toString());
        //设置部分文字点击事件
        ClickableSpan userPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(SLCommonUtils.isFastClick()) { return; }
                SLCommonUtils.log("用户协议...");
                policyData(context, 1, callback);
            }
        };
        ClickableSpan privaceAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(SLCommonUtils.isFastClick()) { return; }
                SLCommonUtils.log("隐私政策...");
                policyData(context, 2, callback);
            }
        };

        // Offsets 12 to 17 and 19 to 25 index into the text the layout already holds, so editing
        // that text means moving these ranges; text shorter than 25 characters makes setSpan
        // throw.
        span.setSpan(userPolicy, 12,17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(privaceAgreement, 19,25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setText(span);
        //内容高亮色设置为透明色，不然选中后默认灰色覆盖背景色
        content.setHighlightColor(ContextCompat.getColor(context, R.color.mg_colorTransparent));
        //显示内容可点击
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(span);


        // Declining ends the whole process with exit code 0 and stores no flag, so the next call
        // shows the dialog again.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                System.exit(0);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();

                // commit writes synchronously, so the agree flag is saved before callback runs and
                // later calls skip the dialog.
                SharedPreferences mPerferences = context.getSharedPreferences("FIRST_AGREE_USER_POLICY", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPerferences.edit();
                mEditor.putString("FIRST_AGREE_USER_POLICY", "agree");
                mEditor.commit();
                try {
                    callback.success(new JSONObject());
                } catch (Exception e) {
                    SLCommonUtils.log("showPolicyAlert:" + e.toString());
                }
            }
        });

    }
    public static void networAlert(Activity mActivity, final SLUICallback callback) {
    }

    /**
     * 权限说明列表
     */
    public static void showPermissionAlert(Context context, final SLVoidCallback callback) {

        // Cancel only closes the dialog without notifying anyone; callback runs only after done.
        final SLDialog mDialog = new SLDialog(context, R.style.MGDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mg_permission_view, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        Button cancel = layout.findViewById(R.id.dialog_cancel);
        Button done = layout.findViewById(R.id.dialog_done);
        EditText content = layout.findViewById(R.id.dialog_content);
        content.setKeyListener(null);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
                callback.run();
            }
        });
    }

    /**
     * 实名认证
     */
    public static void realNameAlert(final SLUICallback callback) {

        // Built on SLGameSDK.context, which must be set before this is called.
        final SLDialog mDialog = new SLDialog(SLGameSDK.context, R.style.MGDialog);
        LayoutInflater inflater = (LayoutInflater) SLGameSDK.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_real_name, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        final EditText real_name_realname = layout.findViewById(R.id.real_name_realname);
        final EditText real_name_code = layout.findViewById(R.id.real_name_code);
        Button real_name_done = layout.findViewById(R.id.real_name_done);

        real_name_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                // The button stays disabled while a request is in flight to block a second
                // submission; each exit path below re-enables it.
                v.setEnabled(false);

                SLCommonUtils.log("点击实名确定。。。。");
                // Blank or whitespace-only fields are rejected with a toast; the values sent below
                // are not trimmed.
                if (real_name_realname.getText().toString().trim().length() == 0) {
                    SLToast.showToast("请输入真实姓名");
                    v.setEnabled(true);
                    return;
                }
                if (real_name_code.getText().toString().trim().length() == 0) {
                    SLToast.showToast("请输入身份证号码");
                    v.setEnabled(true);
                    return;
                }

                String name = real_name_realname.getText().toString();
                String idcard = real_name_code.getText().toString();
                // Requires a current user in SLSDKConfig; its id links the identity check to the
                // logged-in account.
                String userid = SLSDKConfig.getInstance().getCurrentUser().getUserid();

                SLHttpManager.instance.realname(name, idcard, userid, new SLResponseCallback() {
                    @Override
                    public void success(JSONObject json) {
                        SLCommonUtils.log("实名认证校验成功：" +json.toString());
                        // Success re-enables the button, closes the dialog and then reports done;
                        // failure keeps the dialog open.
                        v.setEnabled(true);
                        mDialog.dismiss();
                        callback.done();
                        SLToast.showToast("实名认证成功！");
                    }
                    @Override
                    public void failure(JSONObject json) {
                        SLCommonUtils.log("实名认证校验失败：" + json.toString());
                        SLToast.showToast("实名失败,请重试!");
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // The button comes back after 3000 ms, posted to the main looper, which
                        // spaces out retries after a failed check.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 3000);
                    }

                });
            }
        });
    }

    /**
     * 是否屏幕是横屏
     *
     * @param activity 当前Activity界面
     * @return true: 横屏; false: 竖屏
     */
    public static boolean isScreenLandscape(Activity activity) {
        // Reads the current configuration, so portrait and any other orientation value both count
        // as not landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 绑定手机号
    public static void bindingMobileAlert(final SLUICallback callback) {

        // Reuses the consent layout mg_auth_view with its texts replaced; cancel maps to
        // callback.cancel and done to callback.done, each after the dialog closes.
        final SLDialog mDialog = new SLDialog(SLGameSDK.context, R.style.MGDialog);
        LayoutInflater inflater = (LayoutInflater) SLGameSDK.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mg_auth_view, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        TextView title = layout.findViewById(R.id.dialog_tips);
        EditText content = layout.findViewById(R.id.dialog_content);
        Button cancel = layout.findViewById(R.id.dialog_cancel);
        Button done = layout.findViewById(R.id.dialog_done);

        title.setText("温馨提示");
        content.setText("您的账号尚未绑定手机，忘记密码或者账号被盗时将无法通过手机找回！");
        cancel.setText("稍后再说");
        done.setText("立即绑定");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
                callback.cancel();
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
                callback.done();
            }
        });

    }

    /**
     * 当前时间段禁止未成年人进入游戏的提示
     */
    public static void showEnterGameAlert() {

        // Same mg_auth_view layout, relabelled; neither button lets the player continue into the
        // game.
        final SLDialog mDialog = new SLDialog(SLGameSDK.context, R.style.MGDialog);
        LayoutInflater inflater = (LayoutInflater) SLGameSDK.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mg_auth_view, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        TextView title = layout.findViewById(R.id.dialog_tips);
        EditText content = layout.findViewById(R.id.dialog_content);
        Button cancel = layout.findViewById(R.id.dialog_cancel);
        Button done = layout.findViewById(R.id.dialog_done);

        title.setText("温馨提示");
        content.setText("当前时间段禁止未成年人进入游戏");
        done.setText("确定");
        cancel.setText("退出");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                // The HTTP manager's loginOut is called before the process exits with code 0.
                SLHttpManager.instance.loginOut();
                mDialog.dismiss();
                System.exit(0);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
                // Confirming logs out through SLGameSDK.instance instead of exiting.
                SLGameSDK.instance.loginOut();
            }
        });
    }

    /**
     * 退出游戏确认
     */
    public static void showExitAlert() {

        // Cancel only closes the dialog; done closes it and ends the process with exit code 0.
        final SLDialog mDialog = new SLDialog(SLGameSDK.context, R.style.MGDialog);
        LayoutInflater inflater = (LayoutInflater) SLGameSDK.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_exit_game, null, false);
        mDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();

        TextView content = layout.findViewById(R.id.exit_content);
        Button cancel = layout.findViewById(R.id.exit_cancel);
        Button done = layout.findViewById(R.id.exit_done);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SLCommonUtils.isFastClick()) { return; }
                mDialog.dismiss();
                System.exit(0);
            }
        });

    }

}
