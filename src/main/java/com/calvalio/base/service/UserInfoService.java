package com.calvalio.base.service;

import com.calvalio.base.model.UserInfoModel;

/**
 * The current login result, shared by the login steps and pages (one instance, injected by type).
 */
public interface UserInfoService {
    /**
     * Null until a login result has been set; the last value set wins.
     */
    UserInfoModel getUserInfo();

    void setUserInfo(UserInfoModel userInfo);
}
