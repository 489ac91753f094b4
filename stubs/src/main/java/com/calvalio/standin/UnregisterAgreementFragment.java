// Stand-in for the bilibili game SDK's account-close agreement dialog
// (/gsc_account_unregister_library/AccountUnregisterAgreementFragment): the terms of closing the
// account given as "model". Agree loads the account's contacts and roles from BiliServer and opens
// the game-record dialog with them; back closes the dialog.
package com.calvalio.standin;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteTable;
import com.calvalio.floatball.BaseDialogFragment;
import com.ixnotia.djsd.bilibili.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

public class UnregisterAgreementFragment extends BaseDialogFragment implements View.OnClickListener {
    public UserInfoModel userInfoModel;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gsc_standin_message, container, false);
    }

    @Override
    public void initFragmentView() {
        ((TextView) rootView.findViewById(R.id.gsc_message_title)).setText(R.string.gsc_standin_unregister);
        ((TextView) rootView.findViewById(R.id.gsc_message_text)).setText(R.string.gsc_standin_unregister_terms);
        Button agree = rootView.findViewById(R.id.gsc_message_ok);
        agree.setText(R.string.gsc_standin_unregister_agree);
        agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JSONObject answer = BiliServer.getInstance().unregisterInfo(userInfoModel.access_key);
        if (answer.optInt("code") != 0) {
            ToastUtils.showToast(answer.optString("message"));
            return;
        }
        JSONArray roles = answer.optJSONObject("data").optJSONArray("game_role");
        AccountUnregisterInitResModel init = new Gson().fromJson(answer.toString(), AccountUnregisterInitResModel.class);
        FragmentManager manager = getFragmentManager();
        dismissAllowingStateLoss();
        DialogFragment next = (DialogFragment) Router.getInstance().build(RouteTable.UNREGISTER_GAME_RECORD)
                .withString("game_role", roles.length() == 0 ? null : roles.toString())
                .withParcelable("model", userInfoModel).withParcelable("account_unregister_init_model", init).navigation();
        next.show(manager, RouteTable.UNREGISTER_GAME_RECORD);
    }
}
