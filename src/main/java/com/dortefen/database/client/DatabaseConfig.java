/*
 * Collects the string and number constants shared by the database layer: preference keys, date
 * formats and, per database, the file name, schema version, table and column names, and content
 * URI paths with integer codes. AreaDbConstants, CountyDbConstants, TownDbConstants,
 * CityDbConstants and AuthorityHolder each carry their own DB_NAME and DB_VERSION. AuthorityHolder
 * also builds the provider authority and the base Uri that DatabaseClient.initData inserts
 * against. Every field is static final except the three SimpleDateFormat fields.
 */
package com.dortefen.database.client;

import android.net.Uri;

import com.dortefen.commons.WubaSettingCommon;

import java.text.SimpleDateFormat;

public class DatabaseConfig {


	
    public static final String CITY_VER = "city_ver";

    public static final String DEVICE_UUID = "device_uuid";
    
    public static final String TAG = "58";
    
    public static final String VERSION = "1.0.5.1";
    
    /**
     * A regular expression, not plain text: the backslash escapes the caret, so it matches a caret
     * followed by a space, and "a^ b".split(SEPARATOR) gives ["a", "b"].
     */
    public static final String SEPARATOR = "\\^ ";

    public static final String SOURCE_ID = "9224";
    
    public static final String SEARCH_WAY = "searchway";
    
    public static final String RECRUIT_WAY = "recruitway";
    
    /**
     * Key used by AppPreferences.setInquireFlag; DB_FLAG_UPDATE_KEY is the key used by
     * setUpdateFlag.
     */
    public static final String DB_FLAG_INQUIRE_KEY = "DB_FLAG_INQUIRE";
    
	public static final String DB_FLAG_UPDATE_KEY = "DB_FLAG_UPDATE";
	
	/**
	 * All three formats are built with the default locale and time zone; here yy keeps only the
	 * last two digits of the year and HH is the 24-hour clock from 00 to 23.
	 */
	public static SimpleDateFormat SHORT_DATE_TIME_FORMAT = new SimpleDateFormat("yy/MM/dd HH:mm");
	/**
	 * yyyy-MM-dd pads month and day to two digits, so the text sorts in date order.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Extends the DATE_FORMAT pattern with a 24-hour time including seconds, so its output starts
	 * with the DATE_FORMAT text for the same moment.
	 */
	public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   
    
    /**
     * Describes areaDB.58: columns, the subway table, and content paths, with integer codes 1 to
     * 6, none repeated within this class.
     */
    public static final class AreaDbConstants {
        public static final String DB_NAME = "areaDB.58"; // 数据库名称
        public static final int DB_VERSION = 73; // 数据库版本号,用于数据库升级

        public static final String RELATION_CITY = "relation_city";
        public static final String AREA = "area";

        public static final String DIRNAME = "dirname"; // 城市代码
        public static final String PID = "pid"; // 父级代码
        public static final String NAME = "name"; // 城市名称
        public static final String PROID = "proid"; // 多城市城市代码
        public static final String HOT = "hot"; // 是否为热点城市
        public static final String SORT = "sort"; // 优先级
        public static final String PINYIN = "pinyin"; // pinyin

        public static final String SITEID = "siteid";

        /**
         * PID_2, NAME_2 and SORT_2 hold the same strings as PID, NAME and SORT; the suffix only
         * separates the Java names, so either resolves to the same column text.
         */
        public static final String PID_2 = "pid"; // area.pid

        public static final String NAME_2 = "name"; // area.name
        public static final String SORT_2 = "sort"; // area.sort

