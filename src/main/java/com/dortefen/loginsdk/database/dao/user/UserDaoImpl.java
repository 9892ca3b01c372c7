/*
 * Keeps signed-in accounts in the user table of the SQLite database it is given. save writes one
 * row per user_id with a fresh timestamp, delete removes rows by user_id, and getAll rebuilds
 * LoginRecord objects sorted by that timestamp, descending.
 */
package com.dortefen.loginsdk.database.dao.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.utils.CloseUtils;

import java.util.ArrayList;

public class UserDaoImpl implements UserDao {
    private final SQLiteDatabase database;

    public UserDaoImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public long save(LoginRecord record) {
        ContentValues values = new ContentValues();
        values.put("user_id", record.userId);
        values.put("user_name", record.userName);
        // nickName is kept in the remember_un column, and getAll reads it back from there.
        values.put("remember_un", record.nickName);
        values.put("head_url", record.headUrl);
        values.put("user_ppu", record.ppu);
        values.put("biz_path", record.bizPath);
        values.put("biz_domain", record.bizDomain);
        // Stored as the decimal text of the current millis, so every save also refreshes the row's
        // place in getAll's order.
        values.put("cur_time", String.valueOf(System.currentTimeMillis()));
        // Updates first and inserts only when no row has this user_id. The result is therefore the
        // updated-row count for a known user, and the new row id (or -1 on failure) for a new one.
        int updated = database.update("user", values, "user_id = ?", new String[]{record.userId});
        return updated > 0 ? updated : database.insert("user", null, values);
    }

    @Override
    public int delete(String userId) {
        return database.delete("user", "user_id = ?", new String[]{userId});
    }

    @Override
    public ArrayList<LoginRecord> getAll() {
        ArrayList<LoginRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("user", null, null, null, null, null, "cur_time DESC");
            while (cursor.moveToNext()) {
                // Only the columns written by save are read back; account, loginKey, updateTime
                // and tickets keep their defaults.
                LoginRecord r = new LoginRecord();
                r.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                r.userName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
                r.nickName = cursor.getString(cursor.getColumnIndexOrThrow("remember_un"));
                r.headUrl = cursor.getString(cursor.getColumnIndexOrThrow("head_url"));
                r.ppu = cursor.getString(cursor.getColumnIndexOrThrow("user_ppu"));
                r.bizPath = cursor.getString(cursor.getColumnIndexOrThrow("biz_path"));
                r.bizDomain = cursor.getString(cursor.getColumnIndexOrThrow("biz_domain"));
                list.add(r);
            }
        } finally {
            CloseUtils.close(cursor);
        }
        return list;
    }
}
