/*
 * Room entity for the relation_city table, linking a city id to a subway version string under a
 * non-null string primary key id.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "relation_city")
public class RelationCityEntity {

    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    public String id;

    @ColumnInfo(name = "subway_version")
    public String subwayVersion;

    @ColumnInfo(name = "cityid")
    public String cityid;
}
