/*
 * Room entity for the im table: each row stores message content and a key, identified by the
 * non-null string primary key im_id.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "im")
public class ImMessageEntity {

    @ColumnInfo(name = "im_content")
    public String imContent;

    @PrimaryKey
    @ColumnInfo(name = "im_id")
    @NonNull
    public String imId;

    @ColumnInfo(name = "im_key")
    public String imKey;
}
