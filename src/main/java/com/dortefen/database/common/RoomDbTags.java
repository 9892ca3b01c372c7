/*
 * Holds the tag AreaDAO passes to Collector.write when Room queries fail.
 */
package com.dortefen.database.common;

public interface RoomDbTags {
    String ROOM_DB_TAG = "[room db]";
}
