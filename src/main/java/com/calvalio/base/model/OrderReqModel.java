/*
 * Carries a game's pay order as a Parcelable, so it can pass between pages while the real-name
 * pages run before the cashier. Its fields are written and read in one fixed order.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order the game asked to pay, kept while the real-name pages run before the cashier.
 */
public class OrderReqModel implements Parcelable {
    public long uid;
    public String username;
    public String role;
    public String server_id;
    public int total_fee;
    public int game_money;
    public String out_trade_no;
    public String subject;
    public String body;
    public String extension_info;
    public String notify_url;
    public String order_sign;

    public OrderReqModel() {
    }

    protected OrderReqModel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: uid as a long, then username, role and
        // server_id, then the two ints, then the six order strings. A new field must go at the
        // same place in both methods, or every later value shifts.
        uid = in.readLong();
        username = in.readString();
        role = in.readString();
        server_id = in.readString();
        total_fee = in.readInt();
        game_money = in.readInt();
        out_trade_no = in.readString();
        subject = in.readString();
        body = in.readString();
        extension_info = in.readString();
        notify_url = in.readString();
        order_sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(username);
        dest.writeString(role);
        dest.writeString(server_id);
        dest.writeInt(total_fee);
        dest.writeInt(game_money);
        dest.writeString(out_trade_no);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(extension_info);
        dest.writeString(notify_url);
        dest.writeString(order_sign);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so the flags are 0.
        return 0;
    }

    public static final Creator<OrderReqModel> CREATOR = new Creator<OrderReqModel>() {
        @Override
        public OrderReqModel createFromParcel(Parcel in) {
            return new OrderReqModel(in);
        }

        @Override
        public OrderReqModel[] newArray(int size) {
            // The Parcelable contract needs this to build typed arrays.
            return new OrderReqModel[size];
        }
    };
}
