/*
 * Collects location provider names, a date pattern and the key strings under which location values
 * are stored or passed. dateFormat is one static, non-final instance shared by every user of this
 * class.
 */
package com.dortefen.walle.ext.location;

import java.text.SimpleDateFormat;

/**
 * 定位模块常量定义类
 *
 */
public class LocationConstants {

    /**
     * 定位服务提供商--百度
     */
    public static final String baiduProvider = "baidu";

    /**
     * 定位服务提供商--谷歌
     */
    public static final String googleProvider = "google";

    /**
     * 定位服务提供商--mapbar
     */
    public static final String mapbarProvider = "mapbar";

    /**
     * 日期格式
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final class LocationKeys {

        public static final String cityNameKey = "location_city_name";
        public static final String cityDirKey = "location_city_dir";
        public static final String regionNameKey = "location_region_name";
        public static final String regionDirKey = "location_region_dir";
        public static final String businessDirKey = "location_businessarea_dir";
        public static final String cityAbroadKey = "location_city_isabroad";

        /**
         * Boolean-like flags kept as the strings "1" and "0".
         */
        public static final String trueFlag = "1";
        public static final String falseFlag = "0";

        public static final String ERROR_TYPE = "error_type";
    }
}
