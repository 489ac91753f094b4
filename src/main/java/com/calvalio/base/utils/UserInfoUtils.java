package com.calvalio.base.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.db.UserInfoDb;
import com.calvalio.base.model.UserInfoModel;

import java.util.Map;

public class UserInfoUtils {
    /** The user logged in on this device, or null. */
    public static UserInfoModel isLogin() {
        String uid = UserInfoDb.getInstance().getCurrentUid();
        // A null or empty uid means no one is logged in, so the database is not asked.
        return TextUtils.isEmpty(uid) ? null : UserInfoDb.getInstance().getUser(uid);
    }

    public static boolean isTourist(String loginType) {
        // A null login type is not "tourist", so isNoTourist is true for it.
        return TextUtils.equals("tourist", loginType);
    }

    public static boolean isNoTourist(String loginType) {
        return !isTourist(loginType);
    }

    /** Tells the game through the global callback, key "key_game_close", that it must stop. */
    public static void callback2GameClose(String code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("message", msg);
        CallbackManager.getInstance().getCallback().callback("key_game_close", bundle);
    }

    public static void trackData(String event) {
        trackData(event, null);
    }

    public static void trackData(String event, Map<String, String> params) {
        // With params, the line is the event, a space, then the map's toString.
        String line = params == null ? event : event + " " + params;
        Log.i("GSCTrack", line);
    }

    /** Shows the user's icon; users carry no picture here, so each gets the default one. */
    public static void setImage(ImageView imageView, UserInfoModel user, Context context) {
        // The user argument is not read; every user gets the same drawable.
        imageView.setImageResource(context.getResources().getIdentifier("gsc_icon_user", "drawable", context.getPackageName()));
    }
}
