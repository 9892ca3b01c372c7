/*
 * Serves town reads and saves from table A through the TownDao2 DAO and records table A's version
 * under "town_a". Observable reads map the DAO emitted by the database manager onto a lookup and
 * run on the IO scheduler, while getTown and getTowns query synchronously on the caller's thread.
 */
package com.dortefen.database.client.datasource;

import com.dortefen.commons.Collector;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.database.room.town.TownDao2;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TownTableADataSource implements TownDataSource {

    private static final String TAG = "b";


    @Override
    public Observable<TownBean> observeTown(final String cascadeId) {
        return DatabaseManager.getInstance().observeTown2Dao().map(new Func1<TownDao2, TownBean>() {
            @Override
            public TownBean call(TownDao2 dao2) {
                return dao2.findById(cascadeId);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public TownBean getTown(String cascadeId) {
        return DatabaseManager.getInstance().getTown2Dao().findById(cascadeId);
    }

    @Override
    public List<TownBean> getTowns(String key) {
        return DatabaseManager.getInstance().getTown2Dao().searchByText(key);
    }

    @Override
    public Observable<List<TownBean>> observeTowns(final int type,
                                                   final String cascadeId) {
        return DatabaseManager.getInstance().observeTown2Dao().map(new Func1<TownDao2, List<TownBean>>() {
            @Override
            public List<TownBean> call(TownDao2 dao2) {
                // type picks the level: 0 province groups, 1 cities of the province cascadeId, 2
                // counties plus county-less districts of the city cascadeId, 3 rows under the
                // county cascadeId; any other value emits null.
                switch (type) {
                    case 0:
                        return dao2.getProvinceGroups();
                    case 1:
                        return dao2.findCitiesByProvinceId(cascadeId);
                    case 2:
                        List<TownBean> county = dao2.findCountiesByCityId(cascadeId);
                        List<TownBean> district = dao2.findDistrictsWithoutCounty(cascadeId);
                        // The county list is extended in place with the districts; if it is null,
                        // the district list, possibly null too, is returned alone.
                        if (null != county) {
                            if (null != district) {
                                county.addAll(district);
                            }
                            return county;
                        }
                        return district;
                    case 3:
                        return dao2.findByCountyId(cascadeId);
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
            // Rows and the town_a version are written in one town transaction, which is marked
            // successful only after both writes return.
            DatabaseManager.getInstance().beginTownTransaction();
            DatabaseManager.getInstance().getTown2Dao().replaceAll(town);
            DatabaseManager.getInstance().getTownTableVersionDao().updateVersion("town_a", version);
            DatabaseManager.getInstance().setTownTransactionSuccessful();
        } catch (Exception e) {
            Collector.write(TAG,TownTableADataSource.class, "更新数据库异常：" + e.getMessage());
            return false;
        } finally {
            // Runs on both paths, so the transaction is ended even when an exception made the
            // method return false.
            DatabaseManager.getInstance().endTownTransaction();
        }
        return true;
    }
}
