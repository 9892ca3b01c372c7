/*
 * Backs TownDataBase with two town tables of identical layout plus the town_version table. The
 * open helper creates the tables in a fresh file, or checks the stored identity hash of an
 * existing one. onOpened binds the connection and starts change tracking, and each DAO getter
 * builds its DAO once. Because town_a and town_b share one column layout, Town2Bean can copy a
 * TownBean field by field.
 */
package com.dortefen.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dortefen.database.room.town.TownDao2;
import com.dortefen.database.room.town.TownDao2_Impl;
import com.dortefen.database.room.town.TownDao;
import com.dortefen.database.room.town.TownDao_Impl;
import com.dortefen.database.room.town.TownTableVersionDao;
import com.dortefen.database.room.town.TownVersionDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up for TownDataBase (name + "_Impl"), in the form of
 * TownVersionDaoImpl. Version 77 and the identity hash are the ones DbCopier stamps on the copied file.
 */
@SuppressWarnings("unchecked")
public final class TownDataBase_Impl extends TownDataBase {
  /**
   * clearAllTables empties town_version as well, so afterwards neither town table has a recorded
   * version.
   */
  static final String[] TABLES = {"town_a", "town_b", "town_version"};
  static final String[] CREATE_QUERIES = {
      "CREATE TABLE IF NOT EXISTS `town_a` (`id` TEXT NOT NULL, `name` TEXT, `dirname` TEXT, `provinceid` TEXT, `cityid` TEXT, `countyid` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `town_b` (`id` TEXT NOT NULL, `name` TEXT, `dirname` TEXT, `provinceid` TEXT, `cityid` TEXT, `countyid` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `town_version` (`tablename` TEXT NOT NULL, `version` TEXT, PRIMARY KEY(`tablename`))"};
  private volatile TownDao _townDao;
  private volatile TownDao2 _town2Dao;
  private volatile TownTableVersionDao _townTableVersionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // A file whose stored hash differs from this one is refused when it is opened.
    return RoomImpls.openHelper(configuration, 77, "5c32d1f994cf330a80c8db2e38dbb27e", TABLES, CREATE_QUERIES, this::onOpened);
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
  public TownDao townDao() {
    // The town_b DAO is built once; the volatile field and the second check under the lock keep
    // concurrent first calls to one instance.
    if (_townDao == null) {
      synchronized (this) {
        if (_townDao == null) {
          _townDao = new TownDao_Impl(this);
        }
      }
    }
    return _townDao;
  }

  @Override
  public TownDao2 town2Dao() {
    // Same pattern for the town_a DAO.
    if (_town2Dao == null) {
      synchronized (this) {
        if (_town2Dao == null) {
          _town2Dao = new TownDao2_Impl(this);
        }
      }
    }
    return _town2Dao;
  }

  @Override
  public TownTableVersionDao townTableVersionDao() {
    // Same pattern for the DAO over town_version.
    if (_townTableVersionDao == null) {
      synchronized (this) {
        if (_townTableVersionDao == null) {
          _townTableVersionDao = new TownVersionDaoImpl(this);
        }
      }
    }
    return _townTableVersionDao;
  }
}
