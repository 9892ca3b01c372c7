/*
 * Constant names for two SQLite tables: location rows, and an extra table of name/value pairs.
 * Callers build queries from these strings, so renaming a constant's value changes the schema
 * those queries expect.
 */
package com.dortefen.star.client.map.location.repository.database;

public final class LocationDatabase {

    public static final class Location {
        public static final String TABLE_NAME = "location";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_LAT = "lat";
        public static final String COLUMN_LNG = "lng";
        public static final String COLUMN_TZ_SHOW_AREA = "tzShowArea";
        public static final String COLUMN_PINYIN = "pinyin";
        public static final String COLUMN_PY = "py";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_PROVINCE = "province";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_COUNTY = "county";
        public static final String COLUMN_TOWN = "town";
        public static final String COLUMN_STATUS = "status";

        /**
         * Nine of the twelve location columns; pinyin, py and status are left out, so a projection
         * on COLUMNS does not read them.
         */
        public static final String[] COLUMNS = {
                COLUMN_CODE,
                COLUMN_LAT,
                COLUMN_LNG,
                COLUMN_TZ_SHOW_AREA,
                COLUMN_DEPTH,
                COLUMN_PROVINCE,
                COLUMN_CITY,
                COLUMN_COUNTY,
                COLUMN_TOWN
        };
    }

    public static final class Extra {
        public static final String TABLE_NAME = "extra";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_VALUE = "value";

        /**
         * The key under which the stored dictionary version is kept in the extra table.
         */
        public static final String DIC_VERSION = "dicVersion";
        public static final String DIC_VERSION_DEFAULT = "1.0.0";

        /**
         * Evaluates to select value from extra where name = 'dicVersion', built once from
         * constants when the class loads.
         */
        public static final String SELECT_DIC_VERSION_SQL = "select " + COLUMN_VALUE +
                " from " + TABLE_NAME + " where " + COLUMN_NAME + " = '" + DIC_VERSION + "'";
    }
}
