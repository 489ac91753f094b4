/*
 * Shows a minor-user identity notice with the account's authenticated name and two actions: one
 * opens the real-name update screen with the current user model, and the other asks
 * RealNameAuthPresenter to query real-name info by the user's access key. initView binds the views
 * and logs an impression, initTitle hides the title icons, and initEvent wires clicks and fills in
 * the name. initView must therefore run before the other two, which dereference the views it
 * assigns. The RealNameAuthView callbacks write a returned friendly reminder into the cached user
 * info or, on code "-101", close all screens and start phone login.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNameAuthPresenter;
import com.calvalio.real_modify.mvp.RealNameAuthView;

import java.util.HashMap;

/**
 * Each method first passes its arguments to PatchProxy under its own fixed index; when the result
 * reports isSupported, the method returns at once and skips its own body, with initLayout
 * returning the proxied integer.
 */
public class RealNameAuthMinorActivity extends BaseActivity<RealNameAuthPresenter> implements RealNameAuthView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView backIcon;
    public ImageView closeIcon;
    public TextView tipText;
    public TextView authNameText;
    public TextView updateText;
    public TextView gotoText;
    /**
     * Supplies auth_name for display, access_key for the info request and the parcel for the
     * update screen, so it must be non-null before initEvent or any click runs.
     */
    public UserInfoModel userInfoModel;
    /**
     * Must be non-null before any callback that copies the friendly reminder.
     */
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7322, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth_anti");
    }

    public final void showAuthName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7325, new Class[0], void.class).isSupported) {
            return;
        }
        authNameText.setText(userInfoModel.auth_name);
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7324, new Class[0], void.class).isSupported) {
            return;
        }
        updateText.setOnClickListener(clickListener);
        gotoText.setOnClickListener(clickListener);
        // The name is filled only after initView has assigned authNameText.
        showAuthName();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7328, new Class[0], void.class).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE hides the icons but keeps their space in the title bar.
        backIcon.setVisibility(View.INVISIBLE);
        closeIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7323, new Class[0], void.class).isSupported) {
            return;
        }
        // Logs the impression with type "1", which trackAuthEvent turns into the map {type=1}.
        trackAuthEvent("identity_gov", false, "1", "");
        tipText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_tip"));
        authNameText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_auth_name"));
        updateText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_update"));
        gotoText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_goto"));
        backIcon = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeIcon = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7327, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Ids are resolved by name on every click, and a view that matches neither id is ignored.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_minor_update")) {
            // 更新认证信息
            Router.getInstance()
                    .build("/gsc_real_auth_modify_library/RealNameAuthActivity")
                    .withParcelable("model", userInfoModel)
                    .navigation(this);
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_minor_goto")) {
            mPresenter.requestRealNameInfo(userInfoModel.access_key);
        }
    }

    /**
     * Without a call to super, the back press does nothing, so only the screen's actions leave it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void setPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7326, new Class[0], void.class).isSupported) {
            return;
        }
        mPresenter = new RealNameAuthPresenter();
        mPresenter.attachView(this);
    }

    public final void trackAuthEvent(String label, boolean isClick, String type, String result) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, in the argument array.
        if (PatchProxy.proxy(new Object[]{label, new Byte(isClick ? (byte) 1 : (byte) 0), type, result}, this,
                changeQuickRedirect, false, 7329, new Class[]{String.class, boolean.class, String.class, String.class},
                void.class).isSupported) {
            return;
        }
        // Only two labels add a field: "identity_gov_result" sends {result=...} and "identity_gov"
        // sends {type=...}; any other label sends an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.equals(label, "identity_gov_result")) {
            map.put("result", result);
        }
        if (TextUtils.equals(label, "identity_gov")) {
            map.put("type", type);
        }
        trackData("gsc_realname_auth_modify_library", "identity", label, isClick, "3", map);
    }

    @Override
    public void onAuthResult(RealNameResModel resModel) {
        if (PatchProxy.proxy(new Object[]{resModel}, this, changeQuickRedirect, false, 7331,
                new Class[]{RealNameResModel.class}, void.class).isSupported) {
            return;
        }
        // Code "-101" closes all screens before starting phone login. Otherwise the reminder is
        // copied when custom_message is non-empty or the code is anything but "0": code "0" with
        // an empty custom_message changes nothing, while code "0" with custom_message "x" copies
        // it.
        if (TextUtils.equals(resModel.code, "-101")) {
            finishAll();
            com.calvalio.base.LoginManager.getInstance().login("phone");
        } else if (!TextUtils.isEmpty(resModel.custom_message) || !TextUtils.equals(resModel.code, "0")) {
            userInfoService.getUserInfo().friendly_reminder = resModel.friendly_reminder;
        }
    }

    @Override
    public void onAuthSuccess(RealNameResModel resModel) {

    }

    @Override
    public void onAuthFailure(RealNameResModel resModel) {

    }

    @Override
    public void updateFriendlyReminder(RealNameResModel resModel) {
        if (PatchProxy.proxy(new Object[]{resModel}, this, changeQuickRedirect, false, 7330,
                new Class[]{RealNameResModel.class}, void.class).isSupported) {
            return;
        }
        // Unlike onAuthResult, this copies the reminder unconditionally, so an empty reminder
        // overwrites the cached one.
        userInfoService.getUserInfo().friendly_reminder = resModel.friendly_reminder;
    }
}
