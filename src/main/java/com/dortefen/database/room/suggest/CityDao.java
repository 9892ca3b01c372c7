/*
 * Declares Room lookups, counts, deletes and writes on city rows; CityDao_Impl carries out the
 * same statements.
 */
package com.dortefen.database.room.suggest;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dortefen.database.client.model.CityBean;

import java.util.List;

/** Cities of the data database (table city). */
@Dao
public interface CityDao {
    @Query("select * from city where id = :id")
    CityBean getCityById(String id);

    /**
     * Matches the argument against either id or dirname, so one parameter accepts both forms.
     * limit 1 picks a single row if the id and the dirname match different cities.
     */
    @Query("select * from city where id = :id or dirname = :id limit 1")
    CityBean findCity(String id);

    @Query("select * from city")
    List<CityBean> getAllCities();

    @Query("select * from city order by sort")
    List<CityBean> getCitiesSorted();

    /**
     * Substring match on name or dirname. SQLite LIKE ignores ASCII case, and a null key makes the
     * pattern null, so nothing matches.
     */
    @Query("select * from city where name like '%' || :key || '%' or dirname like '%' || :key || '%'")
    List<CityBean> getCitiesByKey(String key);

    /**
     * Prefix match sorted by pinyin; for example, 'bei' matches every pinyin that starts with
     * 'bei'.
     */
    @Query("select * from city where pinyin like :pinyin || '%' order by pinyin")
    List<CityBean> getCitiesByPinyin(String pinyin);

    /**
     * A row counts once even when the key equals two of its columns.
     */
    @Query("select count(*) from city where id = :key or dirname = :key or name = :key")
    int countCityByKey(String key);

    @Query("delete from city where id = :id")
    int deleteCityByKey(String id);

    @Query("delete from city")
    int deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCities(List<CityBean> cities);

    @Update
    int updateCity(CityBean city);

    @Query("update city set versionname = :versionName, versiontime = :versionTime where id = :cityId")
    int updateAreaVersion(String cityId, String versionName, String versionTime);
}
