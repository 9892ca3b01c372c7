/*
 * Groups the name, version, content paths and column names of the city database in one nested
 * holder class.
 */
package com.dortefen.database.client;

public class DataDbConstants {
	
	/**
	 * Every value here also appears in DatabaseConfig.CityDbConstants, such as DB_NAME "dataDB.58"
	 * and DB_VERSION 75; editing one class leaves the other unchanged.
	 */
	public static final class CityDataDbConstants {
		public static final String DB_NAME = "dataDB.58"; // 数据库名称
		public static final int DB_VERSION = 75; // 数据库版本号,用于数据库升级
		
		public static final String TABLE_CITY = "city";
		
		// 城市列表
		public static final String PATH_CITY_LIST = "city/citylist";
		public static final String PATH_CITY = "city";
		/**
		 * The trailing slash lets a key be appended directly: "city/single/" + "7" gives
		 * "city/single/7".
		 */
		public static final String PATH_CITY_SINGLE = "city/single/";
		
		//IM数据入库
		public static final String PATH_IM_LIST ="im/imlist";
		// 列
		public static final String ID = "id";
		public static final String DIRNAME = "dirname"; // 城市代码
		public static final String PID = "pid"; // 父级代码
		public static final String NAME = "name"; // 城市名称
		public static final String PROID = "proid"; // 多城市城市代码
		public static final String HOT = "hot"; // 是否为热点城市
		public static final String SORT = "sort"; // 优先级
		public static final String VERSION_NAME = "versionname";
		public static final String VERSION_TIME = "versiontime";
		public static final String PINYIN = "pinyin";
		public static final String CAP_LETTER ="capletter";
		public static final String IM_KEY ="im_key";
		public static final String IM_CONTENT ="im_content";
	}
}
