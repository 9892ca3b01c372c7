/*
 * Implements SubwayDao with RoomImpls. querySubwayList maps each row of one city, in sort order,
 * with toSubway. The delete and the batch insert each run in their own transaction.
 */
package com.dortefen.database.room.area;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** SubwayDao over table subway, in the form of SuggestDaoImpl. */
public final class SubwayDao_Impl implements SubwayDao {
  private final RoomDatabase __db;

  public SubwayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Columns are found by name, so select * works in any column order; a missing column throws.
   */
  private static SubwayBean toSubway(Cursor _cursor) {
    final SubwayBean _item = new SubwayBean();
    _item.siteid = _cursor.getString(_cursor.getColumnIndexOrThrow("siteid"));
    _item.pid = _cursor.getString(_cursor.getColumnIndexOrThrow("pid"));
    _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
    _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
    _item.sort = _cursor.getInt(_cursor.getColumnIndexOrThrow("sort"));
    return _item;
  }

  @Override
  public List<SubwayBean> querySubwayList(String cityId) {
    return RoomImpls.queryList(__db, "select * from subway where siteid = ? order by sort", SubwayDao_Impl::toSubway, cityId);
  }

  @Override
  public int deleteByCityId(String cityId) {
    // Returns the number of rows removed. This call is separate from insertSubways, so a reload
    // needs both calls, and each commits on its own.
    return RoomImpls.executeUpdateDelete(__db, "delete from subway where siteid = ?", cityId);
  }

  @Override
  public void insertSubways(List<SubwayBean> subways) {
    // sort is bound as a long, and a row whose id already exists is replaced.
    RoomImpls.insertAll(__db, "INSERT OR REPLACE INTO `subway` (`siteid`,`pid`,`id`,`name`,`sort`) VALUES (?,?,?,?,?)", subways,
        (_stmt, value) -> RoomImpls.bind(_stmt, value.siteid, value.pid, value.id, value.name, value.sort));
  }
}
