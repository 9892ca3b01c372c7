/*
 * Declares the Room queries and writes on county rows: lookups by id, by name or by owning city, a
 * full listing, an id count, a single-row update and a full replace. CountyDao_Impl carries out
 * each declared statement.
 */
package com.dortefen.database.room.county;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.dortefen.database.client.model.CountyBean;

import java.util.List;

/** Counties (table county); cityid is the city a county belongs to. */
@Dao
public abstract class CountyDao {
    @Query("select * from county where id = :id")
    public abstract CountyBean getCountyById(String id);

    /**
     * If several counties share a name, limit 1 returns one of them, and which one is not defined.
     */
    @Query("select * from county where name = :name limit 1")
    public abstract CountyBean getCountyByName(String name);

    @Query("select * from county where cityid = :cityId")
    public abstract List<CountyBean> getCountiesByCity(String cityId);

    /**
     * Uses the same filter as getCountiesByCity but sorts by pinyin; getCountiesByCity leaves the
     * order to SQLite.
     */
    @Query("select * from county where cityid = :cityId order by pinyin")
    public abstract List<CountyBean> queryCountiesByCity(String cityId);

    @Query("select * from county")
    public abstract List<CountyBean> getAllCounties();

    @Query("select count(*) from county where id = :id")
    public abstract int countCountyById(String id);

    @Update
    public abstract int updateCounty(CountyBean county);

    @Query("delete from county")
    public abstract int deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<CountyBean> counties);

    /**
     * Runs the delete and then the insert as one transaction, so a failing insert rolls back the
     * delete. An empty list leaves the table empty.
     */
    @Transaction
    public void replaceAllCounties(List<CountyBean> counties) {
        deleteAll();
        insertAll(counties);
    }
}
