/*
 * Implements CountyDao by passing each SQL statement and its arguments to RoomImpls, with toCounty
 * mapping every read row to a CountyBean. Reads go through queryFirst, queryList or queryInt, and
 * writes go through executeUpdateDelete or insertAll, all on the one RoomDatabase given at
 * construction. replaceAllCounties wraps the inherited delete-then-insert in a transaction.
 */
package com.dortefen.database.room.county;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.CountyBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** CountyDao over table county, in the form of SuggestDaoImpl. */
public final class CountyDao_Impl extends CountyDao {
  private final RoomDatabase __db;

  public CountyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Columns are looked up by name, so their order in the table does not matter, but a missing
   * column makes getColumnIndexOrThrow throw. A NULL column gives a null field.
   */
  private static CountyBean toCounty(Cursor _cursor) {
    final CountyBean _item = new CountyBean();
    _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
    _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
    _item.cityid = _cursor.getString(_cursor.getColumnIndexOrThrow("cityid"));
    _item.pinyin = _cursor.getString(_cursor.getColumnIndexOrThrow("pinyin"));
    return _item;
  }

  @Override
  public CountyBean getCountyById(String id) {
    return RoomImpls.queryFirst(__db, "select * from county where id = ?", CountyDao_Impl::toCounty, id);
  }

  @Override
  public CountyBean getCountyByName(String name) {
    return RoomImpls.queryFirst(__db, "select * from county where name = ? limit 1", CountyDao_Impl::toCounty, name);
  }

  @Override
  public List<CountyBean> getCountiesByCity(String cityId) {
    return RoomImpls.queryList(__db, "select * from county where cityid = ?", CountyDao_Impl::toCounty, cityId);
  }

  @Override
  public List<CountyBean> queryCountiesByCity(String cityId) {
    return RoomImpls.queryList(__db, "select * from county where cityid = ? order by pinyin", CountyDao_Impl::toCounty, cityId);
  }

  @Override
  public List<CountyBean> getAllCounties() {
    return RoomImpls.queryList(__db, "select * from county", CountyDao_Impl::toCounty);
  }

  @Override
  public int countCountyById(String id) {
    return RoomImpls.queryInt(__db, "select count(*) from county where id = ?", id);
  }

  @Override
  public int updateCounty(CountyBean county) {
    // The id is bound twice, once as the new value and once in WHERE. The row is therefore found
    // by its current id and the id itself never changes, and a bean whose id matches no row
    // updates nothing.
    return RoomImpls.executeUpdateDelete(__db, "UPDATE OR ABORT `county` SET `id` = ?,`name` = ?,`cityid` = ?,`pinyin` = ? WHERE `id` = ?",
        county.id, county.name, county.cityid, county.pinyin, county.id);
  }

  @Override
  public int deleteAll() {
    return RoomImpls.executeUpdateDelete(__db, "delete from county");
  }

  @Override
  public void insertAll(List<CountyBean> counties) {
    // Binds the four fields in the same order as the column list. A row that clashes with an
    // existing key replaces it instead of failing.
    RoomImpls.insertAll(__db, "INSERT OR REPLACE INTO `county` (`id`,`name`,`cityid`,`pinyin`) VALUES (?,?,?,?)", counties,
        (_stmt, value) -> RoomImpls.bind(_stmt, value.id, value.name, value.cityid, value.pinyin));
  }

  @Override
  public void replaceAllCounties(List<CountyBean> counties) {
    // setTransactionSuccessful is reached only when super.replaceAllCounties returns normally. If
    // deleteAll or insertAll throws, endTransaction in finally rolls both back.
    __db.beginTransaction();
    try {
      // The inherited body calls deleteAll and insertAll, which dispatch to this class's
      // overrides.
      super.replaceAllCounties(counties);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
