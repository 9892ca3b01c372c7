package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A town row (table town_a): province, city and county ids place it in the hierarchy. */
@Entity(tableName = "town_a")
public class TownBean {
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
}
