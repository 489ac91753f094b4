/*
 * Keeps the current login result in one volatile field, so a value set on one thread is seen by
 * later gets on others.
 */
package com.calvalio.base.service;

import com.calvalio.base.model.UserInfoModel;

public class UserInfoServiceImpl implements UserInfoService {
    private volatile UserInfoModel userInfo;

    @Override
    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
