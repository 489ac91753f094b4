/*
 * Lists the child accounts held in SLSDKConfig and lets the user log into one, create one, or
 * change the current one's remark. enterGame logs the chosen account in with the saved access
 * token and closes the screen. It then either goes straight to the entry check or first shows the
 * real-name binding alert; on both paths checkAllowEnterGame gates the success display. The add
 * and edit buttons share one callback: on success it clears the input and redraws the list, on
 * failure it shows the server message.
 */
package com.syvador.game.slsdk.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.adapter.SLChildAccountAdapter;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.callback.SLUICallback;
import com.syvador.game.slsdk.networking.SLHttpManager;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;
import com.syvador.game.slsdk.utils.SLToast;

import org.json.JSONObject;

/**
 * 小号选择界面：进入小号、新建小号、修改当前小号备注
 */
public class SLAccountActivity extends SLBaseActivity implements View.OnClickListener {

    private RecyclerView account_list;
    private EditText account_remark;
    private SLChildAccountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        account_list = findViewById(R.id.account_list);
        account_remark = findViewById(R.id.account_remark);
        Button account_add = findViewById(R.id.account_add);
        Button account_edit = findViewById(R.id.account_edit);

        account_list.setLayoutManager(new LinearLayoutManager(this));
        // Built once from SLSDKConfig's role list when the screen opens.
        adapter = new SLChildAccountAdapter(this, SLSDKConfig.getInstance().getRoleList());
        account_list.setAdapter(adapter);
        account_add.setOnClickListener(this);
        account_edit.setOnClickListener(this);
    }

    /**
     * 登录所选小号，之后与只有一个小号时的流程相同
     */
    public void enterGame(String userid, String nickname) {
        String accessToken = SLCommonUtils.text(SLSDKConfig.getInstance().getAccToken());
        SLHttpManager.instance.childAccountLoginWithChildUserid(userid, nickname, accessToken, new SLResponseCallback() {
            @Override
            public void success(JSONObject response) {
                // The screen closes on success before any alert or success display; on failure it
                // stays open.
                finish();
                boolean constRealName = SLSDKConfig.getInstance().getConstRealName();
                boolean isRealName = SLSDKConfig.getInstance().getCurrentUser().getIs_real();
                // The alert is skipped only when the user is verified and constRealName is off;
                // e.g. is_real true with constRealName true still shows the alert.
                if (isRealName && !constRealName) {
                    if (SLCommonUtils.checkAllowEnterGame()) {
                        SLCommonUtils.showLoginSuccess();
                    }
                } else {
                    SLCommonUtils.showBindingNameAlert(new SLUICallback() {
                        @Override
                        public void done() {
                            if (SLCommonUtils.checkAllowEnterGame()) {
                                SLCommonUtils.showLoginSuccess();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }

            @Override
            public void failure(JSONObject response) {
                SLCommonUtils.log("enterGame 登录小号失败：" + response.toString());
                // optString gives an empty string when the reply has no message field.
                SLToast.showToast(response.optString("message"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any request is sent.
        if (SLCommonUtils.isFastClick()) return;
        // Trimmed, so a remark of only spaces is sent as an empty string.
        String remark = account_remark.getText().toString().trim();
        SLResponseCallback callback = new SLResponseCallback() {
            @Override
            public void success(JSONObject response) {
                account_remark.setText("");
                adapter.notifyDataSetChanged();
                SLToast.showToast("保存成功");
            }

            @Override
            public void failure(JSONObject response) {
                SLToast.showToast(response.optString("message"));
            }
        };
        if (v.getId() == R.id.account_add) {
            SLHttpManager.instance.addSmallAccountWithRemark(remark, callback);
        } else if (v.getId() == R.id.account_edit) {
            // Edits the child account that SLSDKConfig holds as current, with the same remark
            // input that add uses.
            SLHttpManager.instance.editSmallAccountWithUserID(SLSDKConfig.getInstance().getChildAccount(), remark, callback);
        }
    }
}
