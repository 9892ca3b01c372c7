/*
 * Room DAO over table town_a: replaceAll swaps the whole table in one transaction, and the queries
 * walk the province, city and county ids or match text in name or dirname.
 */
package com.dortefen.database.room.town;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import com.dortefen.database.client.model.TownBean;

import java.util.List;

@Dao
public abstract class TownDao2 {
    
    /**
     * Delete runs before insert in one transaction, so a failed insert, such as a duplicate id
     * under the default abort strategy, rolls the delete back too.
     */
    @Transaction
    public void replaceAll(List<TownBean> towns) {
        deleteAll();
        insertAll(towns);
    }

    @Insert
    public abstract void insertAll(List<TownBean> towns);

    @Query("delete from town_a")
    public abstract int deleteAll();

    /**
     * GROUP BY keeps one row per city to stand for that city.
     */
    @Query("select * from town_a WHERE provinceid = :provinceid GROUP BY cityid")
    public abstract List<TownBean> findCitiesByProvinceId(String provinceid);
    @Query("select * from town_a WHERE cityid = :cityid and countyid != '' GROUP BY countyid")
    public abstract List<TownBean> findCountiesByCityId(String cityid);
    @Query("select * from town_a WHERE id = :id")
    public abstract TownBean findById(String id);
    @Query("select * from town_a WHERE name LIKE '%' || :text || '%' OR dirname LIKE '%' || :text || '%'")
    public abstract List<TownBean> searchByText(String text);
    @Query("select * from town_a WHERE countyid = :countyid")
    public abstract List<TownBean> findByCountyId(String countyid);
    /**
     * Rows whose empty countyid places them directly under the city.
     */
    @Query("select * from town_a WHERE cityid = :cityid and countyid = ''")
    public abstract List<TownBean> findDistrictsWithoutCounty(String cityid);
    @Query("select * from town_a GROUP BY provinceid")
    public abstract List<TownBean> getProvinceGroups();
}
