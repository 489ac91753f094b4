package com.calvalio.real.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * The real-name SDK's answer to a submitted name and ID card: {@code code} "0" verified,
 * "500051" a minor whom the anti-addiction rule blocks now, with {@code message} to show.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {
    public String message;

    public RealNameResModel() {
    }

    /**
     * Reads in the order writeToParcel writes: code, custom_message, message. A field added to one
     * method only shifts every later read.
     */
    protected RealNameResModel(Parcel in) {
        code = in.readString();
        custom_message = in.readString();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(custom_message);
        dest.writeString(message);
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
