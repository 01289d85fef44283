/*
 * Stores accounts in a SQLite table in which username is unique. Saving an existing name replaces
 * its row with a new, higher id, and reads are ordered by id descending. As a result,
 * getUserInfoLast returns the most recently saved account and getUserLoginInfo lists all accounts
 * newest first. Passwords are stored through Encrypt.encode and decoded on read.
 */
package com.fendevio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.Encrypt;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存登录过的账号(最近保存的在前)
 */
public class UserLoginInfoDao {
    private static final String TABLE = "userlogininfo";
    /**
     * One instance per process. It is built from the first context passed in, and later context
     * arguments are ignored.
     */
    private static UserLoginInfoDao instance;
    private final DbHelper helper;

    private UserLoginInfoDao(Context context) {
        helper = new DbHelper(context);
    }

    public static synchronized UserLoginInfoDao getInstance(Context context) {
        if (instance == null) {
            // Uses the application context when there is one, so the long-lived instance does not
            // hold the caller's activity.
            instance = new UserLoginInfoDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * 保存账号，同名账号被替换并成为最近一条
     */
    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", Encrypt.encode(password));
        // The replace deletes the old row and inserts a new one with a fresh autoincrement id.
        // That new id is what makes a re-saved account the most recent one.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUserLoginByName(String username) {
        helper.getWritableDatabase().delete(TABLE, "username=?", new String[]{username});
    }

    /**
     * Returns true if any row has this username. The cursor is closed even when moveToFirst
     * throws.
     */
    public boolean findUserLoginInfoByName(String username) {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"id"}, "username=?",
                new String[]{username}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * 最近保存的账号，没有则返回null
     */
    public WancmsUserInfo getUserInfoLast() {
        // Uses a limit of "1" with id DESC, so only the newest row is read. An empty table gives
        // an empty list and therefore null.
        List<WancmsUserInfo> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<WancmsUserInfo> getUserLoginInfo() {
        return query(null);
    }

    /**
     * A null limit reads every row. Both public readers share this method, so they return the same
     * order and the same decoded passwords.
     */
    private List<WancmsUserInfo> query(String limit) {
        List<WancmsUserInfo> list = new ArrayList<WancmsUserInfo>();
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"username", "password"},
                null, null, null, null, "id DESC", limit);
        try {
            while (c.moveToNext()) {
                WancmsUserInfo info = new WancmsUserInfo();
                info.username = c.getString(0);
                info.password = Encrypt.decode(c.getString(1));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onUpgrade does nothing, so a higher version number would keep the
            // existing table unchanged.
            super(context, "userlogininfo.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE constraint on username is what triggers CONFLICT_REPLACE in
            // saveUserLoginInfo.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE, password TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
