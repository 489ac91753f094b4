/*
 * Parcels a login result, including code and custom_message inherited from BaseResModel, so the
 * user can pass between pages. UserInfoDb separately stores the same model as JSON.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login result: the user, the session key and the real-name state ("1" = verified).
 */
public class UserInfoModel extends BaseResModel implements Parcelable {
    public String uid;
    public String uname;
    public String access_key;
    public String auth_name;
    /**
     * A string flag, which BasePresenter.saveRealName sets to "1" once verified.
     */
    public String realname_verified;
    public String login_type;
    public String friendly_reminder;

    public UserInfoModel() {
    }

    protected UserInfoModel(Parcel in) {
        // The inherited fields come first, then the user fields, mirroring writeToParcel. Any
        // mismatch would shift every later string into the wrong field.
        code = in.readString();
        custom_message = in.readString();
        uid = in.readString();
        uname = in.readString();
        access_key = in.readString();
        auth_name = in.readString();
        realname_verified = in.readString();
        login_type = in.readString();
        friendly_reminder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(custom_message);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(access_key);
        dest.writeString(auth_name);
        dest.writeString(realname_verified);
        dest.writeString(login_type);
        dest.writeString(friendly_reminder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };
}
