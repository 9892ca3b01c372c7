/*
 * Backs DataDataBase over the city, city_coordinate and suggest tables. The open helper creates
 * these tables in a fresh file, or checks the stored identity hash of an existing one. onOpened
 * binds the connection and starts change tracking. The first three getters build their DAO under a
 * lock, while imDao hands out a DAO with no queries. TABLES drives clearAllTables, the drop step
 * and the tracker, so it lists only these three tables.
 */
package com.dortefen.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dortefen.database.room.suggest.CityCoordinateDao;
import com.dortefen.database.room.suggest.CityCoordinateDao_Impl;
import com.dortefen.database.room.suggest.CityDao;
import com.dortefen.database.room.suggest.CityDao_Impl;
import com.dortefen.database.room.suggest.ImDao;
import com.dortefen.database.room.suggest.SuggestDao;
import com.dortefen.database.room.suggest.SuggestDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up for DataDataBase (name + "_Impl"), in the form of
 * SuggestDaoImpl. Version 75 and the identity hash are the ones DbCopier stamps on the copied file.
 */
@SuppressWarnings("unchecked")
public final class DataDataBase_Impl extends DataDataBase {
  /**
   * city and city_coordinate have primary keys; suggest has none, so identical suggest rows can
   * coexist.
   */
  static final String[] TABLES = {"city", "city_coordinate", "suggest"};
  static final String[] CREATE_QUERIES = {
      "CREATE TABLE IF NOT EXISTS `city` (`pid` TEXT, `id` TEXT NOT NULL, `name` TEXT, `dirname` TEXT, `proid` TEXT, `pinyin` TEXT, `hot` INTEGER NOT NULL, `tuan` INTEGER NOT NULL, `capletter` TEXT, `sort` INTEGER NOT NULL, `versionname` TEXT, `versiontime` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `city_coordinate` (`cityid` TEXT NOT NULL, `lat` TEXT, `lon` TEXT, PRIMARY KEY(`cityid`))",
      "CREATE TABLE IF NOT EXISTS `suggest` (`suggest_id` TEXT, `suggest_key` TEXT, `suggest_count` INTEGER, `suggest_pinyin` TEXT)"};
  private volatile CityDao _cityDao;
  private volatile CityCoordinateDao _cityCoordinateDao;
  private volatile SuggestDao _suggestDao;
  private volatile ImDao _imDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares version 75 with the file's user version, and checks the hash against
    // room_master_table.
    return RoomImpls.openHelper(configuration, 75, "4ed047d209c12071a266233bd8ff057b", TABLES, CREATE_QUERIES, this::onOpened);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Empties only the three listed tables, in one transaction, then checkpoints the log and
    // vacuums the file.
    RoomImpls.clearAllTables(this, TABLES);
  }

  private void onOpened(SupportSQLiteDatabase _db) {
    mDatabase = _db;
    internalInitInvalidationTracker(_db);
  }

  @Override
  public CityDao cityDao() {
    // Built once under the lock; later calls return the same instance without locking.
    if (_cityDao == null) {
      synchronized (this) {
        if (_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
      }
    }
    return _cityDao;
  }

  @Override
  public CityCoordinateDao cityCoordinateDao() {
    if (_cityCoordinateDao == null) {
      synchronized (this) {
        if (_cityCoordinateDao == null) {
          _cityCoordinateDao = new CityCoordinateDao_Impl(this);
        }
      }
    }
    return _cityCoordinateDao;
  }

  @Override
  public SuggestDao suggestDao() {
    if (_suggestDao == null) {
      synchronized (this) {
        if (_suggestDao == null) {
          _suggestDao = new SuggestDaoImpl(this);
        }
      }
    }
    return _suggestDao;
  }

  @Override
  public ImDao imDao() {
    // Built without the lock the other getters take; the anonymous ImDao holds no state and no
    // reference to the database.
    if (_imDao == null) {
      // ImDao declares no query: nothing in this database is read through it.
      _imDao = new ImDao() {
      };
    }
    return _imDao;
  }
}
