/*
 * Reads and updates rows of the town_version table, each pairing a table name with a version
 * string. The constructor builds one shared update statement that updateVersion acquires, binds,
 * runs in a transaction and releases on every call. getAllTableVersions runs its own query and
 * maps each row to a TownTableVersionBean.
 */
package com.dortefen.database.room.town;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.TownTableVersionBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TownVersionDaoImpl extends TownTableVersionDao {
  private final RoomDatabase __db;
  private final SharedSQLiteStatement __preparedStmtOfUpdateVersion;
  public TownVersionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update town_version set version = ? where tablename = ?";
        return _query;
      }
    };
  }

  @Override
  public int updateVersion(String tableName, String v) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersion.acquire();
    int _argIndex = 1;
    // Null values are bound as SQL NULL. Because "tablename = NULL" is never true in SQL, a null
    // tableName updates no rows.
    if (v == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, v);
    }
    _argIndex = 2;
    if (tableName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tableName);
    }
    __db.beginTransaction();
    try {
      // The result is the number of rows changed, so 0 means no row had that table name.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement for reuse even when the update throws.
      __preparedStmtOfUpdateVersion.release(_stmt);
    }
  }

  @Override
  public List<TownTableVersionBean> getAllTableVersions() {
    // LIMIT 2 caps the result at two rows, whatever the table holds.
    final String _sql = "select * from town_version LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent, rather than
      // returning -1.
      final int _cursorIndexOfTableName = _cursor.getColumnIndexOrThrow("tablename");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final List<TownTableVersionBean> _result = new ArrayList<TownTableVersionBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TownTableVersionBean _item;
        _item = new TownTableVersionBean();
        _item.tableName = _cursor.getString(_cursorIndexOfTableName);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
