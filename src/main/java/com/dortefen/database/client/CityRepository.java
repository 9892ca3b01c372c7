/*
 * Reads and updates city rows through the Room-backed CityDao and CityCoordinateDao, obtained from
 * the DatabaseManager singleton on each call. The observe methods map each CityDao emitted by
 * observeCityDao to one query result and subscribe on the RxJava io scheduler, so the query runs
 * off the subscriber's thread. The synchronous methods catch exceptions, log them and fall back to
 * null, false or an empty list. Keys made only of ASCII letters are searched by lowercased pinyin,
 * and any other key goes to the key query.
 */
package com.dortefen.database.client;

import android.content.Context;

import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.database.room.suggest.CityCoordinateDao;
import com.dortefen.database.room.suggest.CityDao;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 城市信息操作类
 * 
 */
public class CityRepository {

    private static final String TAG = "d";

    /**
     * The Context is not stored; every method reaches the database through DatabaseManager.
     */
    public CityRepository(Context context) {
    }

    /**
     * Runs getCityById once per CityDao emission on the io scheduler and emits whatever it returns
     * for cityId.
     */
    public Observable<CityBean> observeCity(final String cityId) {
        return DatabaseManager.getInstance().observeCityDao()
                .map(new Func1<CityDao, CityBean>() {
                    @Override
                    public CityBean call(CityDao cityDao) {
                        return cityDao.getCityById(cityId);
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * sortType 0 emits getAllCities, and any other value emits getCitiesSorted.
     */
    public Observable<List<CityBean>> observeCityList(int sortType) {
        if (sortType == 0) {
            return DatabaseManager.getInstance().observeCityDao()
                .map(new Func1<CityDao, List<CityBean>>() {
                    @Override
                    public List<CityBean> call(CityDao cityDao) {
                        return cityDao.getAllCities();
                    }
                }).subscribeOn(Schedulers.io());
        }

        return DatabaseManager.getInstance().observeCityDao()
            .map(new Func1<CityDao, List<CityBean>>() {
                @Override
                public List<CityBean> call(CityDao cityDao) {
                    return cityDao.getCitiesSorted();
                }
            }).subscribeOn(Schedulers.io());
    }

    /**
     * key must be non-null, because the matcher is built when this method is called. Only
     * all-letter keys qualify: "BJ" becomes "bj" and is searched by pinyin, while "北京" or "bj1" go
     * to getCitiesByKey unchanged.
     */
    public Observable<List<CityBean>> observeCityListByKey(final String key) {
        // 纯字母的关键字按拼音查询
        if (Pattern.compile("[a-zA-Z]+").matcher(key).matches()) {
            final String lowerKey = key.toLowerCase();
            return DatabaseManager.getInstance().observeCityDao()
                .map(new Func1<CityDao, List<CityBean>>() {
                    @Override
                    public List<CityBean> call(CityDao cityDao) {
                        return cityDao.getCitiesByPinyin(lowerKey);
                    }
                }).subscribeOn(Schedulers.io());
        }
        return DatabaseManager.getInstance().observeCityDao()
            .map(new Func1<CityDao, List<CityBean>>() {
                @Override
                public List<CityBean> call(CityDao cityDao) {
                    return cityDao.getCitiesByKey(key);
                }
            }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike observeCityListByKey, the pinyin is passed as given, without lowercasing.
     */
    public Observable<List<CityBean>> observeCityListByPinyin(final String pinyin) {
        return DatabaseManager.getInstance().observeCityDao()
            .map(new Func1<CityDao, List<CityBean>>() {
                @Override
                public List<CityBean> call(CityDao cityDao) {
                    return cityDao.getCitiesByPinyin(pinyin);
                }
            }).subscribeOn(Schedulers.io());
    }

    /**
     * Null means there is no DAO, no matching coordinate, or a logged exception.
     */
    public CityCoordinateBean getCityCoordinate(String cityId) {
        try {
            CityCoordinateDao cityCoordinateDao = DatabaseManager.getInstance().getCityCoordinateDao();
            if (cityCoordinateDao == null) {
                return null;
            }
            return cityCoordinateDao.getCityCoordinate(cityId);
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * True only when countCityByKey finds at least one row; a missing DAO or an exception gives
     * false.
     */
    public boolean isCityExistByKey(String key) {
        try {
            CityDao cityDao = DatabaseManager.getInstance().getCityDao();
            if (cityDao == null) {
                return false;
            }
            return cityDao.countCityByKey(key) > 0;
        } catch (Exception e) {
            LOGGER.e(TAG, "isExistCityByKey", e);
            return false;
        }
    }

    public CityBean getCityById(String cityId) {
        try {
            CityDao cityDao = DatabaseManager.getInstance().getCityDao();
            if (cityDao == null) {
                return null;
            }
            return cityDao.getCityById(cityId);

        } catch (Exception e) {
            LOGGER.e(TAG, "getCityById", e);
        }
        return null;
    }

    /**
     * When isCustom is false, no query runs and the empty list is returned. Otherwise sortType
     * picks the order as in observeCityList, and exceptions are also reported through Collector
     * before being logged.
     */
    public List<CityBean> getCityList(boolean isCustom, String city, int sortType) {
        List<CityBean> res = new ArrayList<CityBean>();
        CityDao cityDao;
        try {
            cityDao = DatabaseManager.getInstance().getCityDao();
            if (cityDao == null) {
                return res;
            }
            if (isCustom) {
                if (sortType == 0) {
                    res = cityDao.getAllCities();
                } else {
                    res = cityDao.getCitiesSorted();
                }
            }
        } catch (Exception e) {
            Collector.write("[room db]", CityRepository.class, e, "CityDAO getCityList catch exception");
            LOGGER.e(TAG, "getCityList", e);
        }
        return res;
    }

    public List<CityBean> getCityListByKey(String key) {
        List<CityBean> res = new ArrayList<CityBean>();
        CityDao cityDao;
        try {
            cityDao = DatabaseManager.getInstance().getCityDao();
            // A null DAO or a null key raises an exception inside the try, so the result is then
            // the initial empty list.
            if (Pattern.compile("[a-zA-Z]+").matcher(key).matches()) {
                res = cityDao.getCitiesByPinyin(key.toLowerCase());
            } else {
                res = cityDao.getCitiesByKey(key);
            }
        } catch (Exception e) {
            Collector.write("[room db]", CityRepository.class, e, "CityDAO getCityListByKey catch exception");
            LOGGER.e(TAG, "getCityListByKey", e);
        }
        return res;
    }


    /**
     * Deletes through deleteCityByKey and returns true only when at least one row was removed.
     */
    public boolean deleteCity(String cityId) {
        CityDao cityDao;
        try {
            cityDao = DatabaseManager.getInstance().getCityDao();
            if (cityDao == null) {
                return false;
            }
            int deletedCount = cityDao.deleteCityByKey(cityId);
            return deletedCount > 0;
        } catch (Exception e) {
            LOGGER.e(TAG, "deleteCity", e);
        }
        return false;
    }

    /**
     * Failures are only logged, and the caller gets no return value showing whether the update
     * happened.
     */
    public void updateCity(CityBean city) {
        CityDao cityDao;
        try {
            cityDao = DatabaseManager.getInstance().getCityDao();
            if (cityDao == null) {
                return;
            }
            cityDao.updateCity(city);
        } catch (Exception e) {
            LOGGER.e(TAG, "updateCity", e);
        }
    }

}
