package com.calvalio.real_modify.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * The real-name SDK's answer to a submitted or asked real name: {@code code} "0" verified,
 * "500051" a blocked minor, "-101" an ended session; {@code friendly_reminder} the anti-addiction
 * reminder for a minor.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {
    public String message;
    public String friendly_reminder;

    public RealNameResModel() {
    }

    /**
     * Reads in writeToParcel's order: code, custom_message, message, friendly_reminder. A field
     * added to one method only shifts every later read.
     */
    protected RealNameResModel(Parcel in) {
        code = in.readString();
        custom_message = in.readString();
        message = in.readString();
        friendly_reminder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(custom_message);
        dest.writeString(message);
        dest.writeString(friendly_reminder);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<RealNameResModel> CREATOR = new Creator<RealNameResModel>() {
        @Override
        public RealNameResModel createFromParcel(Parcel in) {
            return new RealNameResModel(in);
        }

        @Override
        public RealNameResModel[] newArray(int size) {
            return new RealNameResModel[size];
        }
    };
}
