/*
 * Serves the same town reads and saves as the table A source, but against table B through the
 * TownDao DAO, and records its version under "town_b". Observable reads map the DAO emitted by the
 * database manager and run on the IO scheduler; getTown and getTowns run synchronously. Saves
 * convert each bean to Town2Bean before calling the DAO's replaceAll.
 */
package com.dortefen.database.client.datasource;

import com.dortefen.commons.Collector;
import com.dortefen.database.client.model.Town2Bean;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.database.room.town.TownDao;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TownTableBDataSource implements TownDataSource {

    private static final String TAG = "c";

    @Override
    public Observable<TownBean> observeTown(final String cascadeId) {
        return DatabaseManager.getInstance().observeTownDao().map(new Func1<TownDao, TownBean>() {
            @Override
            public TownBean call(TownDao townDao) {
                return townDao.findById(cascadeId);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public TownBean getTown(String cascadeId) {
        return DatabaseManager.getInstance().getTownDao().findById(cascadeId);
    }

    @Override
    public List<TownBean> getTowns(String key) {
        return DatabaseManager.getInstance().getTownDao().searchByText(key);
    }

    @Override
    public Observable<List<TownBean>> observeTowns(final int type,
                                                   final String cascadeId) {
        return DatabaseManager.getInstance().observeTownDao().map(new Func1<TownDao, List<TownBean>>() {
            @Override
            public List<TownBean> call(TownDao townDao) {
                // Same type codes as table A: 0 provinces, 1 cities of a province, 2 counties plus
                // county-less districts of a city, 3 rows of a county, and null for any other
                // value.
                switch (type) {
                    case 0:
                        return townDao.getProvinceGroups();
                    case 1:
                        return townDao.findCitiesByProvinceId(cascadeId);
                    case 2:
                        List<TownBean> county = townDao.findCountiesByCityId(cascadeId);
                        List<TownBean> district = townDao.findDistrictsWithoutCounty(cascadeId);
                        // Districts are appended to the county list in place; when the county list
                        // is null, the district list is returned as is.
                        if (null != county) {
                            if (null != district) {
                                county.addAll(district);
                            }
                            return county;
                        }
                        return district;
                    case 3:
                        return townDao.findByCountyId(cascadeId);
                    default:
                        break;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public boolean saveTowns(List<TownBean> town, String version) {
        try {
            // The transaction begins before the conversion, so a failure while copying beans is
            // still followed by endTownTransaction in finally.
            DatabaseManager.getInstance().beginTownTransaction();

            // Each TownBean is copied into a Town2Bean, the element type this DAO's replaceAll
            // takes. A null list throws here inside the try, so the failure is logged and false returned.
            List<Town2Bean> town2List = new ArrayList<>();
            for (TownBean bean : town) {
                town2List.add(new Town2Bean(bean));
            }
            DatabaseManager.getInstance().getTownDao().replaceAll(town2List);
            // Written after replaceAll returns and before the transaction is marked successful;
            // TownRepository reads this value when choosing B for queries.
            DatabaseManager.getInstance().getTownTableVersionDao().updateVersion("town_b", version);
            DatabaseManager.getInstance().setTownTransactionSuccessful();
        } catch (Exception e) {
            Collector.write(TAG,TownTableBDataSource.class, "更新数据库异常：" + e.getMessage());
            return false;
        } finally {
            DatabaseManager.getInstance().endTownTransaction();
        }
        return true;
    }
}
