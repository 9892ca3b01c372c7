/*
 * Stores login-page account names in the account_list table of the SQLite database it is given,
 * one row per name, and reads them back newest first as LoginRecord objects.
 */
package com.dortefen.loginsdk.database.dao.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.utils.CloseUtils;

import java.util.ArrayList;

public class AccountListDaoImpl implements AccountListDao {
    private final SQLiteDatabase database;

    public AccountListDaoImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public long save(String userId, String inputAccount) {
        // Removing any row with the same name first keeps each name once, and the new update_time
        // moves it to the top; saving "alice" twice leaves one row.
        database.delete("account_list", "input_account = ?", new String[]{inputAccount});
        ContentValues values = new ContentValues();
        // user_id is the key; a name typed before the user is known is keyed by itself.
        values.put("user_id", userId == null || userId.length() == 0 ? inputAccount : userId);
        values.put("input_account", inputAccount);
        values.put("update_time", System.currentTimeMillis());
        // CONFLICT_REPLACE drops any other row that clashes on a unique column. The result is the
        // new row id, or -1 if the insert fails.
        return database.insertWithOnConflict("account_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public int delete(String userId, String inputAccount) {
        // With a user id, every row of that user is removed whatever its name. With a null or
        // empty id, only rows whose name matches are removed.
        if (userId != null && userId.length() > 0) {
            return database.delete("account_list", "user_id = ?", new String[]{userId});
        }
        return database.delete("account_list", "input_account = ?", new String[]{inputAccount});
    }

    @Override
    public ArrayList<LoginRecord> getAll() {
        ArrayList<LoginRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("account_list", null, null, null, null, null, "update_time DESC");
            while (cursor.moveToNext()) {
                LoginRecord r = new LoginRecord();
                r.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                r.account = cursor.getString(cursor.getColumnIndexOrThrow("input_account"));
                // The table has no separate display name, so the typed name doubles as userName.
                r.userName = r.account;
                r.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
                list.add(r);
            }
        } finally {
            CloseUtils.close(cursor);
        }
        return list;
    }
}
