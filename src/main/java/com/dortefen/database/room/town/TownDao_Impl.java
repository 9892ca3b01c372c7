/*
 * Implements TownDao over table town_b through RoomImpls. Writes take Town2Bean lists, while every
 * read maps rows into TownBean through toTown; both use the same six columns. replaceAll runs the
 * inherited body inside a transaction.
 */
package com.dortefen.database.room.town;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.Town2Bean;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** TownDao over table town_b, in the form of TownVersionDaoImpl. */
public final class TownDao_Impl extends TownDao {
  private final RoomDatabase __db;

  public TownDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Uses the same six-column mapping as TownDao2_Impl.toTown, but this copy serves the reads on
   * town_b.
   */
  private static TownBean toTown(Cursor _cursor) {
    final TownBean _item = new TownBean();
    _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
    _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
    _item.dirname = _cursor.getString(_cursor.getColumnIndexOrThrow("dirname"));
    _item.provinceid = _cursor.getString(_cursor.getColumnIndexOrThrow("provinceid"));
    _item.cityid = _cursor.getString(_cursor.getColumnIndexOrThrow("cityid"));
    _item.countyid = _cursor.getString(_cursor.getColumnIndexOrThrow("countyid"));
    return _item;
  }

  @Override
  public void replaceAll(List<Town2Bean> towns) {
    // Commits only if super.replaceAll returns normally. On an exception, endTransaction in
    // finally rolls back every write made inside it.
    __db.beginTransaction();
    try {
      super.replaceAll(towns);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Town2Bean> towns) {
    // Binds the six Town2Bean fields in column order with a plain INSERT, so a key clash makes the
    // insert fail instead of replacing the row.
    RoomImpls.insertAll(__db, "INSERT INTO `town_b` (`id`,`name`,`dirname`,`provinceid`,`cityid`,`countyid`) VALUES (?,?,?,?,?,?)",
        towns, (_stmt, value) -> RoomImpls.bind(_stmt, value.id, value.name, value.dirname, value.provinceid, value.cityid,
            value.countyid));
  }

  @Override
  public int deleteAll() {
    return RoomImpls.executeUpdateDelete(__db, "delete from town_b");
  }

  @Override
  public List<TownBean> findCitiesByProvinceId(String provinceid) {
    // Gives one row per cityid within the province, with the other columns taken from whichever
    // row SQLite keeps.
    return RoomImpls.queryList(__db, "select * from town_b WHERE provinceid = ? GROUP BY cityid", TownDao_Impl::toTown, provinceid);
  }

  @Override
  public List<TownBean> findCountiesByCityId(String cityid) {
    // Excludes rows whose countyid is '' or NULL, then keeps one row per countyid.
    return RoomImpls.queryList(__db, "select * from town_b WHERE cityid = ? and countyid != '' GROUP BY countyid",
        TownDao_Impl::toTown, cityid);
  }

  @Override
  public TownBean findById(String id) {
    return RoomImpls.queryFirst(__db, "select * from town_b WHERE id = ?", TownDao_Impl::toTown, id);
  }

  @Override
  public List<TownBean> searchByText(String text) {
    // The same text is bound to both LIKE patterns, giving a substring match in name or dirname; a
    // null text matches nothing.
    return RoomImpls.queryList(__db, "select * from town_b WHERE name LIKE '%' || ? || '%' OR dirname LIKE '%' || ? || '%'",
        TownDao_Impl::toTown, text, text);
  }

  @Override
  public List<TownBean> findByCountyId(String countyid) {
    return RoomImpls.queryList(__db, "select * from town_b WHERE countyid = ?", TownDao_Impl::toTown, countyid);
  }

  @Override
  public List<TownBean> findDistrictsWithoutCounty(String cityid) {
    // Returns only rows whose countyid is exactly ''. These are the empty-countyid rows that
    // findCountiesByCityId leaves out; NULL ones appear in neither.
    return RoomImpls.queryList(__db, "select * from town_b WHERE cityid = ? and countyid = ''", TownDao_Impl::toTown, cityid);
  }

  @Override
  public List<TownBean> getProvinceGroups() {
    // Returns one row per provinceid from town_b, with columns taken from whichever row SQLite
    // keeps.
    return RoomImpls.queryList(__db, "select * from town_b GROUP BY provinceid", TownDao_Impl::toTown);
  }
}
