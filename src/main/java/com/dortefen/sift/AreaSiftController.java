/*
 * Drives a two-column area filter page. The left list shows areas of one level, and the right list
 * shows the children of the left row the user opens. Left rows come from the constructor bundle
 * or, when none are passed, from the database for the current city. Child rows load on a
 * background task that startLoading restarts each time. A click on a selectable row writes an
 * action log and reports "select" to the page listener with the area's dir name and name; back is
 * reported as "back". The arrow view's visibility, set by AreaListAdapter, is how the click
 * listeners tell openable rows from leaf rows.
 */
package com.dortefen.sift;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.sift.base.PageContainer;
import com.dortefen.sift.base.PageController;
import com.dortefen.utils.ActivityClassNames;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class AreaSiftController extends PageController implements View.OnClickListener {
    public static final String NAME = "name";
    public static final String PID_KEY = "pid";
    public static final String POS_KEY = "POS";
    public static final String DIR_NAME_KEY = "dir_name";
    public static final String HANDLE_DATA_KEY = "HANDLE_DATA";
    private static final String TAG = "AreaListController";
    private Context mContext;

    private ListView parentList;
    private ListView allList;

    private AreaListAdapter parentAdapter;
    private AreaListAdapter allAdapter;

    private AreaLoadTask loadTask;
    /**
     * Id of the left-column area whose children fill the right list. It starts from the PID_KEY
     * bundle value and is sent back under PID_KEY on right-column selections.
     */
    private String selectedId;
    /**
     * Position of the left row last clicked. It drives the left highlight and is sent as POS_KEY.
     */
    private int mPos;
    /**
     * Left-column data passed under HANDLE_DATA. When null, initView queries the current city
     * instead.
     */
    private List<AreaBean> areaBeans;

    private AdapterView.OnItemClickListener parentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);
            // Stored before any branch, so a click on the "all" row also updates the position.
            mPos = position;
            Adapter adapter = parent.getAdapter();
            AreaBean item = (AreaBean) adapter.getItem(position);
            // 全部某地
            if (position == 0) {
                // Row 0 is the "all" entry for the current level, so it is selected directly
                // without opening a child list.
                Bundle bundle = new Bundle();
                bundle.putString(DIR_NAME_KEY, item.getDirname());
                bundle.putString(NAME, item.getName());
                // The log label is totalName when the bundle carried one, otherwise the area sift
                // type string. The page tag is "searchresult" when the host activity is one of the
                // two search result classes, otherwise "list". This same block repeats in every
                // selection path.
                if (!TextUtils.isEmpty(totalName)){

                    if (ActivityClassNames
                            .getClassName(mContext).equals(
                                    "com.dortefen.activity.searcher.SearchResultsActivity")||(ActivityClassNames.getClassName(mContext).equals("com.dortefen.activity.searcher.SubCateResultActivity"))) {
                        ActionLogUtils.writeActionLogNC(
                                mContext,
                                "searchresult",
                                "sift", totalName
                                , item.getName());
                    } else {
                        ActionLogUtils.writeActionLogNC(mContext,
                                "list",
                                "sift", totalName,
                                item.getName());
                    }

                }else {
                    if (ActivityClassNames
                            .getClassName(mContext).equals(
                                    "com.dortefen.activity.searcher.SearchResultsActivity")||(ActivityClassNames.getClassName(mContext).equals("com.dortefen.activity.searcher.SubCateResultActivity"))) {
                        ActionLogUtils.writeActionLogNC(
                                mContext,
                                "searchresult",
                                "sift",mContext.getResources().getString(R.string.sift_type_area)
                                , item.getName());
                    } else {
                        ActionLogUtils.writeActionLogNC(mContext,
                                "list",
                                "sift", mContext.getResources().getString(R.string.sift_type_area),
                                item.getName());
                    }
                }
                getListener().handleAction(AreaSiftController.this, "select", bundle);

                return;
            }

            // AreaListAdapter sets the arrow to INVISIBLE for rows with children and GONE for the
            // rest, so not GONE here means the row can be opened.
            View arrow = view.findViewById(R.id.arrow);
            int visibility = arrow.getVisibility();
            if (visibility != View.GONE) {
                // The area is read again from the database by id. If it is missing, nothing
                // changes. If any of its fields is empty, the highlight moves but the right list
                // keeps its old rows.
                AreaBean areaBean = DatabaseClient.getInstance().getAreaDAO().findArea(item.getId());
                if (areaBean != null) {
                    String areaId = areaBean.getId();
                    selectedId = areaId;
                    String dirName = areaBean.getDirname();
                    String name = areaBean.getName();
                    AreaListAdapter areaListAdapter = (AreaListAdapter) parentList.getAdapter();
                    areaListAdapter.setSelectedPosition(mPos);
                    if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(dirName) && !TextUtils.isEmpty(name)) {
                        // Passing three arguments makes AreaLoadTask query the children directly,
                        // without a second lookup.
                        startLoading(areaId, dirName, name);
                    }
                }
            } else {
                // A leaf row is selected directly, the same way as row 0.
                Bundle bundle = new Bundle();
                bundle.putString(DIR_NAME_KEY, item.getDirname());
                bundle.putString(NAME, item.getName());
                if (!TextUtils.isEmpty(totalName)){

                    if (ActivityClassNames
                            .getClassName(mContext).equals(
                                    "com.dortefen.activity.searcher.SearchResultsActivity")||(ActivityClassNames.getClassName(mContext).equals("com.dortefen.activity.searcher.SubCateResultActivity"))) {
                        ActionLogUtils.writeActionLogNC(
                                mContext,
                                "searchresult",
                                "sift", totalName
                                , item.getName());
                    } else {
                        ActionLogUtils.writeActionLogNC(mContext,
                                "list",
                                "sift", totalName,
                                item.getName());
                    }

                }else {
                    if (ActivityClassNames
                            .getClassName(mContext).equals(
                                    "com.dortefen.activity.searcher.SearchResultsActivity")||(ActivityClassNames.getClassName(mContext).equals("com.dortefen.activity.searcher.SubCateResultActivity"))) {
                        ActionLogUtils.writeActionLogNC(
                                mContext,
                                "searchresult",
                                "sift",mContext.getResources().getString(R.string.sift_type_area)
                                , item.getName());
                    } else {
                        ActionLogUtils.writeActionLogNC(mContext,
                                "list",
                                "sift", mContext.getResources().getString(R.string.sift_type_area),
                                item.getName());
                    }
                }

                getListener().handleAction(AreaSiftController.this, "select", bundle);
            }
        }
    };
    private AdapterView.OnItemClickListener allItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);
            AreaBean item = (AreaBean) parent.getAdapter().getItem(position);

            // 不是下拉某地
            if (position != 0) {
                // For rows after the first, the click is dropped only while the arrow view is
                // VISIBLE. AreaListAdapter itself sets only GONE or INVISIBLE. Row 0 always falls
                // through to selection.
                int viewId = R.id.arrow;
                View v = view.findViewById(viewId);
                int visibility = v.getVisibility();
                if (visibility == View.VISIBLE) {
                    return;
                }
            }
            // PID_KEY and POS_KEY are the same keys the constructor reads, so the parent id and
            // left position travel with the selection.
            Bundle bundle = new Bundle();
            bundle.putString(DIR_NAME_KEY, item.getDirname());
            bundle.putString(NAME, item.getName());

            if(!TextUtils.isEmpty(selectedId)) {
                bundle.putString(PID_KEY, selectedId);
            }
            bundle.putInt(POS_KEY, mPos);
            if (!TextUtils.isEmpty(totalName)){

                if (ActivityClassNames
                        .getClassName(mContext).equals(
                                "com.dortefen.activity.searcher.SearchResultsActivity")||(ActivityClassNames.getClassName(mContext).equals("com.dortefen.activity.searcher.SubCateResultActivity"))) {
                    ActionLogUtils.writeActionLogNC(
                            mContext,
                            "searchresult",
                            "sift", totalName
                            , item.getName());
                } else {
                    ActionLogUtils.writeActionLogNC(mContext,
                            "list",
                            "sift", totalName,
                            item.getName());
                }

            }else {
                if (ActivityClassNames
                        .getClassName(mContext).equals(
                                "com.dortefen.activity.searcher.SearchResultsActivity")||(ActivityClassNames.getClassName(mContext).equals("com.dortefen.activity.searcher.SubCateResultActivity"))) {
                    ActionLogUtils.writeActionLogNC(
                            mContext,
                            "searchresult",
                            "sift",mContext.getResources().getString(R.string.sift_type_area)
                            , item.getName());
                } else {
                    ActionLogUtils.writeActionLogNC(mContext,
                            "list",
                            "sift", mContext.getResources().getString(R.string.sift_type_area),
                            item.getName());
                }
            }
            getListener().handleAction(AreaSiftController.this, "select", bundle);
        }
    };

    /**
     * Action log label. When it is null or empty, the label falls back to the area sift type
     * string.
     */
    private String totalName;
    /**
     * 1-based index of the header in all_sifts that opened this page.
     */
    private int sourceLayout;
    /**
     * One flag per header child, where 0 hides that header. It needs at least as many entries as
     * all_sifts has children.
     */
    private int[] showLayout;

    public AreaSiftController(Context context, PageContainer container, Bundle bundle) {
        super(container);
        mContext = context;
        selectedId = bundle.getString(PID_KEY);
        // Bundle.getInt returns 0 when the key is absent, and the adapter never highlights row 0.
        mPos = bundle.getInt(POS_KEY);
        // Unchecked cast: the value must be a serialized List of AreaBean, or null.
        areaBeans = (List<AreaBean>) bundle.getSerializable(SiftInterface.HANDLE_DATA);
        totalName = bundle.getString(SiftInterface.PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME);
        sourceLayout = bundle.getInt(SiftInterface.SOURCE_LAYOUT);
        showLayout = bundle.getIntArray(SiftInterface.SHOW_LAYOUT);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.f_siftpage_tworow_body, null);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.all_sifts);
        // Example: with sourceLayout 2 and showLayout {1,1,0}, child 1 is shown with the select
        // arrow icon and child 2 is hidden. Child 0 keeps its layout visibility.
        for(int i = 0 ; i < container.getChildCount() ; i++){
            if(showLayout[i] == 0 ){
                container.getChildAt(i).setVisibility(View.GONE);
            }else if(i+1 == sourceLayout){
                container.getChildAt(i).setVisibility(View.VISIBLE);
                ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
                ((ImageView)viewGroup.getChildAt(0)).setImageResource(R.drawable.f_selection_icon_selectarrow);
            }
        }
        allList = (ListView) root.findViewById(R.id.rightListView);
        allAdapter = new AreaListAdapter(mContext, false);
        allList.setAdapter(allAdapter);
        allList.setOnItemClickListener(allItemClickListener);

        parentList = (ListView) root.findViewById(R.id.leftListView);
        parentAdapter = new AreaListAdapter(mContext, true);
        parentList.setAdapter(parentAdapter);
        parentList.setOnItemClickListener(parentItemClickListener);
        if(areaBeans != null){
            boolean hasSubItems = false;
            // The loop starts at 1 to skip the "all" row. A single openable row anywhere keeps the
            // two-column layout.
            for (int i = 1; i < areaBeans.size(); i++) {
                if (areaBeans.get(i).haschild()) {
                    hasSubItems = true;
                    break;
                }
            }
            parentAdapter.setSelectedPosition(mPos);
            parentAdapter.setAreas(areaBeans);
            parentAdapter.setHasSubItems(hasSubItems);
            // With no openable rows the page becomes a single list. The root is published as mView
            // before the early return, so no right-column load happens.
            if (!hasSubItems) {
                root.findViewById(R.id.sift_leftlist_layout).setBackgroundResource(R.drawable.f_common_cnt);
                root.findViewById(R.id.radio_horder).setVisibility(View.GONE);
                parentList.setVerticalScrollBarEnabled(true);
                mView = root;
                return;
            }
        }else{
            // Fallback path: the current city's areas are queried on the calling thread. If the
            // city is missing or incomplete, the left list stays empty. setHasSubItems is not
            // called here, so the left column keeps its no-sub-items styling.
            String key = ActivityUtils.getSetCityId(mContext);
            CityBean cityBean = DatabaseClient.getInstance().getCityDAO().getCityById(key);
            String id = "";
            String dirName = "";
            String name = "";
            if (cityBean != null) {
                id = cityBean.getId();
                dirName = cityBean.getDirname();
                name = cityBean.getName();
            }
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(dirName) && !TextUtils.isEmpty(name)) {
                List<AreaBean> result = queryAreas(id, dirName, name);
                parentAdapter.setSelectedPosition(mPos);
                parentAdapter.setAreas(result);
            }
        }
        // Restores the right column for an area opened earlier. With one argument, the task first
        // looks up the area by id.
        if(!TextUtils.isEmpty(selectedId)){
            startLoading(selectedId);
        }
        // The inflated root becomes the page view on this exit and on the single-list exit above.
        mView =  root;

    }

    private void startLoading(String...params){
        // Cancelling first means only the latest request can fill the right column.
        cancelLoading();
        loadTask = new AreaLoadTask();
        loadTask.execute(params);
    }

    /**
     * The first row from getAreaList stands for "all" of the parent and is given the parent's id
     * and dir name, so selecting it filters by the parent itself.
     */
    private List<AreaBean> queryAreas(String id, String dirName, String name){
        List<AreaBean> list = DatabaseClient.getInstance().getAreaDAO().getAreaList(id, true, false, name, dirName);
        AreaBean allItem = list.get(0);
        if (allItem != null) {
            allItem.setDirname(dirName);
            allItem.setId(id);
        }
        List<String> ids = new ArrayList<String>();
        // 把对应关系理顺
        for (AreaBean _item : list) {
            ids.add(_item.getId());
        }
        if (ids.size() == 0) {
            return list;
        }

        // Flags are applied by index, so hasChildList must return them in the same order as ids.
        List<Boolean> hasChild = DatabaseClient.getInstance().getAreaDAO().hasChildList(ids);
        if (hasChild != null && hasChild.size() > 0) {
            for (int i = 0; i < hasChild.size(); i++) {
                list.get(i).setHaschild(hasChild.get(i));
            }
        }
        return list;
    }

    private void cancelLoading() {
        AsyncTaskUtils.cancelTaskInterrupt(loadTask);
        loadTask = null;
    }
    /**
     * Loads a right-column list off the main thread. The result of doInBackground reaches
     * showAreas through onPostExecute.
     */
    private class AreaLoadTask extends ConcurrentAsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            return resolveAreas((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAreas((List<AreaBean>) result);
        }

        /**
         * Patches the "all" row the same way as the outer queryAreas but does not fill child
         * flags. Right-column rows keep haschild as getAreaList returned it.
         */
        private List<AreaBean> queryAreas(String id, String dirName, String name){
            List<AreaBean> list = DatabaseClient.getInstance().getAreaDAO().getAreaList(id, true, false, name, dirName);
            AreaBean allItem = list.get(0);
            if (allItem != null) {
                allItem.setDirname(dirName);
                allItem.setId(id);
            }
            return list;
        }

        protected List<AreaBean> resolveAreas(String... param) {
            // Three params are id, dir name and name. Any other count takes param[0] as an area id
            // and resolves its fields first, and returns null when the area is missing or any
            // field is empty.
            if(param.length == 3) {
                return queryAreas(param[0], param[1], param[2]);
            }
            AreaBean areaBean = DatabaseClient.getInstance().getAreaDAO().findArea(param[0]);
            if(areaBean != null){
                String id = areaBean.getId();
                String dirname = areaBean.getDirname();
                String name = areaBean.getName();
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(dirname) && !TextUtils.isEmpty(name)) {
                    return queryAreas(id, dirname, name);
                }
            }
            return null;
        }
        protected void showAreas(List<AreaBean> beans) {
            // A null result leaves the right column showing its previous rows.
            if(beans != null){
                allAdapter.setAreas(beans);
                allAdapter.setSelectedPosition(mPos);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops any pending child load when the page is destroyed.
        cancelLoading();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        LOGGER.d("58", "v id = " + v.getId());
        switch (v.getId()) {
        case R.id.filter_title_back:
            onBack();
            break;
        }
    }

    @Override
    public boolean onBack() {
        // The listener's return value tells the caller whether back was consumed.
        return getListener().handleAction(this, "back", null);
    }

    /**
     * Renders AreaBean rows for either column: parentLevel selects left-column styling. The arrow
     * view's visibility records whether a row can be opened.
     */
    class AreaListAdapter extends BaseAdapter {
        private List<AreaBean> areaBeans;
        private Context mContext;
        private boolean parentLevel;
        /**
         * Only affects left-column colours and backgrounds.
         */
        private boolean hasSubItems;
        /**
         * Row highlighted in the left column. Row 0 is never highlighted, and the right column
         * ignores this value.
         */
        private int selectedPos;
        private Resources mResources;

        public AreaListAdapter(Context context, boolean parentLevel) {
            mContext = context;
            this.parentLevel = parentLevel;
            areaBeans = new ArrayList<AreaBean>();
            mResources = mContext.getResources();
        }

        public void setHasSubItems(boolean hasSubItems) {
            this.hasSubItems = hasSubItems;
        }

        public void setAreas(List<AreaBean> lists) {
            // Keeps the caller's list itself rather than a copy.
            areaBeans = lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areaBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return areaBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View parentView;
            ViewHolder viewHolder;
            // Views are inflated once, and their children are cached in a ViewHolder tag for
            // recycled rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                parentView = inflater.inflate(R.layout.f_siftpage_tworow_listitem, null);
                viewHolder.nameView = (TextView) parentView.findViewById(R.id.item_name);
                viewHolder.arrowView = (ImageView) parentView.findViewById(R.id.arrow);
                viewHolder.itemBackground = parentView.findViewById(R.id.listitem_layout);
                parentView.setTag(viewHolder);
            } else {
                parentView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (parentLevel) {
                if (hasSubItems) {
                    // Example: with selectedPos 3, row 3 gets the selected background, while row 0
                    // keeps the normal one even when selectedPos is 0.
                    if (selectedPos == position && position != 0) {
                        viewHolder.itemBackground.setBackgroundResource(R.drawable.f_common_cnt_listitem_selected);
                    } else {
                        viewHolder.itemBackground.setBackgroundResource(R.drawable.f_common_cnt_listitem);
                    }
                    viewHolder.nameView.setTextColor(mResources.getColor(R.color.common_font_highlight));
                } else {
                    if (selectedPos == position && position != 0) {
                        viewHolder.itemBackground.setBackgroundResource(R.drawable.f_common_cnt_listitem_selected);
                    } else {
                        viewHolder.itemBackground.setBackgroundResource(R.drawable.f_common_cnt_listitem_norow_default);
                    }
                    viewHolder.nameView.setTextColor(mResources.getColor(R.color.common_font_blue));
                }
            } else {
                viewHolder.itemBackground.setBackgroundResource(R.drawable.f_common_listitem_norow_selector);
                viewHolder.nameView.setTextColor(mResources.getColor(R.color.common_font_blue));
            }

            viewHolder.nameView.setText(((AreaBean) getItem(position)).getName());

            // Row 0 and childless rows get GONE, and openable rows get INVISIBLE. The arrow is
            // therefore never drawn, but its visibility is what the click listeners read.
            if (position == 0 || !((AreaBean) getItem(position)).haschild()) {
                viewHolder.arrowView.setVisibility(View.GONE);
            } else {
                viewHolder.arrowView.setVisibility(View.INVISIBLE);
            }

            return parentView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are skipped instead of being passed on to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public void setSelectedPosition(int pos) {
            // Redraws the rows so the highlight moves immediately.
            selectedPos = pos;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView nameView;
            ImageView arrowView;
            View itemBackground;
        }
    }
}
