/*
 * Implements AreaVersionDao with RoomImpls. The read maps the first matching row with
 * toRelationCity, and the delete runs in its own transaction. The insert reuses the batch path for
 * a single row.
 */
package com.dortefen.database.room.area;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.RelationCityEntity;
import com.dortefen.database.room.RoomImpls;

import java.util.Collections;

/** AreaVersionDao over table relation_city, in the form of SuggestDaoImpl. */
public final class AreaVersionDao_Impl implements AreaVersionDao {
  private final RoomDatabase __db;

  public AreaVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  private static RelationCityEntity toRelationCity(Cursor _cursor) {
    final RelationCityEntity _item = new RelationCityEntity();
    _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
    _item.subwayVersion = _cursor.getString(_cursor.getColumnIndexOrThrow("subway_version"));
    _item.cityid = _cursor.getString(_cursor.getColumnIndexOrThrow("cityid"));
    return _item;
  }

  @Override
  public RelationCityEntity queryRelationCity(String cityId) {
    // Returns null when the city has no row.
    return RoomImpls.queryFirst(__db, "select * from relation_city where cityid = ? limit 1",
        AreaVersionDao_Impl::toRelationCity, cityId);
  }

  @Override
  public int deleteByCityId(String cityId) {
    // Returns the number of rows removed, which is 0 when the city had none.
    return RoomImpls.executeUpdateDelete(__db, "delete from relation_city where cityid = ?", cityId);
  }

  @Override
  public void insertRelationCity(RelationCityEntity relationCity) {
    // A one-element list lets insertAll run the single insert in its own transaction; a row whose
    // id already exists is replaced.
    RoomImpls.insertAll(__db, "INSERT OR REPLACE INTO `relation_city` (`id`,`subway_version`,`cityid`) VALUES (?,?,?)",
        Collections.singletonList(relationCity),
        (_stmt, value) -> RoomImpls.bind(_stmt, value.id, value.subwayVersion, value.cityid));
  }
}
