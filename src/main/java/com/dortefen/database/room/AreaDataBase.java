package com.dortefen.database.room;

import androidx.room.RoomDatabase;

import com.dortefen.database.room.area.AreaDao;
import com.dortefen.database.room.area.AreaVersionDao;
import com.dortefen.database.room.area.SubwayDao;

/** The bundled area database (areaDB.58): districts, subway lines, per-city versions. */
public abstract class AreaDataBase extends RoomDatabase {
    public abstract AreaDao areaDao();

    public abstract SubwayDao subWayDao();

    public abstract AreaVersionDao relationCityDao();
}
