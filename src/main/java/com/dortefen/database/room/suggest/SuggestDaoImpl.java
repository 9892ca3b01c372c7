/*
 * Reads rows from the suggest table and turns each into a KeyCountItem, matching a substring of
 * the pinyin or key column, optionally narrowed to one exact suggest_id. Each query method runs
 * the same steps: take a pooled RoomSQLiteQuery, bind arguments by 1-based position, run it on the
 * shared RoomDatabase, copy the four columns of each row into a new item, then close the cursor
 * and release the statement in a finally block. Results are sorted by suggest_count with the
 * highest first, and an empty list comes back when nothing matches.
 */
package com.dortefen.database.room.suggest;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dortefen.database.client.model.KeyCountItem;

import java.util.ArrayList;
import java.util.List;

public final class SuggestDaoImpl implements SuggestDao {
    /**
     * Shared by all four queries; each call opens and closes its own cursor, so no cursor state
     * outlives a method call.
     */
    private final RoomDatabase database;

    public SuggestDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public List<KeyCountItem> querySuggestsByIdAndPinyin(String id, String pinyin) {
        // The argument is wrapped in % on both sides, so it can match anywhere in the column:
        // pinyin "ba" matches both "xiaba" and "bai". A % or _ inside the argument also acts as a
        // wildcard, and SQLite's LIKE ignores ASCII case by default.
        final RoomSQLiteQuery sq = RoomSQLiteQuery.acquire("select * from suggest where suggest_id = ? and suggest_pinyin like '%' || ? || '%' order by suggest_count desc", 2);
        // A bound null makes suggest_id = NULL evaluate to unknown, so a null id gives an empty
        // list rather than every row.
        if (id == null) {
            sq.bindNull(1);
        } else {
            sq.bindString(1, id);
        }
        // A null pinyin turns the concatenated pattern into NULL, and LIKE NULL matches no row.
        if (pinyin == null) {
            sq.bindNull(2);
        } else {
            sq.bindString(2, pinyin);
        }
        final Cursor cursor = database.query(sq);
        try {
            // Indices are looked up by name once, before the loop. If the result lacks any of
            // these columns, the call throws IllegalArgumentException before any row is read, and
            // the finally block still frees the cursor and statement.
            final int idIdx = cursor.getColumnIndexOrThrow("suggest_id");
            final int keyIdx = cursor.getColumnIndexOrThrow("suggest_key");
            final int countIdx = cursor.getColumnIndexOrThrow("suggest_count");
            final int pinyinIdx = cursor.getColumnIndexOrThrow("suggest_pinyin");
            // Sized from the row count so that filling the list never has to grow it.
            final List<KeyCountItem> ret = new ArrayList<KeyCountItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                final KeyCountItem _item;
                _item = new KeyCountItem();
                final String _tmpId;
                _tmpId = cursor.getString(idIdx);
                _item.setId(_tmpId);
                final String _tmpKey;
                _tmpKey = cursor.getString(keyIdx);
                _item.setKey(_tmpKey);
                final String _tmpCount;
                // The count is copied as text. SQLite has already done the ordering on the stored
                // value, so the list order does not depend on this string.
                _tmpCount = cursor.getString(countIdx);
                _item.setCount(_tmpCount);
                final String _tmpPinyin;
                _tmpPinyin = cursor.getString(pinyinIdx);
                _item.setPinyin(_tmpPinyin);
                ret.add(_item);
            }
            return ret;
        } finally {
            // Runs on both the normal return and an exception. The cursor is closed before the
            // statement goes back to Room's pool, and sq must not be used after release.
            cursor.close();
            sq.release();
        }
    }

    @Override
    public List<KeyCountItem> querySuggestsByPinyin(String pinyin) {
        // Same steps as the id-qualified pinyin search, but without the suggest_id filter, so
        // matches from every id are mixed and ranked together by count.
        final RoomSQLiteQuery sq = RoomSQLiteQuery.acquire("select * from suggest where suggest_pinyin like '%' || ? || '%' order by suggest_count desc", 1);
        if (pinyin == null) {
            sq.bindNull(1);
        } else {
            sq.bindString(1, pinyin);
        }
        final Cursor cursor = database.query(sq);
        try {
            final int idIdx = cursor.getColumnIndexOrThrow("suggest_id");
            final int keyIdx = cursor.getColumnIndexOrThrow("suggest_key");
            final int countIdx = cursor.getColumnIndexOrThrow("suggest_count");
            final int pinyinIdx = cursor.getColumnIndexOrThrow("suggest_pinyin");
            final List<KeyCountItem> ret = new ArrayList<KeyCountItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                final KeyCountItem _item;
                _item = new KeyCountItem();
                final String _tmpId;
                _tmpId = cursor.getString(idIdx);
                _item.setId(_tmpId);
                final String _tmpKey;
                _tmpKey = cursor.getString(keyIdx);
                _item.setKey(_tmpKey);
                final String _tmpCount;
                _tmpCount = cursor.getString(countIdx);
                _item.setCount(_tmpCount);
                final String _tmpPinyin;
                _tmpPinyin = cursor.getString(pinyinIdx);
                _item.setPinyin(_tmpPinyin);
                ret.add(_item);
            }
            return ret;
        } finally {
            cursor.close();
            sq.release();
        }
    }

    @Override
    public List<KeyCountItem> querySuggestsByIdAndKey(String id, String key) {
        // The id test is exact equality, while only suggest_key is matched as a substring. A null
        // id or null key gives no rows, for the same reasons as in the pinyin variant.
        final RoomSQLiteQuery sq = RoomSQLiteQuery.acquire("select * from suggest where suggest_id = ? and suggest_key like '%' || ? || '%' order by suggest_count desc", 2);
        if (id == null) {
            sq.bindNull(1);
        } else {
            sq.bindString(1, id);
        }
        if (key == null) {
            sq.bindNull(2);
        } else {
            sq.bindString(2, key);
        }
        final Cursor cursor = database.query(sq);
        try {
            final int idIdx = cursor.getColumnIndexOrThrow("suggest_id");
            final int keyIdx = cursor.getColumnIndexOrThrow("suggest_key");
            final int countIdx = cursor.getColumnIndexOrThrow("suggest_count");
            final int pinyinIdx = cursor.getColumnIndexOrThrow("suggest_pinyin");
            final List<KeyCountItem> ret = new ArrayList<KeyCountItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                final KeyCountItem _item;
                _item = new KeyCountItem();
                final String _tmpId;
                _tmpId = cursor.getString(idIdx);
                _item.setId(_tmpId);
                final String _tmpKey;
                _tmpKey = cursor.getString(keyIdx);
                _item.setKey(_tmpKey);
                final String _tmpCount;
                _tmpCount = cursor.getString(countIdx);
                _item.setCount(_tmpCount);
                final String _tmpPinyin;
                _tmpPinyin = cursor.getString(pinyinIdx);
                _item.setPinyin(_tmpPinyin);
                ret.add(_item);
            }
            return ret;
        } finally {
            cursor.close();
            sq.release();
        }
    }

    @Override
    public List<KeyCountItem> querySuggestsByKey(String key) {
        // Key substring search across all ids; a null key turns the pattern into NULL, so it
        // returns an empty list.
        final RoomSQLiteQuery sq = RoomSQLiteQuery.acquire("select * from suggest where suggest_key like '%' || ? || '%' order by suggest_count desc", 1);
        if (key == null) {
            sq.bindNull(1);
        } else {
            sq.bindString(1, key);
        }
        final Cursor cursor = database.query(sq);
        try {
            final int idIdx = cursor.getColumnIndexOrThrow("suggest_id");
            final int keyIdx = cursor.getColumnIndexOrThrow("suggest_key");
            final int countIdx = cursor.getColumnIndexOrThrow("suggest_count");
            final int pinyinIdx = cursor.getColumnIndexOrThrow("suggest_pinyin");
            final List<KeyCountItem> ret = new ArrayList<KeyCountItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                final KeyCountItem _item;
                _item = new KeyCountItem();
                final String _tmpId;
                _tmpId = cursor.getString(idIdx);
                _item.setId(_tmpId);
                final String _tmpKey;
                _tmpKey = cursor.getString(keyIdx);
                _item.setKey(_tmpKey);
                final String _tmpCount;
                _tmpCount = cursor.getString(countIdx);
                _item.setCount(_tmpCount);
                final String _tmpPinyin;
                _tmpPinyin = cursor.getString(pinyinIdx);
                _item.setPinyin(_tmpPinyin);
                ret.add(_item);
            }
            return ret;
        } finally {
            cursor.close();
            sq.release();
        }
    }
}
