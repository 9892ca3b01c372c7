/*
 * Lists the children of one parent area, or the stations of one subway line, loaded through the
 * database client in a background task. The constructor and onRefresh take PID, the position
 * string, the total name and the entry action from a Bundle. initView and onRefresh start an
 * AreaLoadTask, which first cancels any earlier one, and the task's result replaces the adapter's
 * items. Tapping a row sends "select" to the listener with the row's dir name, its name and the
 * unchanged position string, plus a combined ID for subway entries. onDestroy cancels any load
 * still held.
 */
package com.dortefen.sift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.sift.base.PageContainer;
import com.dortefen.sift.base.PageController;
import com.dortefen.utils.ActivityClassNames;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class SubwayAreaPage extends PageController implements View.OnClickListener {

    private static final String TAG = "SubwayAreaThrController";
    private Context mContext;
    private String pid;
    private String itemPosition;
    private String totalName;
    private ListView listView;
    private SiftAreaAdapter adapter;
    private SiftProfession.SiftActionEnum enterAction;
    private AreaLoadTask loadTask;

    public SubwayAreaPage(Context context, PageContainer area, Bundle args) {
        super(area);
        this.mContext = context;
        // The bundle is read directly here, so callers must pass a non-null one.
        pid = args.getString("PID");
        itemPosition = args.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS");
        totalName = args.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME");
        enterAction = (SiftProfession.SiftActionEnum) args.getSerializable("SIFT_ENTER_ACTION");
    }

    @Override
    public void initView() {
        View v = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sift_areas_page, null);
        listView = (ListView) v.findViewById(R.id.listview);
        v.findViewById(R.id.top_left).setVisibility(View.VISIBLE);
        // itemPosition must be set here. Its part count picks both background and row level: "3"
        // gives a bottom-corner list at LEVEL_SECOND, "3_5" the header style at LEVEL_THIRD. More
        // than two parts keeps the layout's own background and gives a level the adapter has no
        // case for.
        String[] split = itemPosition.split("_");
        updateBackground(v, split.length);
        adapter = new SiftAreaAdapter(mContext, split.length);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Loads only with a parent id; enterAction must then be non-null, because its toString is
        // called.
        if (!TextUtils.isEmpty(pid)) {
            loadAreas(enterAction.toString(), pid);
        }

        mView = v;
    }

    private void updateBackground(View view, int length) {
        if (length == 1) {
            view.findViewById(R.id.list)
                    .setBackgroundResource(
                            R.drawable.sift_bg_list_bottom_corner);
        } else if (length == 2) {
            view.findViewById(R.id.list)
                    .setBackgroundResource(
                            R.drawable.sift_bg_list_top_header_bottom_normal);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);

            AreaBean selectedBean = (AreaBean) parent.getAdapter().getItem(position);
            if (!TextUtils.isEmpty(fullPath) && "1,9".equals(fullPath)) {
                ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuposition2", selectedBean.getName());
            }
            Bundle args = new Bundle();
            String dirname = selectedBean.getDirname();
            args.putString("DIR_NAME", dirname);
            if (SiftProfession.SiftActionEnum.SUBWAY == enterAction) {
                // The id joins the parent and the row: pid "12" and row id "34" give "12_34".
                args.putString("ID", pid + "_" + selectedBean.getId());
            }
            if (!TextUtils.isEmpty(pid)) {
                args.putString("PID", pid);
            }

            if (!TextUtils.isEmpty(totalName)) {
                String className = ActivityClassNames.getClassName(mContext);
                if ("com.dortefen.activity.searcher.SearchResultsActivity".equals(className) || "com.dortefen.activity.searcher.SubCateResultActivity".equals(className)) {
                    ActionLogUtils.writeActionLogNC(mContext, "searchresult", "sift", totalName, selectedBean.getName());
                } else {
                    ActionLogUtils.writeActionLogNC(mContext, "list", "sift", totalName, selectedBean.getName());
                }

            } else {
                String className = ActivityClassNames.getClassName(mContext);
                if ("com.dortefen.activity.searcher.SearchResultsActivity".equals(className) || "com.dortefen.activity.searcher.SubCateResultActivity".equals(className)) {
                    ActionLogUtils.writeActionLogNC(mContext, "searchresult", "sift", mContext.getResources().getString(R.string.base_area_dist_sift),
                            selectedBean.getName());
                } else {
                    ActionLogUtils.writeActionLogNC(mContext, "list", "sift", mContext.getResources().getString(R.string.base_area_dist_sift),
                            selectedBean.getName());
                }
            }

            String[] posArr = itemPosition.split("_");
            // Writes the extra "subwayitem" log only for positions with at least two parts whose
            // first part is "1".
            if (posArr != null && posArr.length > 1) {
                if ("1".equals(posArr[0])) {
                    ActionLogUtils.writeActionLogNC(mContext, "list", "subwayitem");
                }
            }

            args.putSerializable("SIFT_ENTER_ACTION", enterAction);
            // The position string is forwarded as received, not extended with the clicked row.
            args.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", itemPosition);

            args.putString("NAME", selectedBean.getName());

            getListener().handleAction(SubwayAreaPage.this, "select", args);

        }
    };


    @Override
    public void onRefresh(Bundle args) {
        // A refresh reloads data only; the adapter level and background chosen in initView stay as
        // they were. args must be non-null here.
        pid = args.getString("PID");
        itemPosition = args.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS");
        totalName = args.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME");
        enterAction = (SiftProfession.SiftActionEnum) args.getSerializable("SIFT_ENTER_ACTION");
        if (!TextUtils.isEmpty(pid)) {
            loadAreas(enterAction.toString(), pid);
        }
    }

    /**
     * params are the action name followed by the parent id. Any earlier task is cancelled first,
     * so loadTask holds only the latest load.
     */
    private void loadAreas(String... params) {
        cancelLoad();
        loadTask = new AreaLoadTask();
        loadTask.execute(params);
    }

    private void cancelLoad() {
        AsyncTaskUtils.cancelTaskInterrupt(loadTask);
        // Clearing the field makes a later cancelLoad, from onDestroy or the next load, skip a
        // task that was already dealt with.
        loadTask = null;
    }

    // Loads the child areas or subway stations of the given parent id
    private class AreaLoadTask extends
            ConcurrentAsyncTask<String, Object, List<AreaBean>> {
        @Override
        protected List<AreaBean> doInBackground(String[] params) {
            return runQuery(params);
        }

        @Override
        protected void onPostExecute(List<AreaBean> result) {
            updateAdapter(result);
        }

        /**
         * The first bean of the result gets the parent's dir name and id written over its own, so
         * that row carries the parent's identity. The list must not be empty, since get(0) is
         * called unguarded.
         */
        private List<AreaBean> queryAreas(String id, String dirName, String name) {
            List<AreaBean> areas = DatabaseClient.getInstance().getAreaDAO().getAreaList(id, true, false, name, dirName);
            AreaBean bean = areas.get(0);
            if (bean != null) {
                bean.setDirname(dirName);
                bean.setId(id);
            }
            return areas;
        }

        protected List<AreaBean> runQuery(String... params) {
            List<AreaBean> areas = null;
            AreaBean oldBean = null;

            // params[0] is matched against the enum's toString. AREAR queries only when the
            // looked-up parent has a non-empty id, dir name and name, and returns null otherwise.
            // SUBWAY fetches the station list for params[1]. Any other action yields null.
            if (SiftProfession.SiftActionEnum.AREAR.toString().equals(params[0])) {
                oldBean = DatabaseClient.getInstance().getAreaDAO().findArea(params[1]);
                if (oldBean != null) {
                    String id = oldBean.getId();
                    String dirName = oldBean.getDirname();
                    String name = oldBean.getName();
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(dirName) && !TextUtils.isEmpty(name)) {
                        return queryAreas(id, dirName, name);
                    }
                }
            } else if (SiftProfession.SiftActionEnum.SUBWAY.toString().equals(params[0])) {
                // 地铁列表
                areas = DatabaseClient.getInstance().getSubwayDao().getSubwayList(params[1]);
            }
            return areas;
        }

        protected void updateAdapter(List<AreaBean> result) {
            // A null result leaves the current rows in place.
            if (result != null) {
                List items = (List) result;
                adapter.setItems(items);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending load so it cannot update the adapter after the page is gone.
        cancelLoad();
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);

        LOGGER.d("58", "v id = " + view.getId());
        // Only R.id.back is handled here; this page does not set up a top back button.
        switch (view.getId()) {
            case R.id.back:
                onBack();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onBack() {
        return getListener().handleAction(this, "back", null);
    }
}
