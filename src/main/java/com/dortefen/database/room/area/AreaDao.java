/*
 * Reads and rewrites one city's two-level area tree. Direct children are found by pid, and the
 * whole tree by a nested select. replaceCityAreas deletes the tree, then inserts the new rows, in
 * one transaction.
 */
package com.dortefen.database.room.area;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.dortefen.database.client.model.AreaBean;

import java.util.List;

/** Districts of the area database (table area); pid is the parent's id. */
@Dao
public abstract class AreaDao {
    @Query("select * from area where pid = :pid order by sort")
    public abstract List<AreaBean> findAreasByParent(String pid);

    /** The city's districts and their sub-areas. */
    @Query("select * from area where pid = :cityId or pid in (select id from area where pid = :cityId) order by sort")
    public abstract List<AreaBean> findAllAreas(String cityId);

    @Query("select * from area where id = :id")
    public abstract AreaBean findArea(String id);

    @Query("select count(*) from area where pid = :id")
    public abstract int countChildren(String id);

    /**
     * Covers the same two levels as findAllAreas. For city 1 with district 10 and sub-area 100,
     * both of those rows go, but a row under 100 stays.
     */
    @Query("delete from area where pid = :cityId or pid in (select id from area where pid = :cityId)")
    public abstract int deleteCityAreas(String cityId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAreas(List<AreaBean> areas);

    /** Replaces the city's areas in one transaction. */
    @Transaction
    public void replaceCityAreas(String cityId, List<AreaBean> areas) {
        // Deleting first removes rows that the new list no longer holds, instead of leaving them
        // beside the new ones.
        deleteCityAreas(cityId);
        insertAreas(areas);
    }
}
