/*
 * Implements TownDao2 over town_a through RoomImpls, mapping every read row with toTown.
 * replaceAll wraps the inherited delete-then-insert in a transaction, and that inherited body
 * calls this class's deleteAll and insertAll. Each query uses the same text as the one declared in
 * TownDao2.
 */
package com.dortefen.database.room.town;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.TownBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** TownDao2 over table town_a, in the form of TownVersionDaoImpl. */
public final class TownDao2_Impl extends TownDao2 {
  private final RoomDatabase __db;

  public TownDao2_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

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
  public void replaceAll(List<TownBean> towns) {
    // The commit mark is set only after super.replaceAll returns. An exception skips it, and
    // endTransaction in finally rolls back.
    __db.beginTransaction();
    try {
      super.replaceAll(towns);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<TownBean> towns) {
    // Plain INSERT: a row that clashes with an existing key makes the insert fail instead of
    // replacing the old row.
    RoomImpls.insertAll(__db, "INSERT INTO `town_a` (`id`,`name`,`dirname`,`provinceid`,`cityid`,`countyid`) VALUES (?,?,?,?,?,?)",
        towns, (_stmt, value) -> RoomImpls.bind(_stmt, value.id, value.name, value.dirname, value.provinceid, value.cityid,
            value.countyid));
  }

  @Override
  public int deleteAll() {
    return RoomImpls.executeUpdateDelete(__db, "delete from town_a");
  }

  @Override
  public List<TownBean> findCitiesByProvinceId(String provinceid) {
    // Gives one row per cityid within the province, each carrying the other columns of whichever
    // town row SQLite keeps for that city.
    return RoomImpls.queryList(__db, "select * from town_a WHERE provinceid = ? GROUP BY cityid", TownDao2_Impl::toTown, provinceid);
  }

  @Override
  public List<TownBean> findCountiesByCityId(String cityid) {
    // countyid != '' drops rows with an empty countyid and also rows where it is NULL, since a
    // comparison with NULL yields NULL.
    return RoomImpls.queryList(__db, "select * from town_a WHERE cityid = ? and countyid != '' GROUP BY countyid",
        TownDao2_Impl::toTown, cityid);
  }

  @Override
  public TownBean findById(String id) {
    return RoomImpls.queryFirst(__db, "select * from town_a WHERE id = ?", TownDao2_Impl::toTown, id);
  }

  @Override
  public List<TownBean> searchByText(String text) {
    // text fills both patterns, and a null text matches nothing.
    return RoomImpls.queryList(__db, "select * from town_a WHERE name LIKE '%' || ? || '%' OR dirname LIKE '%' || ? || '%'",
        TownDao2_Impl::toTown, text, text);
  }

  @Override
  public List<TownBean> findByCountyId(String countyid) {
    return RoomImpls.queryList(__db, "select * from town_a WHERE countyid = ?", TownDao2_Impl::toTown, countyid);
  }

  @Override
  public List<TownBean> findDistrictsWithoutCounty(String cityid) {
    return RoomImpls.queryList(__db, "select * from town_a WHERE cityid = ? and countyid = ''", TownDao2_Impl::toTown, cityid);
  }

  @Override
  public List<TownBean> getProvinceGroups() {
    // Returns one row per provinceid, with the remaining columns taken from whichever row SQLite
    // keeps.
    return RoomImpls.queryList(__db, "select * from town_a GROUP BY provinceid", TownDao2_Impl::toTown);
  }
}
