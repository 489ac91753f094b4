package com.calvalio.base.mvp;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.UserInfoModel;

/**
 * Base of the pages' presenters: the page it answers, and the services it asks for by type.
 */
public class BasePresenter<V> {
    public V view;

    public BasePresenter() {
        // Injects the subclass's service fields when it is built, so they are set before
        // attachView.
        Router.getInstance().inject(this, null);
    }

    public void attachView(V view) {
        this.view = view;
    }

    /** The stored user is now verified under {@code name}. */
    protected void saveRealName(String uid, String name) {
        // Only a stored user is updated; an unknown uid is ignored. Saving also makes this user
        // the current one and moves it to the front.
        UserInfoModel user = UserInfoDb.getInstance().getUser(uid);
        if (user != null) {
            user.realname_verified = "1";
            user.auth_name = name;
            UserInfoDb.getInstance().saveUser(user);
        }
    }
}
