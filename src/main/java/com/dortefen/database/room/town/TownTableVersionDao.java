/*
 * Declares two Room statements on town_version: one sets the version of a named table, and the
 * other lists every table's version row.
 */
package com.dortefen.database.room.town;

import androidx.room.Dao;
import androidx.room.Query;

import com.dortefen.database.client.model.TownTableVersionBean;

import java.util.List;

/** Versions of the two town tables; see TownVersionDaoImpl. */
@Dao
public abstract class TownTableVersionDao {
    /**
     * Returns the number of rows changed, so 0 means no row had that tablename.
     */
    @Query("update town_version set version = :v where tablename = :tableName")
    public abstract int updateVersion(String tableName, String v);

    @Query("select * from town_version")
    public abstract List<TownTableVersionBean> getAllTableVersions();
}
