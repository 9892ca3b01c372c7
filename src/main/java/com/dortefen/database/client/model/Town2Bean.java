package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A town row (table town_b): province, city and county ids place it in the hierarchy. */
@Entity(tableName = "town_b")
public class Town2Bean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "dirname")
    public String dirname;

    @ColumnInfo(name = "provinceid")
    public String provinceid;

    @ColumnInfo(name = "cityid")
    public String cityid;

    @ColumnInfo(name = "countyid")
    public String countyid;

    public Town2Bean() {
    }

    /** A copy of a town_a row for table town_b. */
    public Town2Bean(TownBean town) {
        id = town.id;
        name = town.name;
        dirname = town.dirname;
        provinceid = town.provinceid;
        cityid = town.cityid;
        countyid = town.countyid;
    }
}
