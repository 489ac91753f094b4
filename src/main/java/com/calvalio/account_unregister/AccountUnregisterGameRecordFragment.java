/*
 * Lists the user's game roles before unregistering and moves the user backward or forward in the
 * flow. gameRole is a JSON array string, which Gson parses into AccountUnregisterGameRoleModel
 * items for a list adapter, and userInfoModel fills the name and icon header. Back opens
 * AccountUnregisterAgreementFragment and the abandon button opens AccountUnregisterVerifyFragment,
 * each built by the Router with the same three values under "game_role", "model" and
 * "account_unregister_init_model". Flow state is kept by passing these values on at each step
 * rather than by storing them here. Close only dismisses.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterGameRoleModel;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.account_unregister.view.AccountUnregisterGameRoleListViewAdapter;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.floatball.BaseDialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AccountUnregisterGameRecordFragment extends BaseDialogFragment {

    /**
     * Raw JSON array of roles. When it is null or empty, the list and its description are hidden.
     */
    public String gameRole;
    public UserInfoModel userInfoModel;
    public AccountUnregisterInitResModel initResModel;
    public RouteProcessService routeProcessService;

    public ImageView backIv;
    public ImageView closeIv;
    public ImageView userIconIv;
    public TextView userNameTv;
    public TextView abandonGameTv;
    public ListView recordListView;
    public TextView roleDescTv;

    /**
     * Each branch compares the view id with one registered view. This dialog is dismissed before
     * the next one is built. The next dialog is shown only when a current activity exists;
     * otherwise nothing replaces this one. The Router result is cast to the framework
     * DialogFragment and shown on the framework FragmentManager, so the routed target must be that
     * type.
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (v.getId() == backIv.getId()) {
                dismissAllowingStateLoss();
                // The route path also serves as the fragment tag passed to show.
                DialogFragment accountUnregisterAgreementFragment = (DialogFragment) Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterAgreementFragment")
                .withString("game_role",gameRole)
                    .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel).navigation();
                if (CommonUtils.getCurrentActivity() != null) {
                    accountUnregisterAgreementFragment.show(CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterAgreementFragment");
                }
            } else if (v.getId() == closeIv.getId()) {
                dismissAllowingStateLoss();
            } else if (v.getId() == abandonGameTv.getId()) {
                dismissAllowingStateLoss();
                DialogFragment accountUnregisterVerifyFragment = (DialogFragment) Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterVerifyFragment")
                        .withString("game_role",gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel).navigation();
                if (CommonUtils.getCurrentActivity() != null) {
                    accountUnregisterVerifyFragment.show(CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterVerifyFragment");
                }
            }
        }
    };

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        setNeedAttchBall(true);
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_game_record"), container,
                false);
    }

    /**
     * The header and list fields are read later in initEvent, so they must be bound here first.
     */
    @Override
    public void initFragmentView() {
        backIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"));
        closeIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        userIconIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gsc_account_unregister_user_icon"));
        userNameTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_user_name"));
        abandonGameTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_record_abandon"));
        recordListView = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "lv_gsc_account_unregister_game_record"));
        roleDescTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_desc"));

        abandonGameTv.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    @Override
    public void onKeyBackEvent() {

    }

    public void initEvent() {
        // uname falls back to uid when it is null or empty. For example, uname "" and uid "1001"
        // shows "1001". The icon is disabled before its image is set.
        if (userInfoModel != null) {
            userIconIv.setEnabled(false);
            userNameTv.setText(!TextUtils.isEmpty(userInfoModel.uname)?userInfoModel.uname:userInfoModel.uid);
            UserInfoUtils.setImage(userIconIv,userInfoModel,getDialog().getContext());

        }

        // INVISIBLE, unlike GONE, keeps the space the list and its description take in the layout.
        if (TextUtils.isEmpty(gameRole)) {
            roleDescTv.setVisibility(View.INVISIBLE);
            recordListView.setVisibility(View.INVISIBLE);
            return;
        }

        // An anonymous TypeToken subclass keeps the generic List element type that erasure would
        // otherwise drop, so Gson can build AccountUnregisterGameRoleModel items.
        Type type = new TypeToken<List<AccountUnregisterGameRoleModel>>(){}.getType();
        List<AccountUnregisterGameRoleModel> recordList;
        Gson gson = new Gson();
        recordList =  gson.fromJson(gameRole, type);
        // Gson returns null when the JSON is the literal null, which is handled the same way as an
        // empty string.
        if (recordList == null) {
            roleDescTv.setVisibility(View.INVISIBLE);
            recordListView.setVisibility(View.INVISIBLE);
            return;
        }
        // Exactly two roles get a 12dp top padding, more than two get 3dp dividers, and a single
        // role gets neither. applyDimension converts dp to pixels by screen density, and the int
        // cast truncates. For example, at density 2.0, 12dp becomes 24px.
        if (recordList.size() == 2) {
            recordListView.setPadding(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    12f, getResources().getDisplayMetrics()) , 0, 0);
        } else if (recordList.size() > 2) {
            recordListView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3, getResources().getDisplayMetrics()));
        }

        AccountUnregisterGameRoleListViewAdapter adapter = new AccountUnregisterGameRoleListViewAdapter(getDialog().getContext(), recordList);
        recordListView.setAdapter(adapter);

    }
}
