/*
 * Reads one city's coordinate row by city id and writes coordinate rows in bulk, replacing any row
 * whose key clashes.
 */
package com.dortefen.database.room.suggest;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dortefen.database.client.model.CityCoordinateBean;

import java.util.List;

/** City centre coordinates (table city_coordinate). */
@Dao
public interface CityCoordinateDao {
    /**
     * limit 1 keeps a single row if a city id appears more than once.
     */
    @Query("select * from city_coordinate where cityid = :cityId limit 1")
    CityCoordinateBean getCityCoordinate(String cityId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCoordinates(List<CityCoordinateBean> coordinates);
}
