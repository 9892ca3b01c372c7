package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Version of one town table (town_a or town_b); the newer one is in use. */
@Entity(tableName = "town_version")
public class TownTableVersionBean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "tablename")
    public String tableName = "";

    @ColumnInfo(name = "version")
    public String version;
}
