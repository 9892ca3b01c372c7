/*
 * Backs AreaDataBase with three tables. createOpenHelper builds a fresh file from CREATE_QUERIES,
 * or checks the identity hash stored in an existing file. onOpened then binds the open connection
 * and starts change tracking. Each DAO getter builds its DAO on the first call and reuses it after
 * that. TABLES feeds the tracker, clearAllTables and the drop step, so a new table must be added
 * to it and to CREATE_QUERIES together.
 */
package com.dortefen.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dortefen.database.room.area.AreaDao;
import com.dortefen.database.room.area.AreaDao_Impl;
import com.dortefen.database.room.area.AreaVersionDao;
import com.dortefen.database.room.area.AreaVersionDao_Impl;
import com.dortefen.database.room.area.SubwayDao;
import com.dortefen.database.room.area.SubwayDao_Impl;

/**
 * The implementation Room.databaseBuilder looks up for AreaDataBase (name + "_Impl"), in the form of
 * TownVersionDaoImpl. Version 73 and the identity hash are the ones DbCopier stamps on the copied file.
 */
@SuppressWarnings("unchecked")
public final class AreaDataBase_Impl extends AreaDataBase {
  /**
   * These names must match the CREATE statements below, and their order is the order
   * clearAllTables deletes rows in.
   */
  static final String[] TABLES = {"area", "subway", "relation_city"};
  static final String[] CREATE_QUERIES = {
      "CREATE TABLE IF NOT EXISTS `area` (`pid` TEXT, `id` TEXT NOT NULL, `name` TEXT, `dirname` TEXT, `pinyin` TEXT, `proid` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `hot` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `subway` (`siteid` TEXT, `pid` TEXT, `id` TEXT NOT NULL, `name` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `relation_city` (`id` TEXT NOT NULL, `subway_version` TEXT, `cityid` TEXT, PRIMARY KEY(`id`))"};
  private volatile AreaDao _areaDao;
  private volatile SubwayDao _subWayDao;
  private volatile AreaVersionDao _relationCityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // If room_master_table in an existing file holds a different hash, Room refuses to open the
    // file rather than read a schema it does not know.
    return RoomImpls.openHelper(configuration, 73, "554c3be1f4934fe86fb07799182e6d48", TABLES, CREATE_QUERIES, this::onOpened);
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
    // Sets the connection RoomDatabase reads through, then installs the change tracker on it; this
    // runs each time the helper opens the file.
    mDatabase = _db;
    internalInitInvalidationTracker(_db);
  }

  @Override
  public AreaDao areaDao() {
    // Double-checked locking: the volatile field lets other threads see a fully built DAO, and the
    // second check inside the lock stops two first callers from each building one.
    if (_areaDao == null) {
      synchronized (this) {
        if (_areaDao == null) {
          _areaDao = new AreaDao_Impl(this);
        }
      }
    }
    return _areaDao;
  }

  @Override
  public SubwayDao subWayDao() {
    if (_subWayDao == null) {
      synchronized (this) {
        if (_subWayDao == null) {
          _subWayDao = new SubwayDao_Impl(this);
        }
      }
    }
    return _subWayDao;
  }

  @Override
  public AreaVersionDao relationCityDao() {
    if (_relationCityDao == null) {
      synchronized (this) {
        if (_relationCityDao == null) {
          _relationCityDao = new AreaVersionDao_Impl(this);
        }
      }
    }
    return _relationCityDao;
  }
}
