package com.dortefen.database.room.suggest;

import androidx.room.Dao;

/** Chat messages of the data database; nothing reads them in this app. */
@Dao
public interface ImDao {
}
