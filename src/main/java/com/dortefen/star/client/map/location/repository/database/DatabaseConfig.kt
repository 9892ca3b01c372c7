/*
 * Constants private to this file, naming the database's log tag, file path and table prefix.
 */
package com.dortefen.star.client.map.location.repository.database

private const val TAG = "LocationSQLiteOpenHelper"
private const val DB_PATH = "db/location.db"
private const val TABLE_PREFIX = "location_"