        public static final String SUBWAY_TABLE = "subway";
        public static final String SUBWAY_VERSION = "subway_version";
        public static final String CITYID = "cityid";
        /**
         * FLAG_1 to FLAG_3 are the strings "1", "2" and "3", not ints, so they compare with
         * equals, not ==.
         */
        public static final String FLAG_1 = "1";
        public static final String FLAG_2 = "2";
        public static final String FLAG_3 = "3";
        public static final String ID = "id";
        public static final String DB_NAME_TEMP = "areaDB_temp";
        /**
         * Ends in a slash so a key can be appended, as "area/pid/" + "12" gives "area/pid/12".
         */
        public static final String AREA_PID = "area/pid/";
        /**
         * Codes 1 to 6 reuse numbers from the other classes here; for example 1 is also
         * CityDbConstants.CODE_CITY_LIST and AuthorityHolder.CODE_BROWSE_KEY, so a code identifies
         * a path only together with the class it came from.
         */
        public static final int CODE_AREA_LIST = 1;
        public static final int CODE_AREA_PID = 2;
        public static final String AREA_2 = "area";
        public static final String PATH_AREA_SINGLE = "area/single/";
        /**
         * Differs from CityDbConstants.PATH_INIT_DATA ("city/initdata") and
         * AuthorityHolder.PATH_INIT_DATA ("initdata"); DatabaseClient.initData uses only the last.
         */
        public static final String PATH_INIT_DATA = "area/initdata";
        public static final int CODE_INIT_DATA = 4;
        public static final String SUBWAY_PATH = "subway";
        public static final int CODE_SUBWAY = 5;
        /**
         * Declared out of numeric order: CODE_AREA_INIT is 3 while CODE_INIT_DATA is 4, so check
         * values, not positions, when adding a code.
         */
        public static final int CODE_AREA_INIT = 3;
        public static final String RELATION_CITY_2 = "relation_city";
        public static final int CODE_RELATION_CITY = 6;
    }

    /**
     * 数据库拷贝标识
     */
    public static final class DbCopyFlags {
        /**
         * AppPreferences reads and writes the copy flags under these exact strings; changing one
         * makes a flag saved under the old key read back as the default false.
         */
        public static final String IS_EXCUTE_COPY_DATADB = "is_excute_copy_datadb";
        public static final String IS_EXCUTE_COPY_AREADB = "is_excute_copy_areadb";
    }

    public static final class CountyDbConstants {
        public static final String DB_NAME = "countyDB.58"; // 数据库名称
        /**
         * Each database file carries its own version number: area 73, city 75, town 77, county 78
         * and cc.58 89; raising one leaves the others as they are.
         */
        public static final int DB_VERSION = 78; // 数据库版本号,用于数据库升级

        public static final String TABLE_COUNTY = "county";

        public static final String COUNTY_VERSION = "county_version";
    }

    /**
     * Holds two TABLE_ strings, "town_a" and "town_b", in the same townDB.58 file, plus the
     * separate TOWN_VERSION string.
     */
    public static final class TownDbConstants {
        public static final String DB_NAME = "townDB.58"; // 数据库名称
        public static final int DB_VERSION = 77; // 数据库版本号,用于数据库升级

        public static final String TABLE_TOWN_A = "town_a";
        public static final String TABLE_TOWN_B = "town_b";

        public static final String TOWN_VERSION = "town_version";
    }


	/**
	 * Describes dataDB.58 with the same DB_NAME, DB_VERSION, city column and city path strings as
	 * DataDbConstants.CityDataDbConstants, plus further paths, columns and codes 1 to 8.
	 */
	public static final class CityDbConstants {
		
		// db config
		public static final String DB_NAME = "dataDB.58"; // 数据库名称
		public static final int DB_VERSION = 75; 	     // 数据库版本号,用于数据库升级

		
		public static final String TABLE_CITY = "city";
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
		
		public static final String PATH_CITY = "city";
		public static final String PATH_CITY_SINGLE = "city/single/";		
		// 城市列表
		public static final String PATH_CITY_LIST = "city/citylist";
		/**
		 * PATH_CITY_UPDATE and PATH_CITY_SINGLE end in a slash so a key can follow; PATH_CITY_LIST
		 * and PATH_CITY_COORDINATE do not.
		 */
		public static final String PATH_CITY_UPDATE = "city/update/";
		public static final String PATH_CITY_COORDINATE = "city/coordinate";
		public static final String PATH_SUGGEST_LIST = "suggest/suggestlist";
		public static final String PATH_INIT_DATA = "city/initdata";
		
		//IM数据入库
		public static final String PATH_IM_LIST ="im/imlist";
		
