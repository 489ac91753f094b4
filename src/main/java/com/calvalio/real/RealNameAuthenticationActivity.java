/*
 * Collects a name and ID card number, then hands them to RealNameAuthPresenter together with the
 * security service and the user's uid. The presenter reports back through onAuthSuccess or
 * onAuthFailed. Success logs the result, closes all pages and opens the success page, forwarding
 * the result, user, order and source. Failure either opens the anti-addiction ban page or shows a
 * toast. fromSource decides whether the switch-account button is offered, and the back key is
 * suppressed.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.LoginManager;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real.model.RealNameResModel;
import com.calvalio.real.mvp.RealNameAuthPresenter;
import com.calvalio.real.mvp.RealNameAuthView;

import java.util.HashMap;

/**
 * @category 纯实名认证展示界面
 */
public class RealNameAuthenticationActivity
    extends BaseActivity<RealNameAuthPresenter>
    implements RealNameAuthView {

    public TextView confirmButton;  // 确认按钮
    public ImageView backButton;    // 返回按钮
    public ImageView closeButton;   // 关闭按钮
    public TextView topTipView;     // 顶部描述文字
    public EditText nameInput;      // 用户姓名输入框
    public EditText cardInput;      // 用户身份证号输入框
    public TextView changeButton;    // 切换账号按钮

    /**
     * A non-null orderReq marks this as the pay flow, both in the log category and in the order
     * forwarded to the success page.
     */
    public OrderReqModel orderReq; // 主动传递的订单请求实体数据
    public UserInfoModel userInfo; // 用户登录返回信息数据
    public ISecurityService securityService; //定义实名SDK接口
    /**
     * Read by initTitle to hide the switch button, and passed on unchanged to the success page
     * under "key_from".
     */
    public String fromSource; //实名认证来源 key_from_pay上单时实名认证 key_from_anti防沉迷实名认证

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_authentication");
    }

    @Override
    public void initView() {
        // This exposure event is not a click, so it carries an empty property map; only
        // "identity_result" adds a result.
        trackIdentityEvent("identity", false, "", "");
        topTipView =  (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_real_name_top"));
        confirmButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth_confirm"));
        backButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));

        nameInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name"));
        cardInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name_card"));

        changeButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_real_name_change"));
    }

    @Override
    public void initEvent() {
        confirmButton.setOnClickListener(clickListener);
        changeButton.setOnClickListener(clickListener);
        // Runs after initView has assigned topTipView, which showTopTip writes to.
        showTopTip();
    }

    @Override
    public void initTitle() {
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);

        // For both the anti-addiction and pay sources, the switch button is hidden and its
        // listener removed, so it cannot fire. Any other value, including null, keeps it active.
        if (TextUtils.equals(fromSource, "key_from_anti")) {
            changeButton.setVisibility(View.INVISIBLE);
            changeButton.setOnClickListener(null);
        }

        if (TextUtils.equals(fromSource, "key_from_pay")) {
            changeButton.setVisibility(View.INVISIBLE);
            changeButton.setOnClickListener(null);
        }
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth_confirm")) {
            // userInfo must be set before the confirm tap, because its uid is read directly. Both
            // inputs are trimmed, so text made only of spaces is sent as an empty string.
            mPresenter.submitRealName(userInfo.uid, nameInput.getText().toString().trim(),
                    cardInput.getText().toString().trim(), securityService, null,0, this);
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_real_name_change")){
            // Switching is tracked as a click event, then all pages close before the phone login
            // starts.
            trackIdentityEvent("switch", true, "", "");
            finishAll();
            LoginManager.getInstance().startLogin("phone");
        }
    }

    @Override
    public void setPresenter() {
        mPresenter = new RealNameAuthPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onAuthSuccess(RealNameResModel resModel) {
        trackIdentityEvent("identity_result", false, "", "1");
        // The log category depends only on whether an order is present. Success logs message,
        // while failure logs custom_message.
        if (orderReq != null) {
            logData("real_name_pay", "real_name", "1", userInfo, resModel.code, resModel.message);
        } else {
            logData("real_name", "real_name", "1", userInfo, resModel.code, resModel.message);
        }
        // The whole stack is closed first, so the success page ends up as the only one open.
        finishAll();
        Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity")
                .withParcelable("r_model", resModel)
                .withParcelable("model", userInfo)
                .withParcelable("order", orderReq)
                .withString("key_from", fromSource)
                .navigation();
    }

    @Override
    public void onAuthFailed(RealNameResModel resModel) {
        trackIdentityEvent("identity_result", false, "", "2");
        if (orderReq != null) {
            logData("real_name_pay", "real_name", "0", userInfo, resModel.code, resModel.custom_message);
        } else {
            logData("real_name", "real_name", "0", userInfo, resModel.code, resModel.custom_message);
        }
        // The ban page opens only for code "500051" with a non-empty message. For example,
        // "500051" with an empty message falls through to the toast of custom_message.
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
     * 展示顶部文字
     */
    public final void showTopTip() {
        // The tip text comes from the global config, not from this page's layout.
        String topTip = GSCBaseConfig.getInstance().getRealNameTopTip();
        topTipView.setText(topTip);
    }

    /**
     * 统计事件
     * @param event 事件名
     * @param isClick 点击事件还是统计事件
     * @param context 附加参数
     * @param type 认证结果，仅identity_result事件上报
     */
    public final void trackIdentityEvent(String event, boolean isClick, String context, String type) {
        // For example, event "identity_result" with type "2" sends {result=2}, while any other
        // event sends an empty map. Every event is filed under the same library and "identity"
        // group.
        HashMap<String, String> properties = new HashMap<>();
        if (TextUtils.equals(event, "identity_result")) {
            properties.put("result", type);
        }
        trackData("gsc_realname_auth_library", "identity", event, isClick, "3", properties);
    }

    @Override
    public void onBackPressed() {
        //这里屏蔽父类的onBackPressed方法，按返回键不关闭页面
    }

}
