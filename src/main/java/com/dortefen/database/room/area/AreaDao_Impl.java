/*
 * Runs AreaDao's queries through RoomImpls. Each read binds its arguments to positional
 * placeholders and maps the rows with toArea, and each write runs in its own transaction.
 * replaceCityAreas wraps the inherited delete-then-insert in an outer transaction.
 */
package com.dortefen.database.room.area;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** AreaDao over table area, in the form of SuggestDaoImpl. */
public final class AreaDao_Impl extends AreaDao {
  private final RoomDatabase __db;

  public AreaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Columns are looked up by name, so select * works whatever the column order; a missing column
   * throws.
   */
  private static AreaBean toArea(Cursor _cursor) {
    final AreaBean _item = new AreaBean();
    _item.pid = _cursor.getString(_cursor.getColumnIndexOrThrow("pid"));
    _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
    _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
    _item.dirname = _cursor.getString(_cursor.getColumnIndexOrThrow("dirname"));
    _item.pinyin = _cursor.getString(_cursor.getColumnIndexOrThrow("pinyin"));
    _item.proid = _cursor.getInt(_cursor.getColumnIndexOrThrow("proid"));
    _item.sort = _cursor.getInt(_cursor.getColumnIndexOrThrow("sort"));
    _item.hot = _cursor.getInt(_cursor.getColumnIndexOrThrow("hot"));
    return _item;
  }

  @Override
  public List<AreaBean> findAreasByParent(String pid) {
    return RoomImpls.queryList(__db, "select * from area where pid = ? order by sort", AreaDao_Impl::toArea, pid);
  }

  @Override
  public List<AreaBean> findAllAreas(String cityId) {
    // Each :cityId becomes its own placeholder, so the id is bound twice.
    return RoomImpls.queryList(__db, "select * from area where pid = ? or pid in (select id from area where pid = ?) order by sort",
        AreaDao_Impl::toArea, cityId, cityId);
  }

  @Override
  public AreaBean findArea(String id) {
    // Returns null when no area has this id.
    return RoomImpls.queryFirst(__db, "select * from area where id = ?", AreaDao_Impl::toArea, id);
  }

  @Override
  public int countChildren(String id) {
    // count(*) always yields one row, so the result is the number of children, and 0 for a leaf.
    return RoomImpls.queryInt(__db, "select count(*) from area where pid = ?", id);
  }

  @Override
  public int deleteCityAreas(String cityId) {
    return RoomImpls.executeUpdateDelete(__db, "delete from area where pid = ? or pid in (select id from area where pid = ?)",
        cityId, cityId);
  }

  @Override
  public void insertAreas(List<AreaBean> areas) {
    // proid, sort and hot are boxed and then bound as longs by bind; a row whose id already exists
    // is replaced.
    RoomImpls.insertAll(__db, "INSERT OR REPLACE INTO `area` (`pid`,`id`,`name`,`dirname`,`pinyin`,`proid`,`sort`,`hot`) VALUES (?,?,?,?,?,?,?,?)",
        areas, (_stmt, value) -> RoomImpls.bind(_stmt, value.pid, value.id, value.name, value.dirname, value.pinyin, value.proid,
            value.sort, value.hot));
  }

  @Override
  public void replaceCityAreas(String cityId, List<AreaBean> areas) {
    // The delete and the insert open their own transactions, which nest inside this one, so a
    // failure in either rolls back both.
    __db.beginTransaction();
    try {
      super.replaceCityAreas(cityId, areas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