		/**
		 * Numbers 1 to 8 appear once each in this class; a new code here needs 9 or above to stay
		 * unique within it.
		 */
		public static final int CODE_CITY_LIST = 1;
		public static final int CODE_CITY_SINGLE = 2;
		public static final int CODE_CITY_IM_LIST = 3;
		public static final int CODE_SUGGEST_LIST = 4;
		public static final int CODE_CITY_UPDATE = 5;
		public static final int CODE_CITY_INIT_DATA = 6;
		public static final int CODE_CITY_COORDINATE = 7;
		public static final int CODE_SUGGEST = 8;
		
		public static final String DB_NAME_TEMP = "dataDB_temp";
		public static final String SUGGEST = "suggest";
        public static final String IM = "im";
        public static final String CITY_COORDINATE = "city_coordinate";
        /**
         * NAME_2, NAME_3, SORT_2, SORT_3, PID_2, DIRNAME_2 and EXTENDDATA_2 repeat the strings of
         * their unsuffixed forms; the suffixes keep the Java names unique while the column text
         * stays the same.
         */
        public static final String NAME_2 = "name";
		public static final String PID_2 = "pid";
		public static final String DIRNAME_2 = "dirname";
		public static final String STATE = "state";
		public static final String SORT_2 = "sort";
		public static final String ISHOT = "ishot";
		public static final String EXTENDDATA = "extenddata";
		public static final String PUBLISH = "publish";
		public static final String EXTENDDATA_2 = "extenddata";
		public static final String TUAN = "tuan";
		public static final String NAME_3 = "name";
		public static final String SORT_3 = "sort";
		public static final String CONTENT = "content";
		public static final String SUGGEST_ID = "suggest_id";
		public static final String SUGGEST_KEY = "suggest_key";
		public static final String SUGGEST_PINYIN = "suggest_pinyin";
		public static final String SUGGEST_COUNT = "suggest_count";
		
		
		public static final String IM_ID = "im_id";
		
		public static final String CITYID = "cityid";
		public static final String LAT = "lat";
		public static final String LON = "lon";
	}
    

	
	/**
	 * Describes cc.58 together with the provider authority and base Uri, the URI paths with their
	 * codes, and table and column names.
	 */
	public static final class AuthorityHolder {
		public static final String DB_NAME = "cc.58";    // 数据库名称
		public static final int DB_VERSION = 89; 		 // 数据库版本号,用于数据库升级

        public static final String ID = "id";
        /**
         * Built by concatenation at class load: if PACKAGE_NAME were "p", AUTHORITY would be
         * "p.android.provider.useraction".
         */
        public static final String AUTHORITY = WubaSettingCommon.PACKAGE_NAME + ".android.provider.useraction";
        public static final Uri BASE_URI = Uri.parse("content://" + AuthorityHolder.AUTHORITY + "/");

		/**
		 * BROWSE, DIAL, SIFT, RECRUIT and similar short strings match the first segment of their
		 * PATH_ constants, e.g. BROWSE "browse" and PATH_BROWSE_KEY "browse/key".
		 */
		public static final String BROWSE = "browse";
		public static final String DIAL = "dial";
		public static final String SIFT = "sift";
		public static final String SUBSCRIBE = "subscribe";
		public static final String RECENT = "recent";
		public static final String RECRUIT = "recruit";
		public static final String PERSISTENT ="persistent";

		public static final String RECENT_SIFT = "recent_sift";
		// 最近浏览
		public static final String RECENT_FOOT = "recent_foot";
		public static final String NATIVE_ACTION = "native_action";
		public static final String SOURCETYPE = "sourcetype";
		public static final String EXTRADATA = "extradata";

		/**
		 * PATH_ strings are URI paths and can differ from like-named constants: PATH_RECENT_SIFT
		 * is "recent/sift" while RECENT_SIFT is "recent_sift", and PATH_CENTER_IM is "centerim"
		 * while CENTER_IM is "center_im".
		 */
		public static final String PATH_BROWSE = "browse";
		public static final String PATH_DIAL = "dial";
		public static final String PATH_RECENT_SIFT = "recent/sift";
		
		public static final String PATH_INIT_DATA = "initdata";
		/**
		 * Codes in this class run from 1 to 36, each used once, with 19 not taken; a new code
		 * needs a number outside that set.
		 */
		public static final int CODE_INIT_DATA = 26;
		
