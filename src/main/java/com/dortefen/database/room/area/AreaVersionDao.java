/*
 * Reads, removes and writes the subway version rows of relation_city, selected by city.
 */
package com.dortefen.database.room.area;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dortefen.database.client.model.RelationCityEntity;

/** The subway data version of each city (table relation_city). */
@Dao
public interface AreaVersionDao {
    /**
     * The key is id, not cityid, so several rows can share a city; limit 1 returns one of them.
     */
    @Query("select * from relation_city where cityid = :cityId limit 1")
    RelationCityEntity queryRelationCity(String cityId);

    @Query("delete from relation_city where cityid = :cityId")
    int deleteByCityId(String cityId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRelationCity(RelationCityEntity relationCity);
}
