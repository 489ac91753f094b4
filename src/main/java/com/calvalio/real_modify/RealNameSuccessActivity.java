/*
 * Shows a success screen after real-name verification. Its single acknowledge button opens the
 * anti-addiction reminder screen with the stored result when a reminder exists, and closes this
 * screen either way. initView binds the views, initTitle hides the title icons and initEvent wires
 * the button, so initView must run before the other two. The back key is swallowed, leaving the
 * button as the only exit.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real_modify.model.RealNameResModel;

/**
 * Every method first offers its call to PatchProxy under its own index and returns early when the
 * result reports isSupported.
 */
public class RealNameSuccessActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView backIcon;
    public ImageView closeIcon;
    public TextView knowText;
    /**
     * Read only in onCustomClicks, both for its friendly_reminder and as the parcel passed on.
     */
    public RealNameResModel resModel;

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7333, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_success");
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7335, new Class[0], void.class).isSupported) {
            return;
        }
        knowText.setOnClickListener(clickListener);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7337, new Class[0], void.class).isSupported) {
            return;
        }
        // INVISIBLE hides the icons but keeps their space in the title bar.
        backIcon.setVisibility(View.INVISIBLE);
        closeIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7334, new Class[0], void.class).isSupported) {
            return;
        }
        knowText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth_know"));
        backIcon = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeIcon = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7336, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // The anti-addiction screen opens only when a reminder exists; with an empty reminder the
        // press just closes this screen. resModel must be set before this, or the check throws.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth_know")) {
            if (!TextUtils.isEmpty(resModel.friendly_reminder)) {
                // 跳转防沉迷弹窗
                Router.getInstance()
                        .build("/gsc_minor_anti_library/MinorAntiActivity")
                        .withParcelable("model", resModel)
                        .withString("anti_msg", resModel.friendly_reminder)
                        .withString("anti_type", "anti_remind")
                        .navigation(this);
            }
            // Runs after navigation is requested, so this screen closes in both branches.
            finish();
        }
    }

    /**
     * Without a call to super, the back press does nothing.
     */
    @Override
    public void onBackPressed() {

    }
}