		public static final String PATH_BROWSE_KEY = "browse/key";
		public static final int CODE_BROWSE_KEY = 1;
		
		
		public static final String PATH_SIFT_BATCH = "sift/batch";
		public static final int CODE_SIFT_BATCH = 2;
		
		public static final String PATH_BROWSE_SINGLE = "browse/single";
		public static final int CODE_BROWSE_SINGLE = 3;
		
		public static final String PATH_SIFT = "sift";
		public static final int CODE_SIFT_LIST = 4;
		
		public static final String PATH_SIFT_SINGLE = "sift/single";
		public static final int CODE_SIFT_SINGLE = 5;
		
		public static final String PATH_SIFT_KEY = "sift/key";
		public static final int CODE_SIFT_KEY = 6;
		
		public static final String PATH_BROWSE_BATCH = "browse/batch";
		public static final int CODE_BROWSE_BATCH = 7;
		
		public static final String PATH_BROWSE_INFOID = "browse/infoid";
		public static final int CODE_BROWSE_INFOID = 8;
		
		public static final int CODE_DIAL_LIST = 9;
		
		public static final String PATH_DIAL_KEY = "dial/key";
		public static final int CODE_DIAL_KEY = 10;
		
		public static final String PATH_DIAL_SINGLE = "dial/single";
		public static final int CODE_DIAL_SINGLE = 11;
		
		public static final String PATH_DIAL_ALL = "dial/all";
		public static final int CODE_DIAL_ALL = 12;
		
		public static final String PATH_DIAL_BATCH = "dial/batch";
		public static final int CODE_DIAL_BATCH = 13;
		
		public static final String PATH_DIAL_INFOID = "dial/infoid";
		public static final int CODE_DIAL_INFOID = 14;
		
		/**
		 * HTML_CACHE is "html_cache" but PATH_HTML_CACHE is "htmlcache"; CODE_HTML_CACHE 15 and
		 * CODE_HTML_CACHE_ITEM 16 sit beside that one path.
		 */
		public static final String HTML_CACHE = "html_cache";
		public static final String PATH_HTML_CACHE = "htmlcache";
		public static final int CODE_HTML_CACHE = 15;
		public static final int CODE_HTML_CACHE_ITEM = 16;
		
		public static final String TOP_AD = "top_ad";
		public static final String AD = "ad";
		public static final String PATH_AD = "ad";
		public static final int CODE_AD = 17;

		public static final String PUBLISH_DRAFT = "publish_draft";
		public static final String PUBLISH_HISTORY = "publish_history";
		public static final String CENTER_IM = "center_im";
		public static final String CENTER_HOUSE = "center_house";
		
		public static final String PATH_AD_OBSERVERS = "ad_observers";
		public static final int CODE_AD_OBSERVERS = 18;
		
		public static final String PATH_PERSISTENT_VALUE="persistent/key";
		public static final String TABLE_PERSISTENTT_VALUE="persistent_value";
		public static final String TABLE_PERSISTENTT_KEY="persistent_key";
		
		public static final String PATH_RECRUIT_SINGLE="recruit/single";
		public static final int CODE_RECRUIT_SINGLE=20;
		
		public static final String PATH_RECRUIT_LIST="recruit";
		public static final int CODE_RECRUIT_LIST=21;
		
		public static final String PATH_RECRUIT_BATCH="recruit/batch";
		public static final int CODE_RECRUIT_BATCH=22;
		
		public static final String PATH_RECRUIT_INFOID="recruit/infoid";
		public static final int CODE_RECRUIT_INFOID=23;
		
		public static final String PATH_RECRUIT_KEY="recruit/key";
		public static final int CODE_RECRUIT_KEY=24;
		
		public static final int CODE_RECRUIT_ALL=25;
		
		public static final String PATH_DRAFT="draft";
		public static final int CODE_DRAFT=27;
		
		public static final String PATH_DRAFT_CATEID="draft/cateid";
		public static final int CODE_DRAFT_CATEID=28;
		
