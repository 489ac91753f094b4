/*
 * Tells the user that their current real-name verification is no longer valid and shows the
 * verified name read from UserInfoService. The update button opens RealNameAuthActivity with the
 * user info fetched at tap time. If the service returns no user info, the page closes itself
 * instead of showing a name. Both title buttons are hidden and the back key does nothing, so the
 * update button is the only action.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;

import java.util.HashMap;

public class RealNameAuthInvalidActivity extends BaseActivity {
    public TextView tipView;
    public TextView authNameView;
    public TextView updateButton;  // 重新认证按钮
    public ImageView backButton;    // 返回按钮
    public ImageView closeButton;   // 关闭按钮

    /**
     * Read both when the page loads and on each update tap, so it must be set before initEvent
     * runs.
     */
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth_invalid");
    }

    @Override
    public void initEvent() {
        updateButton.setOnClickListener(clickListener);
        // This is called here because it needs authNameView, which initView has already assigned.
        loadAuthName();
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_invalid_update")) {
            // The user info is fetched again at tap time rather than reusing what loadAuthName
            // read.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity").withParcelable("model", userInfoService.getUserInfo()).navigation(this);
        }
    }

    @Override
    public void initView() {
        // The exposure is tracked as "identity_gov" with type "2", which trackIdentityEvent puts
        // in the type property.
        trackIdentityEvent("identity_gov", false, "2", "");
        tipView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_invalid_tip"));
        authNameView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_invalid_auth_name"));
        updateButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_invalid_update"));
        backButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initTitle() {
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * This empty override keeps the back key from closing the notice.
     */
    @Override
    public void onBackPressed() {

    }

    public final void loadAuthName() {
        UserInfoModel authInfo = userInfoService.getUserInfo();
        if (authInfo == null) {
            // With no user info the page finishes and returns before touching authNameView.
            finish();
            return;
        }
        authNameView.setText(authInfo.auth_name);
    }

    /**
     * 统计事件
     * @param event 事件名
     * @param isClick 点击事件还是统计事件
     * @param context 类型，仅identity_gov事件上报
     * @param type 认证结果，仅identity_gov_result事件上报
     */
    public final void trackIdentityEvent(String event, boolean isClick, String context, String type) {
        // Only "identity_gov_result" adds result and only "identity_gov" adds type. For example,
        // the exposure above sends {type=2}.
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
