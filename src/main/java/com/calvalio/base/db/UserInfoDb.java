package com.calvalio.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device (most recent first) and the uid of the one logged in now.
 */
public class UserInfoDb {
    private static final UserInfoDb instance = new UserInfoDb();
    private static final String PREFS = "gsc_user";
    private static final String KEY_CURRENT = "current_uid";
    private final Gson gson = new Gson();

    public static UserInfoDb getInstance() {
        return instance;
    }

    /** Stores the user, or updates it and moves it to the front, and makes it the current user. */
    public synchronized void saveUser(UserInfoModel user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        // The whole model is stored as JSON, access_key included, so new model fields are kept
        // without a schema change.
        values.put("info", gson.toJson(user));
        // Each call opens and closes the database; synchronized keeps saves and reads from
        // overlapping.
        try (SQLiteDatabase db = new Helper(Router.getContext()).getWritableDatabase()) {
            // A replaced row gets a new rowid, so the rowid orders the users by their last login.
            db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // The current uid is written only after its row is stored.
        prefs().edit().putString(KEY_CURRENT, user.uid).apply();
    }

    public String getCurrentUid() {
        return prefs().getString(KEY_CURRENT, null);
    }

    /** No user is logged in any more; the stored users stay. */
    public void clearCurrentUid() {
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    public synchronized UserInfoModel getUser(String uid) {
        // uid is the primary key, so at most one row matches.
        List<UserInfoModel> users = query("uid = ?", new String[]{uid});
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized List<UserInfoModel> getUserList() {
        return query(null, null);
    }

    private List<UserInfoModel> query(String selection, String[] args) {
        List<UserInfoModel> users = new ArrayList<>();
        try (SQLiteDatabase db = new Helper(Router.getContext()).getReadableDatabase();
             Cursor cursor = db.query("user", new String[]{"info"}, selection, args, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                users.add(gson.fromJson(cursor.getString(0), UserInfoModel.class));
            }
        }
        return users;
    }

    private SharedPreferences prefs() {
        return Router.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade, so raising the version leaves the old table as it
            // is.
            super(context, "gsc_user.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, info TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