		/**
		 * The path is camel case, "publishHistory", while PUBLISH_HISTORY is "publish_history";
		 * copy each string exactly where it is used.
		 */
		public static final String PATH_PUBLISH_HISTORY="publishHistory";
		public static final int CODE_PUBLISH_HISTORY=29;
		
		public static final String PATH_PUBLISH_HISTORY_ID="publishHistory/id";
		public static final int CODE_PUBLISH_HISTORY_ID=30;

		public static final String PATH_CENTER_IM = "centerim";
		public static final int CODE_CENTER_IM = 31;

		public static final String PATH_CENTER_IM_ID = "centerim/id";
		public static final int CODE_CENTER_IM_ID = 32;
		
		public static final String PATH_CENTER_HOUSE ="centerhouse";
		public static final int CODE_CENTER_HOUSE = 33;
		
		public static final String PATH_CENTER_HOUSE_ID ="centerhouse/id";
		public static final int CODE_CENTER_HOUSE_ID = 34;
		
		public static final String PATH_BROWSE_ALL="browse/all";
		public static final int CODE_BROWSE_ALL = 35;

		/**
		 * CODE_RECENT_FOOT 36 is the highest code in this class; this path shares the "recent/"
		 * prefix with PATH_RECENT_SIFT.
		 */
		public static final String PATH_RECENT_FOOT_LIST = "recent/foot";
		public static final int CODE_RECENT_FOOT = 36;

		/**
		 * From here on, many constants share one string: UPDATETIME and UPDATETIME_2 to
		 * UPDATETIME_5 are all "updatetime", and CONTENT to CONTENT_4 are all "content"; the
		 * suffixes only keep the Java names apart.
		 */
		public static final String UPDATETIME_2 = "updatetime";
		public static final String SYSTETIME_2 = "systetime";
		public static final String INFOID = "infoid";
		// 本地电话记录列的列名
		public static final String PHONENUM = "phonenum";
		/**
		 * TEL_NUMBER and TEL_LEN are camel case ("telNumber", "telLen"), unlike the lower-case
		 * strings around them; keep that spelling wherever the name is written out.
		 */
		public static final String TEL_NUMBER = "telNumber";
		public static final String TEL_LEN = "telLen";
		public static final String TYPE = "type";
		// 短信记录列的列名
		public static final String SMSNUM = "smsnum";
		public static final String CATENAME_3 = "catename";
		public static final String USERNAME = "username";
		// 地点名称
		public static final String LOCALNAME_2 = "localname";
		// 标题名称
		public static final String TITLE_2 = "title";
		// 网页地址
		public static final String WEBURL_2 = "weburl";
		public static final String KEY_2 = "key";
		public static final String ISPIC = "ispic";
		public static final String PIC_URL = "pic_url";
		public static final String LEFT_KEYWORD = "left_keyword";
		public static final String RIGHT_KEYWORD = "right_keyword";
		public static final String IS_NEW_DIAL = "is_new_dial";
		public static final String BEGIN_DATE = "begin_date";
		public static final String END_DATE = "end_date";
		public static final String STATISTICS = "statistics";
		public static final String PVID = "pvid";

		public static final String LISTKEY = "listkey";

		public static final String PAGETYPE = "pagetype";
		public static final String LISTNAME = "listname";
		public static final String CATEID_2 = "cateid";
		public static final String URL = "url";

		public static final String RECOVERY = "recovery";
		public static final String SHOWSIFT_2 = "showsift";
		public static final String SHOWPUBLISH = "showpublish";

		public static final String ACTION = "action";
		public static final String PARTNER = "partner";

		// 更新时间
		public static final String UPDATETIME_3 = "updatetime";
		public static final String SYNC = "sync";

		public static final String LISTKEY_2 = "listkey";
		public static final String TITLE_3 = "title";

		public static final String CONTENT = "content";
		public static final String URL_2 = "url";
		public static final String UPDATETIME_4 = "updatetime";
		public static final String SYNC_2 = "sync";

		public static final String PARAMS = "params";
		public static final String FILTER_PARAMS_2 = "filter_params";

		public static final String SUB_PARAMS = "sub_params";

		public static final String CATEID_3 = "cateid";
		public static final String ARGVALUE = "argvalue";

		public static final String AREANAME = "areaname";

