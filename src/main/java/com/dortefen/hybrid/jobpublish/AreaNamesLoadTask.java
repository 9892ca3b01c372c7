/*
 * Fills in display names for area items in the background by reading the local area database. For
 * each input item, resolveAreaNames looks up the item's parent area and skips it unless that
 * parent has an id, dirname and name. It then has fillAreaNames load the parent's child areas and
 * copy each matching child's name onto the items gathered so far in mParams. The items are changed
 * in place. onPostExecute hands the list, or null for empty input, to the callback on completion.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class AreaNamesLoadTask extends ConcurrentAsyncTask {
    private Context mContext;
    private List<PublishDefaultCateBean> mParams;
    private AreaNamesCallback callback;

    public interface AreaNamesCallback {
        void onAreasLoaded(List<PublishDefaultCateBean> areaBeans);
    }

    public AreaNamesLoadTask(Context context, AreaNamesCallback callback) {
        mContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Loads the areas below the given parent and copies their names onto the matching params.
     */
    private void fillAreaNames(String id, String dirname, String name) {
        Log.e("jdoe", "JobRequestAreaNamesTask>>areaBeans:id:" + id + ";name:" + name);
        List<AreaBean> areaBeans;

        // The first row is given the parent's own id and dirname. Any item whose id equals the
        // parent id therefore takes that row's name.
        areaBeans = DatabaseClient.getInstance().getAreaDAO().getAreaList(id, true, false, name, dirname);
        if (areaBeans != null && !areaBeans.isEmpty()) {
            AreaBean areaBean = areaBeans.get(0);
            if (areaBean != null) {
                areaBean.setDirname(dirname);
                areaBean.setId(id);
            }

            // 区域名称
            for (PublishDefaultCateBean baseItem : mParams) {
                for (AreaBean bean : areaBeans) {
                    // Every item is checked against every row, so if several rows share an id, the
                    // last one's name wins.
                    if (baseItem.id.equals(bean.getId())) {
                        baseItem.text = bean.getName();
                    }
                }
            }
        }
    }

    protected List<PublishDefaultCateBean> resolveAreaNames(PublishDefaultCateBean... params) {
        // Null or empty input yields null, which is what the callback then receives.
        if (params == null || params.length <= 0) {
            return null;
        }

        AreaBean areaBean;

        // A new list is built on each call, but it holds the caller's objects, so the text set
        // here is visible through the original array too.
        mParams = new ArrayList<>();

        for (PublishDefaultCateBean intentDataItem : params) {
            // The item is added before its lookup, so fillAreaNames can also set the name of the
            // item currently being processed.
            mParams.add(intentDataItem);
            areaBean = DatabaseClient.getInstance().getAreaDAO().findArea(intentDataItem.parentId);
            if (areaBean != null) {
                String id = areaBean.getId();
                String dirname = areaBean.getDirname();
                String name = areaBean.getName();

                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(dirname) || TextUtils.isEmpty(name)) {
                    continue;
                }
                fillAreaNames(id, dirname, name);
            }
        }

        return mParams;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The argument array must really be a PublishDefaultCateBean[], or this cast throws
        // ClassCastException.
        return resolveAreaNames((PublishDefaultCateBean[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyCallback((List<PublishDefaultCateBean>) o);
    }

    protected void notifyCallback(List<PublishDefaultCateBean> areaBeans) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            this.callback.onAreasLoaded(areaBeans);
        }
    }
}
