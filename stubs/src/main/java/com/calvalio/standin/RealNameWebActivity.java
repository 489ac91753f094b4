// Stand-in for the bilibili game SDK's real-name web page at login
// (/gsc_realname_auth_web_library/RealNameWebActivity): a name and an ID card, checked by
// BiliServer. A verified user is stored and the step goes on; a refused one sees the reason and
// stays. Back cancels the login.
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.ixnotia.djsd.bilibili.R;

public class RealNameWebActivity extends Activity implements View.OnClickListener {
    public UserInfoModel userInfo;
    public UserInfoService userInfoService;
    public RouteProcessService routeProcessService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(R.layout.gsc_standin_realname);
        findViewById(R.id.gsc_realname_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = ((EditText) findViewById(R.id.gsc_realname_name)).getText().toString().trim();
        String card = ((EditText) findViewById(R.id.gsc_realname_card)).getText().toString().trim();
        BaseResModel result = BiliServer.getInstance().realName(userInfo.uid, name, card);
        if (!"0".equals(result.code)) {
            ToastUtils.showToast(result.custom_message);
            return;
        }
        userInfo.realname_verified = "1";
        userInfo.auth_name = name;
        UserInfoDb.getInstance().saveUser(userInfo);
        userInfoService.setUserInfo(userInfo);
        finish();
        routeProcessService.notifyFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        routeProcessService.notifyCancel();
    }
}
