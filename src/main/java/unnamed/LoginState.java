package unnamed;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;

/**
 * The login state that the SDK's steps and pages share (the router's UserInfoService).
 */
public class LoginState {
    private static final LoginState instance = new LoginState();
    public UserInfoService userInfoService;

    public static LoginState getInstance() {
        return instance;
    }

    /** Sets the logged-in user by uid, name and session key; a null uid clears the state. */
    public void setUser(String uid, String uname, String accessKey) {
        // The service is injected on every call, so one provided after this object was created is
        // still picked up.
        Router.getInstance().inject(this, null);
        UserInfoModel user = null;
        if (uid != null) {
            user = new UserInfoModel();
            user.uid = uid;
            user.uname = uname;
            user.access_key = accessKey;
        }
        // A null model is passed on as is, which clears the login.
        userInfoService.setUserInfo(user);
    }
}
