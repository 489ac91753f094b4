/*
 * Lets the user redo real-name verification with a name and ID card number, which
 * RealNameAuthPresenter checks before calling onAuthSuccess or onAuthFailed. Unlike the plain
 * verification page, this one keeps the back button visible and wired, and does not override the
 * back key. On success it logs under "real_name" and opens the modify success page with only the
 * result, without finishing itself. Failure is handled as on the other page: a ban page for code
 * "500051" with a message, otherwise a toast.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNameAuthPresenter;
import com.calvalio.real_modify.mvp.RealNameAuthView;

import java.util.HashMap;

/**
 * @category 实名认证展示界面
 */
public class RealNameAuthActivity
    extends BaseActivity<RealNameAuthPresenter>
    implements RealNameAuthView {
    public TextView submitButton;  // 认证按钮
    public ImageView backButton;    // 返回按钮
    public ImageView closeButton;   // 关闭按钮
    public EditText nameInput;      // 用户姓名输入框
    public EditText cardInput;      // 用户身份证号输入框


    public UserInfoModel userInfo; // 用户登录返回信息数据
    public ISecurityService securityService; //定义实名SDK接口
    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth");
    }

    @Override
    public void initView() {
        nameInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name_i_name"));
        cardInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name_i_card"));
        submitButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_submit_cer"));
        backButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        submitButton.setOnClickListener(clickListener);
        // The back button shares the click listener, so onCustomClicks can tell it apart by id.
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public void initTitle() {
        // Only the close button is hidden; back stays usable here.
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_submit_cer")) {
            // userInfo must be set before submitting, since its uid is read directly. Both inputs
            // are trimmed before they are sent.
            mPresenter.submitRealName(userInfo.uid, nameInput.getText().toString().trim(),
                    cardInput.getText().toString().trim(), securityService, null,0, this);
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            // The back key is not overridden in this class, so the tap runs the inherited back
            // handling.
            onBackPressed();
        }
    }

    @Override
    public void setPresenter() {
        mPresenter = new RealNameAuthPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onSubmitResult(RealNameResModel resModel) {

    }

    @Override
    public void onFinalResult(RealNameResModel resModel) {

    }

    @Override
    public void onAuthSuccess(RealNameResModel resModel) {
        trackIdentityEvent("identity_gov_result", false, "", "1");
        // There is no order on this page, so success and failure always log under the "real_name"
        // category.
        logData("real_name", "real_name", "1", userInfo, resModel.code, resModel.message);
        // navigation(this) starts the success page from this activity, and nothing here finishes
        // the current page.
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameSuccessActivity")
                .withParcelable("r_model", resModel).navigation(this);
    }

    @Override
    public void onAuthFailed(RealNameResModel resModel) {
        trackIdentityEvent("identity_gov_result", false, "", "2");
        logData("real_name", "real_name", "0", userInfo, resModel.code, resModel.custom_message);
        // For example, code "500051" with the message "banned" opens the ban page with that text,
        // while an empty message shows custom_message as a toast.
        if (TextUtils.equals("500051", resModel.code) && !TextUtils.isEmpty(resModel.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", resModel.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else {
            ToastUtils.showToast(resModel.custom_message);
        }
    }


    /**
     * 统计事件
     * @param event 事件名
     * @param isClick 点击事件还是统计事件
     * @param context 类型，仅identity_gov事件上报
     * @param type 认证结果，仅identity_gov_result事件上报
     */
    public final void trackIdentityEvent(String event, boolean isClick, String context, String type) {
        // For example, ("identity_gov", "2") sends {type=2}, and ("identity_gov_result", type "1")
        // sends {result=1}. Any other event sends an empty map.
        HashMap<String, String> properties = new HashMap<>();
        if (TextUtils.equals(event, "identity_gov_result")) {
            properties.put("result", type);
        }
        if (TextUtils.equals(event, "identity_gov")) {
            properties.put("type", context);
        }
        trackData("gsc_realname_auth_modify_library", "identity", event, isClick, "3", properties);
    }

}
