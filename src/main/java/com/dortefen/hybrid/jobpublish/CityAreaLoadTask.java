/*
 * Loads a list of areas from the local database in the background and hands it to an
 * AreaLoadTask.AreaCallback. With three strings, queryAreas treats them as city id, dirname and
 * name and queries directly. Otherwise, the first string is taken as an area id: its record must
 * belong to the city stored in PublicPreferencesUtils and have all three fields set, and then that
 * record's own id, dirname and name drive the same query. Any failed lookup or check delivers
 * null.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.sift.AreaLoadTask;

import java.util.List;

public class CityAreaLoadTask extends ConcurrentAsyncTask {

    private Context mContext;
    private AreaLoadTask.AreaCallback callback;

    public CityAreaLoadTask(Context context, AreaLoadTask.AreaCallback callback) {
        mContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * The first row returned is overwritten with the given id and dirname before the list is
     * returned.
     */
    private List<AreaBean> queryAreaList(String cityId, String cityPingying, String cityName) {
        List<AreaBean> areaBeans = DatabaseClient.getInstance().getAreaDAO().getAreaList(cityId, true, false, cityName, cityPingying);
        if (areaBeans != null && !areaBeans.isEmpty()) {
            AreaBean areaBean = areaBeans.get(0);
            if (areaBean != null) {
                areaBean.setDirname(cityPingying);
                areaBean.setId(cityId);
            }
        }
        return areaBeans;
    }

    protected List<AreaBean> queryAreas(String... params) {
        // params must not be empty. Any length other than 3 uses only params[0].
        if (params.length == 3) {
            return queryAreaList(params[0], params[1], params[2]);
        } else {
            AreaBean areaBean = DatabaseClient.getInstance().getAreaDAO().findArea(params[0]);
            if (areaBean != null) {
                String id = areaBean.getId();
                String dirname = areaBean.getDirname();
                String name = areaBean.getName();
                // 根据区县id查询城市id
                String cityId = areaBean.getPid();
                // 区域须属于当前城市
                if (!PublicPreferencesUtils.getCityId().equals(cityId)) {
                    return null;
                }
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(dirname) || TextUtils.isEmpty(name)) {
                    return null;
                }
                return queryAreaList(id, dirname, name);
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return queryAreas((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyCallback((List<AreaBean>) o);
    }

    protected void notifyCallback(List<AreaBean> areaList) {
        // The callback is invoked without a null check, so the constructor must receive a non-null
        // one.
        callback.onAreasReady(areaList);
    }

}
