/*
 * Implements CityDao by handing each statement and its bound arguments to RoomImpls on the
 * RoomDatabase passed in. toCity turns every read row into a CityBean, and bindCity with COLUMNS
 * fixes the column order used by the bulk insert. Each named parameter of the declared queries
 * becomes a positional ?, so a parameter used twice is bound twice.
 */
package com.dortefen.database.room.suggest;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** CityDao over table city, in the form of SuggestDaoImpl; each query binds its arguments as Room would. */
public final class CityDao_Impl implements CityDao {
  /**
   * Twelve columns, in the order bindCity binds them and the insert supplies placeholders for; all
   * three must change together.
   */
  private static final String COLUMNS = "`pid`,`id`,`name`,`dirname`,`proid`,`pinyin`,`hot`,`tuan`,`capletter`,`sort`,`versionname`,`versiontime`";
  private final RoomDatabase __db;

  public CityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Columns are found by name. The column proid fills provinceId, and versionname and versiontime
   * fill versionName and versionTime.
   */
  private static CityBean toCity(Cursor _cursor) {
    final CityBean _item = new CityBean();
    _item.pid = _cursor.getString(_cursor.getColumnIndexOrThrow("pid"));
    _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
    _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
    _item.dirname = _cursor.getString(_cursor.getColumnIndexOrThrow("dirname"));
    _item.provinceId = _cursor.getString(_cursor.getColumnIndexOrThrow("proid"));
    _item.pinyin = _cursor.getString(_cursor.getColumnIndexOrThrow("pinyin"));
    // hot, tuan and sort are read as ints, and Cursor.getInt gives 0 for a NULL column.
    _item.hot = _cursor.getInt(_cursor.getColumnIndexOrThrow("hot"));
    _item.tuan = _cursor.getInt(_cursor.getColumnIndexOrThrow("tuan"));
    _item.capletter = _cursor.getString(_cursor.getColumnIndexOrThrow("capletter"));
    _item.sort = _cursor.getInt(_cursor.getColumnIndexOrThrow("sort"));
    _item.versionName = _cursor.getString(_cursor.getColumnIndexOrThrow("versionname"));
    _item.versionTime = _cursor.getString(_cursor.getColumnIndexOrThrow("versiontime"));
    return _item;
  }

  private static void bindCity(SupportSQLiteStatement _stmt, CityBean value) {
    RoomImpls.bind(_stmt, value.pid, value.id, value.name, value.dirname, value.provinceId, value.pinyin, value.hot,
        value.tuan, value.capletter, value.sort, value.versionName, value.versionTime);
  }

  @Override
  public CityBean getCityById(String id) {
    return RoomImpls.queryFirst(__db, "select * from city where id = ?", CityDao_Impl::toCity, id);
  }

  @Override
  public CityBean findCity(String id) {
    // Both placeholders take the same id because the declared query uses :id twice.
    return RoomImpls.queryFirst(__db, "select * from city where id = ? or dirname = ? limit 1", CityDao_Impl::toCity, id, id);
  }

  @Override
  public List<CityBean> getAllCities() {
    return RoomImpls.queryList(__db, "select * from city", CityDao_Impl::toCity);
  }

  @Override
  public List<CityBean> getCitiesSorted() {
    return RoomImpls.queryList(__db, "select * from city order by sort", CityDao_Impl::toCity);
  }

  @Override
  public List<CityBean> getCitiesByKey(String key) {
    // key is bound for each of the two LIKE patterns. A key holding % or _ acts as a wildcard
    // inside the pattern.
    return RoomImpls.queryList(__db, "select * from city where name like '%' || ? || '%' or dirname like '%' || ? || '%'",
        CityDao_Impl::toCity, key, key);
  }

  @Override
  public List<CityBean> getCitiesByPinyin(String pinyin) {
    return RoomImpls.queryList(__db, "select * from city where pinyin like ? || '%' order by pinyin", CityDao_Impl::toCity, pinyin);
  }

  @Override
  public int countCityByKey(String key) {
    return RoomImpls.queryInt(__db, "select count(*) from city where id = ? or dirname = ? or name = ?", key, key, key);
  }

  @Override
  public int deleteCityByKey(String id) {
    return RoomImpls.executeUpdateDelete(__db, "delete from city where id = ?", id);
  }

  @Override
  public int deleteAll() {
    return RoomImpls.executeUpdateDelete(__db, "delete from city");
  }

  @Override
  public void insertCities(List<CityBean> cities) {
    // The placeholder count must equal the twelve names in COLUMNS.
    RoomImpls.insertAll(__db, "INSERT OR REPLACE INTO `city` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", cities,
        CityDao_Impl::bindCity);
  }

  @Override
  public int updateCity(CityBean city) {
    // Takes thirteen arguments: the twelve columns in COLUMNS order, then city.id again for WHERE.
    // The row is therefore matched by its id, and this call cannot change that id.
    return RoomImpls.executeUpdateDelete(__db, "UPDATE OR ABORT `city` SET `pid` = ?,`id` = ?,`name` = ?,`dirname` = ?,"
        + "`proid` = ?,`pinyin` = ?,`hot` = ?,`tuan` = ?,`capletter` = ?,`sort` = ?,`versionname` = ?,`versiontime` = ? WHERE `id` = ?",
        city.pid, city.id, city.name, city.dirname, city.provinceId, city.pinyin, city.hot, city.tuan, city.capletter, city.sort,
        city.versionName, city.versionTime, city.id);
  }

  @Override
  public int updateAreaVersion(String cityId, String versionName, String versionTime) {
    // Arguments follow the placeholders, not the method signature: cityId comes first in the
    // signature but binds last, for WHERE.
    return RoomImpls.executeUpdateDelete(__db, "update city set versionname = ?, versiontime = ? where id = ?",
        versionName, versionTime, cityId);
  }
}