        public static final String TURNON = "turnon";
        public static final String ACCESSTIME = "accesstime";
        public static final String RSSCOUNT = "rsscount";
		public static final String UPDATETIME_5 = "updatetime";
		public static final String SYSTETIME_3 = "systetime";
		public static final String CATENAME_4 = "catename";
		public static final String URL_3 = "url";

		public static final String WEBURL_3 = "weburl";
		public static final String ACTION_2 = "action";
		public static final String LISTNAME_2 = "listname";

		public static final String HOTTYPE = "hottype";
		public static final String INDEX = "index";
		public static final String PARENTNAME = "parentname";
		public static final String PARENTURL = "parenturl";

		public static final String PERSISTENT_ID = "persistent_id";

		public static final String VERSION = "version";
		public static final String TYPE_2 = "type";
		public static final String CITY = "city";
		public static final String IMG_URL = "img_url";
		public static final String TEXT = "text";
		public static final String CONTENT_2 = "content";
		public static final String TEMPLATE = "template";
		public static final String POS = "pos";
		public static final String ADID = "adid";
		public static final String TIME = "time";
		public static final String MSGID = "msgid";
		public static final String NAME = "name";
		public static final String CONTENT_3 = "content";
		public static final String TIME_2 = "time";
		public static final String CITY_DIR = "city_dir";
		public static final String CATE_NAME = "cate_name";
		public static final String META_ACTION_2 = "meta_action";
		public static final String DETAILS_JSON = "details_json";
		public static final String IS_UPDATED = "is_updated";

		public static final String IS_NEW_FILTER = "is_new_filter";

		public static final String URL_KEY = "url_key";

		public static final String TYPE_3 = "type";
		public static final String UTPS = "utps";
		public static final String URL_4 = "url";
		public static final String VISIT_TIME = "visit_time";
		public static final String CACHE_TIME = "cache_time";
		public static final String CATEID_4 = "cateid";
		public static final String TIME_3 = "time";
		public static final String DATA = "data";

		public static final String ALBUMIMAGE = "albumimage";
		public static final String CAMERAIMAGE = "cameraimage";
		public static final String CAMERADIR = "cameradir";
		public static final String NETWORKIMAGE = "networkimage";
		public static final String VOICE = "voice";
		public static final String CATEID_5 = "cateid";
		public static final String TIME_4 = "time";
		public static final String DATA_2 = "data";
		public static final String MSGID_2 = "msgid";
		public static final String NAME_2 = "name";
		public static final String CONTENT_4 = "content";
		
		/**
		 * CITYID, CITYNAME and CITYDIRNAME are distinct strings from CITY_DIR ("city_dir") and
		 * DIRNAME ("dirname"); pick the constant by its exact value.
		 */
		public static final String CITYID = "cityid";

		public static final String CITYNAME = "cityname";

		public static final String CITYDIRNAME = "citydirname";

		public static final String DIRNAME = "dirname";
		
		/**
		 * CATEID and CATEID_2 to CATEID_5 all equal "cateid", and CATENAME and CATENAME_2 to
		 * CATENAME_4 all equal "catename"; CATE_NAME is the different string "cate_name".
		 */
		public static final String CATEID = "cateid";
		public static final String CATENAME_2 = "catename";
		public static final String SUBCATENAME = "subcatename";
		public static final String SUBDIRNAME ="subdirname";
		public static final String SUBCATEID ="subcateid";

		public static final String SELECTION = "selection";
		public static final String VALUESELECTION = "valueselection";
		public static final String UPDATETIME = "updatetime";
		public static final String CATENAME = "catename";
		public static final String LOCALNAME = "localname";
		public static final String SYSTETIME = "systetime";
		public static final String KEY = "key";
		public static final String WEBURL = "weburl";
		public static final String TITLE = "title";
		public static final String SHOWSIFT = "showsift";
		public static final String META_ACTION = "meta_action";
		public static final String DATA_PARAMS = "data_params";
		public static final String FILTER_PARAMS = "filter_params";
		/**
		 * CACHE_DATA is "cache_data", distinct from DATA and DATA_2, which are both "data".
		 */
		public static final String CACHE_DATA = "cache_data";


	}
}
