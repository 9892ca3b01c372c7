/*
 * Room maps each public field to the county table column named in its ColumnInfo, with id as the
 * primary key.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A county (table county) of a city. */
@Entity(tableName = "county")
public class CountyBean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "cityid")
    public String cityid;

    @ColumnInfo(name = "pinyin")
    public String pinyin;
}
