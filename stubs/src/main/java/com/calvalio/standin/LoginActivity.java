// Stand-in for the bilibili game SDK's login pages (phone, account, login record, auto login,
// login again, Apple, OAuth and cloud-game login): one plain page for all of them. A user name
// (filled in from the stored user it is given) logs in at BiliServer; the result goes to the shared
// UserInfoService, a successful one is stored as the current user, and the login step goes on.
// Back cancels the login.
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.ixnotia.djsd.bilibili.R;

public class LoginActivity extends Activity implements View.OnClickListener {
    public UserInfoModel userInfo;
    public UserInfoService userInfoService;
    public RouteProcessService routeProcessService;
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(R.layout.gsc_standin_login);
        name = findViewById(R.id.gsc_login_name);
        if (userInfo != null) {
            name.setText(userInfo.uname);
        }
        findViewById(R.id.gsc_login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UserInfoModel user = BiliServer.getInstance().login(name.getText().toString().trim());
        if ("0".equals(user.code)) {
            UserInfoDb.getInstance().saveUser(user);
        }
        userInfoService.setUserInfo(user);
        finish();
        routeProcessService.notifyFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        routeProcessService.notifyCancel();
    }
}
