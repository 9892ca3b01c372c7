/*
 * Routes town lookups and writes between two alternating address tables, town_a and town_b, using
 * the numeric version stored for each table. Queries go to the table with the higher version, and
 * saves go to the other one, so a save rebuilds the older table while the newer one keeps serving
 * reads. When the versions tie, or there are not exactly two version rows, queries use A and saves
 * use B. Each table's data source is created on first use and cached in a field.
 */
package com.dortefen.database.client;

import android.content.Context;

import com.dortefen.database.client.datasource.TownDataSource;
import com.dortefen.database.client.datasource.TownTableADataSource;
import com.dortefen.database.client.datasource.TownTableBDataSource;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.database.client.model.TownTableVersionBean;
import com.dortefen.database.room.DatabaseManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 地址信息数据源
 * 两张地址表交替更新：查询使用版本较高的表，写入使用另一张表，保证数据库其中一张表可用。
 */
public class TownRepository {
    @SuppressWarnings("unused")
    private static final String TAG = "v";

    /**
     * Created lazily by selectSource and reused for later calls; neither field is ever reset.
     */
    private TownDataSource tableSourceA;
    private TownDataSource tableSourceB;

    public TownRepository(Context context) {
    }

    /**
     * Every read goes through selectSource(true), which rereads the version rows on each call.
     */
    public Observable<TownBean> observeTown(String cascadeId) {
        return selectSource(true).observeTown(cascadeId);
    }

    public TownBean getTown(String cascadeId) {
        return selectSource(true).getTown(cascadeId);
    }

    public List<TownBean> getTowns(String key) {
        return selectSource(true).getTowns(key);
    }

    public Observable<List<TownBean>> observeTowns(int type, final String cascadeId) {
        return selectSource(true).observeTowns(type, cascadeId);
    }

    /**
     * The save lands in the table not currently read, and that data source also writes the new
     * version for the table, so a higher version makes later queries switch to it.
     */
    public boolean saveTowns(List<TownBean> towns, String version) {
        return selectSource(false).saveTowns(towns, version);
    }

    public Observable<Integer> observeMaxVersion() {
        // The version query runs again on each subscription, on the subscribing thread, since no
        // scheduler is set here.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                List<TownTableVersionBean> allVersions = DatabaseManager.getInstance().getTownTableVersionDao().getAllTableVersions();

                if (null != allVersions && allVersions.size() == 2) {
                    TownTableVersionBean versionBeanI = allVersions.get("town_a".equals(allVersions.get(0).tableName) ? 0 : 1);
                    TownTableVersionBean versionBeanII = allVersions.get("town_b".equals(allVersions.get(0).tableName) ? 0 : 1);

                    String townIVerUpper = versionBeanI.version;
                    String townIIVerUpper = versionBeanII.version;

                    // A version that is not all digits counts as 0, e.g. "12" gives 12 and "v2"
                    // gives 0.
                    int townIVerUpperNumber = townIVerUpper.matches("\\d+") ? Integer.parseInt(townIVerUpper) : 0;
                    int townIIVerUpperNumber = townIIVerUpper.matches("\\d+") ? Integer.parseInt(townIIVerUpper) : 0;

                    subscriber.onNext(townIVerUpperNumber > townIIVerUpperNumber ? townIVerUpperNumber : townIIVerUpperNumber);
                } else {
                    subscriber.onNext(0);
                }
                subscriber.onCompleted();
            }
        });
    }

    private TownDataSource selectSource(boolean isQuery) {
        if (shouldUseSourceA(isQuery)) {
            return null != tableSourceA ? tableSourceA : (tableSourceA = new TownTableADataSource());
        }
        return null != tableSourceB ? tableSourceB : (tableSourceB = new TownTableBDataSource());
    }

    /**
     * 是否使用表A
     *
     * @param isQueryTable 是否为查询；版本相同时查询使用表A，写入使用表B
     * @return 是否使用表A
     */
    private boolean shouldUseSourceA(boolean isQueryTable) {
        boolean result = isQueryTable;
        List<TownTableVersionBean> allVersions = DatabaseManager.getInstance().getTownTableVersionDao().getAllTableVersions();

        if (null != allVersions && allVersions.size() == 2) {
            TownTableVersionBean versionBeanI = allVersions.get("town_a".equals(allVersions.get(0).tableName) ? 0 : 1);
            TownTableVersionBean versionBeanII = allVersions.get("town_b".equals(allVersions.get(0).tableName) ? 0 : 1);

            String townIVerUpper = versionBeanI.version;
            String townIIVerUpper = versionBeanII.version;

            int townIVerUpperNumber = townIVerUpper.matches("\\d+") ? Integer.parseInt(townIVerUpper) : 0;
            int townIIVerUpperNumber = townIIVerUpper.matches("\\d+") ? Integer.parseInt(townIIVerUpper) : 0;

            // Example: A at 5, B at 7. A query gets 5 > 7, false, so it uses B; a save gets 5 < 7,
            // true, so it writes A, the older table.
            if (townIVerUpperNumber != townIIVerUpperNumber) {
                if (isQueryTable) {
                    result = townIVerUpperNumber > townIIVerUpperNumber;
                } else {
                    result = townIVerUpperNumber < townIIVerUpperNumber;
                }
            }
        }
        return result;
    }
}
