/*
 * Shows a warning step and labels the verify button with the contact method on the account. Back
 * returns to AccountUnregisterGameRecordFragment and verify moves on to
 * AccountUnregisterVerifySubmitFragment, each built by the Router with the same three values.
 * Close only dismisses. No request is sent and nothing is stored here: gameRole, userInfoModel and
 * initResModel are only passed on to the next screen.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;

public class AccountUnregisterVerifyFragment extends BaseDialogFragment {

    /**
     * gameRole and userInfoModel are not read here; they are only forwarded so the next or
     * previous screen can rebuild its view.
     */
    public String gameRole;
    public UserInfoModel userInfoModel;
    public AccountUnregisterInitResModel initResModel;

    public ImageView backIv;
    public ImageView closeIv;
    public TextView verifyTv;
    public TextView warningTv;

    /**
     * Each branch compares the view id with one registered view and dismisses this dialog first.
     * The target dialog is shown only when a current activity exists; otherwise the flow stops
     * with no screen.
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (v.getId() == backIv.getId()) {
                dismissAllowingStateLoss();
                // Back rebuilds the game record screen from the same forwarded values. No earlier
                // instance is restored.
                DialogFragment accountUnregisterGameRecordFragment = (DialogFragment) Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterGameRecordFragment")
                        .withString("game_role",gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel).navigation();
                if (CommonUtils.getCurrentActivity() != null) {
                    accountUnregisterGameRecordFragment.show(CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterGameRecordFragment");
                }
            } else if (v.getId() == closeIv.getId()) {
                dismissAllowingStateLoss();
            } else if(v.getId() == verifyTv.getId()) {
                dismissAllowingStateLoss();
                DialogFragment accountUnregisterVerifySubmitFragment = (DialogFragment) Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment")
                        .withString("game_role",gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel).navigation();
                if (CommonUtils.getCurrentActivity() != null) {
                    accountUnregisterVerifySubmitFragment.show(CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment");
                }
            }
        }
    };

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        setNeedAttchBall(true);
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_verify"), container,
                false);
    }

    @Override
    public void initFragmentView() {
        backIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"));
        closeIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        verifyTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify"));
        warningTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify_warning"));

        backIv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
        verifyTv.setOnClickListener(clickListener);
        // The warning string resource is parsed as HTML so markup inside it renders. Unlike the
        // button label, it is set here and not in initEvent.
        warningTv.setText(Html.fromHtml(getResources().getString(ResourceUtil.getStringId(getDialog().getContext(),"gsc_string_account_unregister_verify_content"))));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    /**
     * Empty on purpose: the back key does nothing here. Only the back icon navigates back.
     */
    @Override
    public void onKeyBackEvent() {

    }

    public void initEvent() {
        // Mobile takes priority over email. For example, with an empty mobile and a set email, the
        // email label is shown. When both are empty, or any part of the chain is null, the button
        // keeps its text from the layout.
        if (initResModel != null && initResModel.data != null && initResModel.data.user_info != null) {
            if (!TextUtils.isEmpty(initResModel.data.user_info.mobile)) {
                verifyTv.setText(getString(ResourceUtil.getStringId(getDialog().getContext(),"gsc_string_account_unregister_verify_phone")));
            } else if (!TextUtils.isEmpty(initResModel.data.user_info.email)) {
                verifyTv.setText(getString(ResourceUtil.getStringId(getDialog().getContext(),"gsc_string_account_unregister_verify_email")));
            }
        }
    }
}
