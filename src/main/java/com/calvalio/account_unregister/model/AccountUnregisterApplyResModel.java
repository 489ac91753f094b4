/*
 * Carries the account-close answer as a Parcelable. The nested data is flattened into the parcel
 * behind a presence flag.
 */
package com.calvalio.account_unregister.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to an account-close application: the voucher of the closing and the tips (HTML)
 * shown with it.
 */
public class AccountUnregisterApplyResModel implements Parcelable {
    public Data data;

    public static class Data {
        public String voucher_no;
        public String tips;
    }

    public AccountUnregisterApplyResModel() {
    }

    protected AccountUnregisterApplyResModel(Parcel in) {
        // Flag 1 means the writer had data, and the two strings follow in writeToParcel's order,
        // voucher_no then tips. Flag 0 leaves data null.
        if (in.readInt() == 1) {
            data = new Data();
            data.voucher_no = in.readString();
            data.tips = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag lets a null data survive the round trip. The parcel constructor must read the
        // fields in exactly this order.
        dest.writeInt(data != null ? 1 : 0);
        if (data != null) {
            dest.writeString(data.voucher_no);
            dest.writeString(data.tips);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountUnregisterApplyResModel> CREATOR = new Creator<AccountUnregisterApplyResModel>() {
        @Override
        public AccountUnregisterApplyResModel createFromParcel(Parcel in) {
            return new AccountUnregisterApplyResModel(in);
        }

        @Override
        public AccountUnregisterApplyResModel[] newArray(int size) {
            return new AccountUnregisterApplyResModel[size];
        }
    };
}
