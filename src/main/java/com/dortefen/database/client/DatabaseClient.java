/*
 * Holds one process-wide client that builds and owns a set of DAO and repository objects, each
 * created from the Context passed to initialize. Callers must run initialize first: until then
 * getInstance returns null and requireInstance throws. Each later initialize call replaces the
 * client with fresh objects. initData does not use the instance and asks a content provider to
 * load initial data through an insert.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 数据库总客户端
 */
public class DatabaseClient {

    private AreaDAO areaDb;

    private SubwayDAO subwayDao;

    private BrowseRecordDao cityDb;
    
    private CityRepository copyFlagsDb;

    private DialDao dialDao;

    private RecentFootDao recentFootDao;

    private HtmlCacheDao htmlCacheDao;

    private PersistentDao persistentDao;

    private RecruitRecentDao recruitRecentDao;

    private RecentSiftDAO recentSiftDao;

    private SuggestDAO suggestDao;

    private CenterInfoDao subwayDb;
    
    private DraftDao draftDao;
    
    private PublishHistoryDao persistentDb;
    
    private AdDAO countyDb;
    
    private CountyRepository townDb;
    
    private TownRepository initDb;

    public CenterInfoDao getSubwayDb() {
        return subwayDb;
    }

    public AreaDAO getAreaDAO() {
        return areaDb;
    }

    public SubwayDAO getSubwayDao() {
        return subwayDao;
    }
    /**
     * Returns the BrowseRecordDao stored in cityDb. Several getters here return a type whose name
     * differs from the field or getter, such as getTownDb returning a CountyRepository, so pick a
     * getter by its return type.
     */
    public BrowseRecordDao getBrowseDao() {
		return cityDb;
	}
    public CityRepository getCityDAO() {
		return copyFlagsDb;
	}

    public DialDao getDialDao() {
        return dialDao;
    }

    public RecentFootDao getRecentFootDao() {
        return recentFootDao;
    }


    public HtmlCacheDao getHtmlCacheDao() {
        return htmlCacheDao;
    }
    
    public PersistentDao getPersistentDao(){
    	return persistentDao;
    }

    public RecruitRecentDao getCategoryDao() {
        return recruitRecentDao;
    }

    public RecentSiftDAO getRecentSiftDao() {
        return recentSiftDao;
    }

    public SuggestDAO getSuggestDao() {
        return suggestDao;
    }
    
    public DraftDao getDraftDao(){
    	return draftDao;
    }
    
    public PublishHistoryDao getPersistentDb() {
		return persistentDb;
	}

	public AdDAO getCountyDb() {
		return countyDb;
	}

	public CountyRepository getTownDb() {
		return townDb;
	}

	public TownRepository getInitDb() {
		return initDb;
	}

	private static DatabaseClient instance;

    /**
     * Returns null until initialize has run; use requireInstance to fail fast instead.
     */
    public static DatabaseClient getInstance() {
        return instance;
    }

    public static DatabaseClient requireInstance() {
        // The static field is read once into a local so the null check and the return use the same
        // reference.
        DatabaseClient instance = DatabaseClient.instance;
        if (instance == null) {
            throw new IllegalStateException("DataCore must be initialized before use.");
        }
        return instance;
    }

    /**
     * Each call builds a new client with new DAOs and replaces any earlier instance; references
     * obtained before that keep the old objects.
     */
    public static synchronized void initialize(Context context) {
        instance = new DatabaseClient(context);
    }

    private DatabaseClient(Context context) {
        areaDb = new AreaDAO(context);

        subwayDao = new SubwayDAO(context);
        
        cityDb = new BrowseRecordDao(context);
        
        copyFlagsDb = new CityRepository(context);

        dialDao = new DialDao(context);

        recentFootDao = new RecentFootDao(context);
        
        htmlCacheDao = new HtmlCacheDao(context);
        persistentDao = new PersistentDao(context);
        recruitRecentDao = new RecruitRecentDao(context);
        recentSiftDao = new RecentSiftDAO(context);
        
        suggestDao = new SuggestDAO(context);

        subwayDb = new CenterInfoDao(context);
        
        draftDao = new DraftDao(context);
        
        persistentDb = new PublishHistoryDao(context);
        
        countyDb = new AdDAO(context);
        
        townDb = new CountyRepository(context);
        
        initDb = new TownRepository(context);
    }

    public static void initData(ContentResolver contentResolver) {
        contentResolver.insert(Uri.withAppendedPath(
                DatabaseConfig.AuthorityHolder.BASE_URI,
                DatabaseConfig.AuthorityHolder.PATH_INIT_DATA), new ContentValues());
    }
}
