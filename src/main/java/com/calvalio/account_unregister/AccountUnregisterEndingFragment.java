/*
 * Shows the last screen of the unregister flow, where local login data is cleared and the result
 * is reported. When the view is created it shows the apply response's tips as HTML and then clears
 * the stored login state. Its continue button closes the dialog and sends a JSON payload to the
 * route service and to the global callback. applyResModel and routeProcessService must be set
 * before these steps run, or the tips stay unset and the voucher number is sent empty. The back
 * and close icons are hidden and the back key handler is empty, so continue is the only control
 * given a listener here.
 */
package com.calvalio.account_unregister;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.account_unregister.model.AccountUnregisterApplyResModel;
import com.calvalio.base.db.CurrentUserDb;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.phone_login.utils.PhoneLoginCache;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginState;

public class AccountUnregisterEndingFragment extends BaseDialogFragment {

    public AccountUnregisterApplyResModel applyResModel;
    public RouteProcessService routeProcessService;
    public ImageView backIv;
    public ImageView closeIv;
    public TextView warningTv;
    public TextView continueTv;
    /**
     * Only continueTv is registered with this listener. The dialog is dismissed before the payload
     * is built. voucher_no falls back to "" when the model or its data is null, and "enabled" is
     * sent as the string "true", not a boolean. The same Bundle, holding the JSON under "data",
     * goes to routeProcessService (skipped when null) and then to the global callback under
     * "key_account_unregister".
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (v.getId() == continueTv.getId()) {
                dismissAllowingStateLoss();
                Bundle data = new Bundle();
                String voucherNo = "";
                if (applyResModel != null && applyResModel.data != null) {
                    voucherNo = applyResModel.data.voucher_no;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("enabled","true");
                    jsonObject.put("voucher_no",voucherNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.putString("data", jsonObject.toString());
                if (routeProcessService != null) {
                    routeProcessService.notifyFinish(data);
                }
                CallbackManager.getInstance().getCallback().callback("key_account_unregister", data);
            }
        }
    };

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        setNeedAttchBall(true);
        // The layout is looked up by its resource name string through the dialog's context instead
        // of a generated constant.
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_ending"), container,
                false);
    }

    @Override
    public void initFragmentView() {
        // initEvent reads backIv, closeIv and warningTv, so these lookups must have run before it.
        backIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"));
        closeIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        warningTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_ending_warning"));
        continueTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_ending_continue"));
        continueTv.setOnClickListener(clickListener);

        // backIv is hidden here and again in initEvent. No listener is set on it or on closeIv.
        backIv.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent runs every time the view is created, so the logout steps repeat if the view is
        // rebuilt.
        initEvent();
    }

    @Override
    public void onKeyBackEvent() {

    }

    private void initEvent() {
        backIv.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
        if (applyResModel != null && applyResModel.data != null) {
            warningTv.setText(Html.fromHtml(applyResModel.data.tips));
        }

        // The steps run in order: remove the agreement tag, track "sdk_offline", clear the stored
        // user, reset the in-memory login state, clear the phone-login cache, and track login as
        // "0". They share one try, so a throw in any step skips all later steps and is only
        // printed.
        try {
            //退出账号操作
            TagUtils.removeInitialAgreementTag();
            UserInfoUtils.trackData("sdk_offline");
            CurrentUserDb.getInstance().clearCurrentUser();
            LoginState.getInstance().setUser(null,null,null);
            PhoneLoginCache.clear(getDialog().getContext());
            BaseSDKConnectManager.getInstance().trackLogin("0");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
