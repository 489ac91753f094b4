// Stand-in for the bilibili game SDK's account-close code dialog
// (/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment): on opening, BiliServer
// sends a code to the account's phone or email. A wrong code is told and the dialog stays; the right
// one closes the account at BiliServer and opens the ending dialog with the apply result. Back
// closes the dialog.
package com.calvalio.standin;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterApplyResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteTable;
import com.calvalio.floatball.BaseDialogFragment;
import com.ixnotia.djsd.bilibili.R;

import org.json.JSONObject;

import com.google.gson.Gson;

public class UnregisterVerifySubmitFragment extends BaseDialogFragment implements View.OnClickListener {
    public UserInfoModel userInfoModel;
    private EditText code;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gsc_standin_unregister_code, container, false);
    }

    @Override
    public void initFragmentView() {
        code = rootView.findViewById(R.id.gsc_unregister_code);
        rootView.findViewById(R.id.gsc_unregister_submit).setOnClickListener(this);
        JSONObject sent = BiliServer.getInstance().sendUnregisterCode(userInfoModel.access_key);
        TextView tip = rootView.findViewById(R.id.gsc_unregister_code_tip);
        if (sent.optInt("code") == 0) {
            tip.setText(getString(R.string.gsc_standin_unregister_sent, sent.optJSONObject("data").optString("contact")));
        } else {
            tip.setText(sent.optString("message"));
        }
    }

    @Override
    public void onClick(View v) {
        JSONObject answer = BiliServer.getInstance().closeAccount(userInfoModel.access_key, code.getText().toString().trim());
        if (answer.optInt("code") != 0) {
            ToastUtils.showToast(answer.optString("message"));
            return;
        }
        AccountUnregisterApplyResModel apply = new Gson().fromJson(answer.toString(), AccountUnregisterApplyResModel.class);
        FragmentManager manager = getFragmentManager();
        dismissAllowingStateLoss();
        DialogFragment ending = (DialogFragment) Router.getInstance().build(RouteTable.UNREGISTER_ENDING)
                .withParcelable("applyResModel", apply).navigation();
        ending.show(manager, RouteTable.UNREGISTER_ENDING);
    }
}
