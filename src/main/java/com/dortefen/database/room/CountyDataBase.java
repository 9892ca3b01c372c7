/*
 * Declares the county database's one DAO, which CountyDataBase_Impl builds on first use.
 */
package com.dortefen.database.room;

import androidx.room.RoomDatabase;

import com.dortefen.database.room.county.CountyDao;

/** The bundled county database (countyDB.58). */
public abstract class CountyDataBase extends RoomDatabase {
    public abstract CountyDao countyDao();
}
