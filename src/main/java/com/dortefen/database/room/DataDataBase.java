/*
 * Declares the four DAOs of the data database, which DataDataBase_Impl builds on first call.
 */
package com.dortefen.database.room;

import androidx.room.RoomDatabase;

import com.dortefen.database.room.suggest.CityCoordinateDao;
import com.dortefen.database.room.suggest.CityDao;
import com.dortefen.database.room.suggest.ImDao;
import com.dortefen.database.room.suggest.SuggestDao;

/** The bundled data database (dataDB.58): cities, their coordinates, search suggestions, IM. */
public abstract class DataDataBase extends RoomDatabase {
    public abstract CityDao cityDao();

    public abstract CityCoordinateDao cityCoordinateDao();

    public abstract SuggestDao suggestDao();

    /**
     * No table of this database backs it; its implementation declares no query.
     */
    public abstract ImDao imDao();
}
