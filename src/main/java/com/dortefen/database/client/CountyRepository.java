/*
 * Exposes county lookups and writes over the Room CountyDao from DatabaseManager. Each lookup runs
 * either directly on the calling thread or as an observable that maps each CountyDao emission to a
 * query on the io scheduler. Only replaceAllCounties catches exceptions; the direct getters and
 * writers let them reach the caller.
 */
package com.dortefen.database.client;

import android.content.Context;

import com.dortefen.commons.Collector;
import com.dortefen.database.client.model.CountyBean;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.database.room.county.CountyDao;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountyRepository {

    private static final String TAG = "e";


    public CountyRepository(Context context) {
    }

    /**
     * Runs on the caller's thread, and DAO exceptions propagate unchanged.
     */
    public CountyBean getCountyById(String countyId) {

        return DatabaseManager.getInstance().getCountyDao().getCountyById(countyId);

    }

    /**
     * Emits the county for countyId once per CountyDao emission, querying on the io scheduler.
     */
    public Observable<CountyBean> observeCountyById(final String countyId) {
        return DatabaseManager.getInstance().observeCountyDao()
                .map(new Func1<CountyDao, CountyBean>() {

                    @Override
                    public CountyBean call(CountyDao countyDao) {
                        return countyDao.getCountyById(countyId);
                    }
                }).subscribeOn(Schedulers.io());
    }

    public CountyBean getCountyByName(String countyName) {
        return DatabaseManager.getInstance().getCountyDao().getCountyByName(countyName);
    }

    public Observable<CountyBean> observeCountyByName(final String name) {
        return DatabaseManager.getInstance().observeCountyDao()
                .map(new Func1<CountyDao, CountyBean>() {
                    @Override
                    public CountyBean call(CountyDao countyDao) {
                        return countyDao.getCountyByName(name);
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Calls the DAO's queryCountiesByCity, while getCountiesByCity below calls the DAO's
     * getCountiesByCity.
     */
    public Observable<List<CountyBean>> observeCountiesByCity(final String cityId) {
        return DatabaseManager.getInstance().observeCountyDao()
                .map(new Func1<CountyDao, List<CountyBean>>() {
                    @Override
                    public List<CountyBean> call(CountyDao cityDao) {
                        return cityDao.queryCountiesByCity(cityId);
                    }
                }).subscribeOn(Schedulers.io());
    }

    public List<CountyBean> getCountiesByCity(String cityId) {
        return DatabaseManager.getInstance().getCountyDao().getCountiesByCity(cityId);
    }

    public Observable<List<CountyBean>> observeAllCounties() {
        return DatabaseManager.getInstance().observeCountyDao()
                .map(new Func1<CountyDao, List<CountyBean>>() {
                    @Override
                    public List<CountyBean> call(CountyDao cityDao) {
                        return cityDao.getAllCounties();
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * True when countCountyById reports at least one row with this id.
     */
    public boolean isCountyExist(String countyId) {
        return DatabaseManager.getInstance().getCountyDao().countCountyById(countyId) > 0;
    }

    public void updateCounty(CountyBean county) {
        DatabaseManager.getInstance().getCountyDao().updateCounty(county);
    }

    /**
     * Runs the DAO replacement between beginCountyTransaction and endCountyTransaction.
     * setCountyTransactionSuccessful is reached only if replaceAllCounties returns normally, and
     * the finally block ends the transaction on every path. A failure is recorded through
     * Collector with its message and is not rethrown.
     */
    public void replaceAllCounties(List<CountyBean> list) {
        try {
            DatabaseManager.getInstance().beginCountyTransaction();
            CountyDao countyDao = DatabaseManager.getInstance().getCountyDao();
            countyDao.replaceAllCounties(list);
            DatabaseManager.getInstance().setCountyTransactionSuccessful();
        } catch (Exception e) {
            Collector.write(TAG, CountyRepository.class, "更新数据库异常：" + e.getMessage());
        } finally {
            DatabaseManager.getInstance().endCountyTransaction();
        }
    }
}
