/*
 * Backs CountyDataBase with the single county table. The open helper creates the table in a fresh
 * file, or checks the stored identity hash of an existing one. onOpened binds the connection and
 * starts change tracking, and countyDao builds its DAO once and reuses it.
 */
package com.dortefen.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dortefen.database.room.county.CountyDao;
import com.dortefen.database.room.county.CountyDao_Impl;

/**
 * The implementation Room.databaseBuilder looks up for CountyDataBase (name + "_Impl"), in the form of
 * TownVersionDaoImpl. Version 78 and the identity hash are the ones DbCopier stamps on the copied file.
 */
@SuppressWarnings("unchecked")
public final class CountyDataBase_Impl extends CountyDataBase {
  static final String[] TABLES = {"county"};
  static final String[] CREATE_QUERIES = {
      "CREATE TABLE IF NOT EXISTS `county` (`id` TEXT NOT NULL, `name` TEXT, `cityid` TEXT, `pinyin` TEXT, PRIMARY KEY(`id`))"};
  private volatile CountyDao _countyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash here must equal the one stored in the file; if they differ, the open fails.
    return RoomImpls.openHelper(configuration, 78, "3728346bb0e5cfeb5fe0f0f3a7338ffe", TABLES, CREATE_QUERIES, this::onOpened);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    RoomImpls.clearAllTables(this, TABLES);
  }

  private void onOpened(SupportSQLiteDatabase _db) {
    mDatabase = _db;
    internalInitInvalidationTracker(_db);
  }

  @Override
  public CountyDao countyDao() {
    // Only the first caller builds the DAO; the volatile field and the inner check keep concurrent
    // first calls to one instance.
    if (_countyDao == null) {
      synchronized (this) {
        if (_countyDao == null) {
          _countyDao = new CountyDao_Impl(this);
        }
      }
    }
    return _countyDao;
  }
}
