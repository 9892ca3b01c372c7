/*
 * Names the tables, columns and queries of the local location database, so SQL text and column
 * lookups share the same strings. The extra table is a name/value store, and the location table
 * holds one row per area code.
 */
package com.dortefen.star.client.map.location.repository.database;

public final class LocationDbContract {

    public static final class ExtraTable {

        public static final String TABLE_NAME = "extra";
        public static final String NAME_COLUMN = "name";
        public static final String VALUE_COLUMN = "value";
        public static final String DIC_VERSION_KEY = "dicVersion";
        public static final String DEFAULT_DIC_VERSION = "1.0.0";
        /**
         * This literal repeats TABLE_NAME, VALUE_COLUMN, NAME_COLUMN and DIC_VERSION_KEY, so
         * renaming any of them means editing this string too.
         */
        public static final String SELECT_DIC_VERSION_SQL = "select value from extra where name = 'dicVersion'";
    }

    public static final class LocationTable {

        public static final String TABLE_NAME = "location";

        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_PINYIN = "pinyin";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_LAT = "lat";
        public static final String COLUMN_TZ_SHOW_AREA = "tzShowArea";
        public static final String COLUMN_PY = "py";
        public static final String COLUMN_LNG = "lng";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_PROVINCE = "province";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_COUNTY = "county";
        public static final String COLUMN_TOWN = "town";

        /**
         * Holds nine columns in this order. Pinyin, status and py are defined but left out, so a
         * query projecting ALL_COLUMNS does not return them.
         */
        public static final String[] ALL_COLUMNS = {LocationTable.COLUMN_CODE, LocationTable.COLUMN_LAT, LocationTable.COLUMN_LNG, LocationTable.COLUMN_TZ_SHOW_AREA, LocationTable.COLUMN_DEPTH, LocationTable.COLUMN_PROVINCE, LocationTable.COLUMN_CITY, LocationTable.COLUMN_COUNTY, LocationTable.COLUMN_TOWN};
    }
}
