/*
 * Implements CityCoordinateDao through RoomImpls. The lookup binds the city id and maps the row
 * with toCoordinate, and the bulk insert binds each bean's three fields in column order.
 */
package com.dortefen.database.room.suggest;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.room.RoomImpls;

import java.util.List;

/** CityCoordinateDao over table city_coordinate, in the form of SuggestDaoImpl. */
public final class CityCoordinateDao_Impl implements CityCoordinateDao {
  private final RoomDatabase __db;

  public CityCoordinateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Fills the bean through its setters. lat and lon are read as strings, so no numeric conversion
   * happens here.
   */
  private static CityCoordinateBean toCoordinate(Cursor _cursor) {
    final CityCoordinateBean _item = new CityCoordinateBean();
    _item.setCityid(_cursor.getString(_cursor.getColumnIndexOrThrow("cityid")));
    _item.setLat(_cursor.getString(_cursor.getColumnIndexOrThrow("lat")));
    _item.setLon(_cursor.getString(_cursor.getColumnIndexOrThrow("lon")));
    return _item;
  }

  @Override
  public CityCoordinateBean getCityCoordinate(String cityId) {
    return RoomImpls.queryFirst(__db, "select * from city_coordinate where cityid = ? limit 1",
        CityCoordinateDao_Impl::toCoordinate, cityId);
  }

  @Override
  public void insertCoordinates(List<CityCoordinateBean> coordinates) {
    // The bind order cityid, lat, lon must match the column list; changing one without the other
    // shifts values between columns.
    RoomImpls.insertAll(__db, "INSERT OR REPLACE INTO `city_coordinate` (`cityid`,`lat`,`lon`) VALUES (?,?,?)", coordinates,
        (_stmt, value) -> RoomImpls.bind(_stmt, value.getCityid(), value.getLat(), value.getLon()));
  }
}
