package com.dortefen.database.room;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * What the four *_Impl databases and their DAO implementations share, in the form Room generates it: the
 * open helper that creates the tables of a fresh file and checks the identity hash of a copied one
 * (room_master_table, row 42, as DbCopier writes it), clearAllTables, and the bound queries and writes.
 */
public final class RoomImpls {
  private RoomImpls() {
  }

  static SupportSQLiteOpenHelper openHelper(DatabaseConfiguration configuration, int version, final String identityHash,
      final String[] tables, final String[] createQueries, final Consumer<SupportSQLiteDatabase> onOpen) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(version) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : createQueries) {
          _db.execSQL(_sql);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : tables) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        onOpen.accept(_db);
      }
    }, identityHash, identityHash);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  static void clearAllTables(RoomDatabase database, String[] tables) {
    final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
    try {
      database.beginTransaction();
      for (String _table : tables) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /** Runs a bound query; each row goes through the converter, in cursor order. */
  public static <T> List<T> queryList(RoomDatabase database, String sql, Function<Cursor, T> converter, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bind(_statement, args);
    final Cursor _cursor = database.query(_statement);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(converter.apply(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The first row of a bound query, or null when there is none. */
  public static <T> T queryFirst(RoomDatabase database, String sql, Function<Cursor, T> converter, Object... args) {
    final List<T> _result = queryList(database, sql, converter, args);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /** The first column of the first row as an int (0 when there is no row). */
  public static int queryInt(RoomDatabase database, String sql, Object... args) {
    final Integer _result = queryFirst(database, sql, c -> c.isNull(0) ? 0 : c.getInt(0), args);
    return _result == null ? 0 : _result;
  }

  /** An update or delete in its own transaction; returns the rows it changed. */
  public static int executeUpdateDelete(RoomDatabase database, String sql, Object... args) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = database.compileStatement(sql);
    bind(_stmt, args);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /** Inserts every item with one statement, in one transaction. */
  public static <T> void insertAll(RoomDatabase database, String sql, List<T> items,
      BiConsumer<SupportSQLiteStatement, T> binder) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = database.compileStatement(sql);
    database.beginTransaction();
    try {
      for (T _item : items) {
        _stmt.clearBindings();
        binder.accept(_stmt, _item);
        _stmt.executeInsert();
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /** Binds the arguments from index 1: null as NULL, numbers as longs, the rest as text. */
  public static void bind(SupportSQLiteProgram program, Object... args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        program.bindNull(i + 1);
      } else if (args[i] instanceof Number) {
        program.bindLong(i + 1, ((Number) args[i]).longValue());
      } else {
        program.bindString(i + 1, args[i].toString());
      }
    }
  }
}
