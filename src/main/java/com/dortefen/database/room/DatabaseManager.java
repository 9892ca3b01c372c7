/*
 * Singleton front end to four Room databases (data, area, county, town), which are built once in
 * init over files that a DbCopier prepares from assets. Write methods check isReady, which can run
 * the whole copy on the calling thread, and then hand their data to UpdataDB. The DAO getters
 * check checkReady, which returns null until the copier reports READY and may schedule a
 * background copy. The observe methods wrap those getters in RxJava 1 Observables, and the
 * transaction helpers pass calls straight through to the matching database. init must run first,
 * because every other method reads dbCopier or a database field that stays null until then.
 */
package com.dortefen.database.room;

import android.content.ContentValues;
import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dortefen.commons.entity.Group;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.client.model.MapBean;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.area.AreaDao;
import com.dortefen.database.room.area.AreaVersionDao;
import com.dortefen.database.room.area.SubwayDao;
import com.dortefen.database.room.county.CountyDao;
import com.dortefen.database.room.suggest.CityCoordinateDao;
import com.dortefen.database.room.suggest.CityDao;
import com.dortefen.database.room.suggest.ImDao;
import com.dortefen.database.room.suggest.SuggestDao;
import com.dortefen.database.room.town.TownDao;
import com.dortefen.database.room.town.TownDao2;
import com.dortefen.database.room.town.TownTableVersionDao;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DatabaseManager {

    private static String TAG = "com.dortefen.database.room.a";
    /**
     * Each database field is assigned only in init, all four together, and stays null until that
     * call.
     */
    private DataDataBase dataDb;
    private AreaDataBase areaDb;
    private TownDataBase townDb;
    private CountyDataBase countyDb;

    /**
     * Owns the copy state that every readiness check below delegates to.
     */
    private DbCopier dbCopier;
    /**
     * Makes init idempotent, so a second call keeps the existing database instances instead of
     * building new ones.
     */
    private boolean hasInit = false;

   /**
    * Initialization-on-demand holder: the JVM creates INSTANCE on the first call to getInstance,
    * and class loading makes that creation thread-safe.
    */
   private static class SingletonHolder {
        public static DatabaseManager INSTANCE = new DatabaseManager();
    }
    private DatabaseManager() {
    }

    /**
     * 用法：先调用 DatabaseManager.getInstance().init(context)。
     * 请注意，在尝试读取城市数据和地区数据之前，请确认数据库所必须的文件拷贝完成。
     *
     * @param context
     */
    public void init(Context context) {
        if(hasInit){
            return;
        }
        // These are the same file names that DbCopier copies from assets and validates, so both
        // classes refer to the same four databases.
        dataDb = buildDatabase(context, DataDataBase.class, "dataDB.58");
        areaDb = buildDatabase(context, AreaDataBase.class, "areaDB.58");
        countyDb = buildDatabase(context, CountyDataBase.class, "countyDB.58");
        townDb = buildDatabase(context, TownDataBase.class, "townDB.58");
        dbCopier = new DbCopier(context.getApplicationContext());
        hasInit = true;
    }

    private <T extends RoomDatabase> T buildDatabase(Context context, Class<T> dbClass, String dbName){
        // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing; build
        // does not open the file, because Room opens it on first use.
        return Room.databaseBuilder(context.getApplicationContext(), dbClass, dbName).allowMainThreadQueries().build();
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 当前数据库状态
     * @return
     */
    public int getState(){
        // Returns one of DbCopier's STATE_ constants: INIT 1, COPYING 2, FAILED 3 or READY 4.
        return dbCopier.getState();
    }

    public boolean isReady(){
        // Unlike checkReady, this may run all four copies on the calling thread when the state is
        // INIT or FAILED, and then reports whether READY was reached.
        return dbCopier.isReady();
    }

    /**
     * 强制重新拷贝
     */
    public void forceCopy(){
        // forceCopy only bypasses the state check: each database whose file already passes the
        // hash and row-count check is still skipped rather than overwritten.
        dbCopier.copyDatabases(true);
    }

    public void close(){
        // Closes all four databases but leaves hasInit true, so a later init call returns early
        // and does not rebuild them.
        areaDb.close();
        dataDb.close();
        countyDb.close();
        townDb.close();
    }

    private boolean checkReady() {
        // Never copies on the calling thread: it throws when WubaSettingCommon.DEBUG is set, or
        // otherwise schedules a background copy and returns false.
        return dbCopier.checkReady();
    }

    public void bulkInsert(List<ContentValues> list, String table, String selction){
        // The batch is dropped without notice when the copy cannot finish, and the isReady call
        // may block on a copy first.
        if (!isReady()) return;
        UpdataDB.updateAreaData(list, table, selction);
    }

    public boolean saveCityCoordinates(ArrayList<CityCoordinateBean> list) {
        // Returns false without calling UpdataDB when the databases are not ready.
        if (!isReady()) return false;
        return UpdataDB.updateCityCoordinates(list);
    }

    public int saveMapBeans(Group<MapBean> list, String cityId) {
        // Returns 1 when not ready; the meaning of the other return values comes from UpdataDB.
        if (!isReady()) return 1;
        return UpdataDB.updateTempCityData(list, cityId);
    }

    public int saveSubway(SubwayBean subwayBean) {
        if (!isReady()) return 1;
        return UpdataDB.updateSubwayData(subwayBean);
    }

    // building from dao
    @Deprecated
    public AreaDao getAreaDao(){
        // Returns null instead of a DAO until the copier is READY, so callers must null-check the
        // result or use observeAreaDao.
        if (!checkReady()) return null;
        return areaDb.areaDao();
    }
    @Deprecated
    public SubwayDao getSubwayDao(){
        if (!checkReady()) return null;
        return areaDb.subWayDao();
    }
    @Deprecated
    public AreaVersionDao getRelationCityDao(){
        if (!checkReady()) return null;
        return areaDb.relationCityDao();
    }

    @Deprecated
    public CityDao getCityDao(){
        if (!checkReady()) return null;
        return dataDb.cityDao();
    }
    @Deprecated
    public CityCoordinateDao getCityCoordinateDao(){
        if (!checkReady()) return null;
        return dataDb.cityCoordinateDao();
    }
    @Deprecated
    public SuggestDao getSuggestDao(){
        if (!checkReady()) return null;
        return dataDb.suggestDao();
    }
    @Deprecated
    public ImDao getImDao(){
        if (!checkReady()) return null;
        return dataDb.imDao();
    }
    /**
     * The non-deprecated getters follow the same null-until-ready rule as the deprecated ones
     * above.
     */
    public TownDao getTownDao(){
        if (!checkReady()) return null;
        return townDb.townDao();
    }
    public TownDao2 getTown2Dao(){
        if (!checkReady()) return null;
        return townDb.town2Dao();
    }
    public TownTableVersionDao getTownTableVersionDao(){
        if (!checkReady()) return null;
        return townDb.townTableVersionDao();
    }
    public CountyDao getCountyDao(){
        if (!checkReady()) return null;
        return countyDb.countyDao();
    }

    // building from Observable
    public Observable<AreaDao> observeAreaDao(){
        // Observable.create is lazy, so readiness is checked when a subscriber subscribes, on
        // whatever scheduler the caller chose, not when this method returns. A null DAO is
        // reported through onError, with the copier state in the message.
        return Observable.create(new Observable.OnSubscribe<AreaDao>() {
            @Override
            public void call(Subscriber<? super AreaDao> subscriber) {
                AreaDao dao = getAreaDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same subscribe-time pattern as observeAreaDao, applied to the subway DAO from the area
     * database.
     */
    public Observable<SubwayDao> observeSubwayDao(){
        return Observable.create(new Observable.OnSubscribe<SubwayDao>() {
            @Override
            public void call(Subscriber<? super SubwayDao> subscriber) {
                SubwayDao dao = getSubwayDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<AreaVersionDao> observeRelationCityDao(){
        return Observable.create(new Observable.OnSubscribe<AreaVersionDao>() {
            @Override
            public void call(Subscriber<? super AreaVersionDao> subscriber) {
                AreaVersionDao dao = getRelationCityDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<CityDao> observeCityDao(){
        return Observable.create(new Observable.OnSubscribe<CityDao>() {
            @Override
            public void call(Subscriber<? super CityDao> subscriber) {
                CityDao dao = getCityDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<CityCoordinateDao> observeCityCoordinateDao(){

        return Observable.create(new Observable.OnSubscribe<CityCoordinateDao>() {
            @Override
            public void call(Subscriber<? super CityCoordinateDao> subscriber) {
                CityCoordinateDao dao = getCityCoordinateDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<SuggestDao> observeSuggestDao(){

        return Observable.create(new Observable.OnSubscribe<SuggestDao>() {
            @Override
            public void call(Subscriber<? super SuggestDao> subscriber) {
                SuggestDao dao = getSuggestDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<ImDao> observeImDao(){

        return Observable.create(new Observable.OnSubscribe<ImDao>() {
            @Override
            public void call(Subscriber<? super ImDao> subscriber) {
                ImDao dao = getImDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same pattern, for the town database; in DEBUG settings getTownDao throws instead of
     * returning null, and that exception escapes call.
     */
    public Observable<TownDao> observeTownDao(){
        return Observable.create(new Observable.OnSubscribe<TownDao>() {
            @Override
            public void call(Subscriber<? super TownDao> subscriber) {
                TownDao dao = getTownDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<TownDao2> observeTown2Dao(){
        return Observable.create(new Observable.OnSubscribe<TownDao2>() {
            @Override
            public void call(Subscriber<? super TownDao2> subscriber) {
                TownDao2 dao = getTown2Dao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<TownTableVersionDao> observeTownTableVersionDao(){
        return Observable.create(new Observable.OnSubscribe<TownTableVersionDao>() {
            @Override
            public void call(Subscriber<? super TownTableVersionDao> subscriber) {
                TownTableVersionDao dao = getTownTableVersionDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<CountyDao> observeCountyDao(){
        return Observable.create(new Observable.OnSubscribe<CountyDao>() {
            @Override
            public void call(Subscriber<? super CountyDao> subscriber) {
                CountyDao dao = getCountyDao();
                if(dao != null){
                    subscriber.onNext(dao);
                }else{
                    subscriber.onError(notReadyException());
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Pair each begin with setTransactionSuccessful and an end call in a finally block; ending
     * without marking success rolls the work back.
     */
    public void beginDataTransaction(){
        dataDb.beginTransaction();
    }

    public void beginAreaTransaction(){
        areaDb.beginTransaction();
    }

    public void beginTownTransaction(){
        townDb.beginTransaction();
    }

    public void beginCountyTransaction(){
        countyDb.beginTransaction();
    }

    /**
     * don't forget invoke this
     */
    public void setDataTransactionSuccessful(){
        dataDb.setTransactionSuccessful();
    }

    public void setAreaTransactionSuccessful(){
        areaDb.setTransactionSuccessful();
    }

    public void setTownTransactionSuccessful(){
        townDb.setTransactionSuccessful();
    }

    public void setCountyTransactionSuccessful(){
        countyDb.setTransactionSuccessful();
    }

    /**
     * Must run on the thread that began the transaction, because Android SQLite transactions are
     * bound to that thread.
     */
    public void endDataTransaction(){
        dataDb.endTransaction();
    }

    public void endAreaTransaction(){
        areaDb.endTransaction();
    }

    public void endCountyTransaction(){
        countyDb.endTransaction();
    }

    public void endTownTransaction(){
        townDb.endTransaction();
    }

    private Exception notReadyException() {
        // Captures the state at the moment of the failed lookup, so a subscriber can tell INIT,
        // COPYING and FAILED apart.
        return new Exception("current DB is not ready: current state is"+ dbCopier.getState());
    }
}
