/*
 * Parcels the account-close start answer, flattening data.user_info to a presence flag followed by
 * the mobile and the email.
 */
package com.calvalio.account_unregister.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account-close start: the contacts of the account that a verification code can go to.
 */
public class AccountUnregisterInitResModel implements Parcelable {
    public Data data;

    public static class Data {
        public UserInfo user_info;
    }

    public static class UserInfo {
        public String mobile;
        public String email;
    }

    public AccountUnregisterInitResModel() {
    }

    protected AccountUnregisterInitResModel(Parcel in) {
        // Flag 1 rebuilds both nested objects. With flag 0, data stays null, so a Data whose
        // user_info was null comes back as a null data.
        if (in.readInt() == 1) {
            data = new Data();
            data.user_info = new UserInfo();
            data.user_info.mobile = in.readString();
            data.user_info.email = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both levels must exist for the contacts to be written. For example, data set with
        // user_info null writes only flag 0.
        boolean known = data != null && data.user_info != null;
        dest.writeInt(known ? 1 : 0);
        if (known) {
            // Mobile comes before email, the order the parcel constructor reads them in.
            dest.writeString(data.user_info.mobile);
            dest.writeString(data.user_info.email);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountUnregisterInitResModel> CREATOR = new Creator<AccountUnregisterInitResModel>() {
        @Override
        public AccountUnregisterInitResModel createFromParcel(Parcel in) {
            return new AccountUnregisterInitResModel(in);
        }

        @Override
        public AccountUnregisterInitResModel[] newArray(int size) {
            return new AccountUnregisterInitResModel[size];
        }
    };
}
