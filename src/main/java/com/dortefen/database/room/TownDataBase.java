package com.dortefen.database.room;

import androidx.room.RoomDatabase;

import com.dortefen.database.room.town.TownDao;
import com.dortefen.database.room.town.TownDao2;
import com.dortefen.database.room.town.TownTableVersionDao;

/** The bundled town database (townDB.58): two town tables (a, b) and which one is current. */
public abstract class TownDataBase extends RoomDatabase {
    /** Table town_b. */
    public abstract TownDao townDao();

    /** Table town_a. */
    public abstract TownDao2 town2Dao();

    public abstract TownTableVersionDao townTableVersionDao();
}
