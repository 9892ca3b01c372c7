/*
 * Shows the first page of the area or subway sift flow and routes clicks either deeper or back to
 * the listener. Arguments read from a Bundle in the constructor and in onRefresh fill the fields
 * that initView and onShow use: the area list, the underscore-joined position string, the layout
 * flags and the entry action. onShow styles the list and may forward straight to the next page to
 * restore an earlier selection. A click on an entry with children forwards to a SubwayAreaPage. A
 * click on a leaf sends "select" with its name and position string.
 */
package com.dortefen.sift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.sift.base.PageContainer;
import com.dortefen.sift.base.PageController;
import com.dortefen.utils.ActivityClassNames;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class SiftAreaPage extends PageController implements View.OnClickListener {

    private static final String TAG = "p";
    private String pid;
    private String totalName;
    private SiftProfession.SiftActionEnum enterAction;
    private List<AreaBean> areas;
    private SiftAreaAdapter adapter;
    private String itemPosition;
    /**
     * Cached split of itemPosition; a length of 2 means the saved position already holds a
     * second-level index.
     */
    private String[] positionParts;
    /**
     * One flag per top-tab child; a non-null array is what switches the page into its
     * layout-filter mode.
     */
    private int[] showLayout;
    private ListView listView;
    private boolean hasLayoutFilter;
    /**
     * Compared with i + 1 in initView, so it is a 1-based tab index.
     */
    private int sourceLayout;
    private Context mContext;

    public SiftAreaPage(Context context, PageContainer plist, Bundle bundle) {
        super(plist);
        this.mContext = context;
        readArguments(bundle);
    }

    @Override
    public void initView() {
        View view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sift_areas_page,
                null);
        ViewGroup topTab = (ViewGroup) view.findViewById(R.id.top_tab);
        listView = (ListView) view.findViewById(R.id.listview);

        // Example: with showLayout {1,0,1} and sourceLayout 3, child 1 is hidden and child 2 is
        // made visible. Child 0 is left as inflated. The array must have at least as many entries
        // as topTab has children.
        hasLayoutFilter = showLayout != null;
        if (hasLayoutFilter) {
            view.findViewById(R.id.top_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.top_back).setOnClickListener(this);
            for (int i = 0; i < topTab.getChildCount(); i++) {
                if (showLayout[i] == 0) {
                    topTab.getChildAt(i).setVisibility(View.GONE);
                } else if (i + 1 == sourceLayout) {
                    topTab.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        } else {
            view.findViewById(R.id.top_left).setVisibility(View.VISIBLE);
        }

        // The layout-filter mode uses first-level row styling; otherwise rows take the
        // second-level style.
        adapter = new SiftAreaAdapter(mContext, hasLayoutFilter ? SiftAreaAdapter.LEVEL_FIRST : SiftAreaAdapter.LEVEL_SECOND);
        // Without arguments areas stays null and the adapter keeps its empty list.
        if (areas != null) {
            adapter.setItems(areas);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setVerticalScrollBarEnabled(true);
        mView = view;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);
            AreaBean selected = (AreaBean) parent.getAdapter().getItem(position);

            // The extra position log is written only when the inherited fullPath is exactly "1,9".
            if (!TextUtils.isEmpty(fullPath) && "1,9".equals(fullPath)) {
                ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuposition1", selected.getName());
            }
            if (selected.haschild()) {
                // For AREAR the bean is re-read from the area DAO by id; if that lookup returns
                // null, the click does nothing further.
                if (SiftProfession.SiftActionEnum.AREAR == enterAction) {
                    selected = DatabaseClient.getInstance().getAreaDAO().findArea(selected.getId());
                }

                if (selected != null) {
                    String areaId = selected.getId();
                    // Remembers the clicked id; onShow later sends this pid when it auto-forwards
                    // for AREAR.
                    pid = areaId;
                    String dirName = selected.getDirname();
                    String name = selected.getName();

                    ((SiftAreaAdapter) listView.getAdapter()).setSelectedPosition(position);
                    Bundle args = new Bundle();
                    args.putString("DIR_NAME", dirName);
                    args.putString("PID", areaId);

                    String mPos;
                    // Example: itemPosition "3_5" and a click on row 7 give "3_7". Plain "3" also
                    // gives "3_7". Either way the result has two parts, and any older second index
                    // is replaced.
                    if (positionParts.length == 2) {
                        mPos = itemPosition.split("_")[0] + "_" + position;
                    } else {
                        mPos = itemPosition + "_" + position;
                    }

                    args.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", mPos);
                    args.putSerializable("SIFT_ENTER_ACTION", enterAction);
                    onEvent("forward", args);
                }

            } else {
                Bundle args = new Bundle();
                args.putString("DIR_NAME", selected.getDirname());
                args.putString("NAME", selected.getName());
                // In layout-filter mode a leaf reports only its own row index, such as "4".
                if (hasLayoutFilter) {
                    args.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", position + "");
                } else {
                    String mPos;
                    if (positionParts.length == 2) {
                        mPos = itemPosition.split("_")[0] + "_" + position;
                    } else {
                        mPos = itemPosition + "_" + position;
                    }
                    args.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", mPos);
                }
                args.putSerializable("SIFT_ENTER_ACTION", enterAction);

                // The log label is totalName when present, otherwise the district resource string.
                // Pages under the two search result activities log under "searchresult" instead of
                // "list".
                if (!TextUtils.isEmpty(totalName)) {
                    String className = ActivityClassNames.getClassName(mContext);
                    if ("com.dortefen.activity.searcher.SearchResultsActivity".equals(className) || "com.dortefen.activity.searcher.SubCateResultActivity".equals(className)) {
                        ActionLogUtils.writeActionLogNC(mContext, "searchresult", "sift", totalName, selected.getName());
                    } else {
                        ActionLogUtils.writeActionLogNC(mContext, "list", "sift", totalName, selected.getName());
                    }

                } else {
                    String className = ActivityClassNames.getClassName(mContext);
                    if ("com.dortefen.activity.searcher.SearchResultsActivity".equals(className) || "com.dortefen.activity.searcher.SubCateResultActivity".equals(className)) {
                        ActionLogUtils.writeActionLogNC(mContext, "searchresult", "sift", mContext.getResources().getString(R.string.base_area_dist_sift),
                                selected.getName());
                    } else {
                        ActionLogUtils.writeActionLogNC(mContext, "list", "sift", mContext.getResources().getString(R.string.base_area_dist_sift),
                                selected.getName());
                    }
                }
                // Goes to the listener directly; onEvent's "select" branch does the same call.
                getListener().handleAction(SiftAreaPage.this, "select", args);
            }
        }
    };

    @Override
    public void onShow() {
        // Nothing to style or restore until arguments with an area list have arrived.
        if (areas == null) {
            return;
        }
        boolean hasChildren = false;
        if (SiftProfession.SiftActionEnum.AREAR == enterAction) {
            // The loop starts at index 1, so the entry at index 0 never sets hasChildren.
            for (int i = 1; i < areas.size(); i++) {
                if (areas.get(i).haschild()) {
                    hasChildren = true;
                    break;
                }
            }
            // Only AREAR updates the adapter's flag; SUBWAY sets the local flag but leaves the
            // adapter as it was.
            adapter.setHasChildren(hasChildren);
        } else if (SiftProfession.SiftActionEnum.SUBWAY == enterAction) {
            hasChildren = true;
        }
        boolean showVisitor = showLayout != null;
        if (showVisitor) {
            if (hasChildren) {
                mView.findViewById(R.id.list).setBackgroundResource(
                        R.drawable.sift_bg_list_top_header_bottom);
            } else {
                mView.findViewById(R.id.list)
                        .setBackgroundResource(
                                R.drawable.sift_bg_list_top_header_bottom_normal);
            }
        } else {
            mView.findViewById(R.id.list).setBackgroundResource(
                    R.drawable.sift_bg_list_bottom_corner);
        }
        // Re-splits from the current itemPosition so the restore below works on the latest value.
        positionParts = itemPosition.split("_");

        // Restores a selection when the page is in layout-filter mode with expandable entries or
        // the position has two parts. Example: "2_4" highlights row 4 and forwards areas.get(4).
        // The last part must parse as an integer and be a valid index into areas, or these calls
        // throw.
        if ((showVisitor && hasChildren) || positionParts.length == 2) {
            adapter.setSelectedPosition(Integer.valueOf(positionParts[positionParts.length - 1]));

            //自动跳转
            AreaBean selected = areas.get(Integer.valueOf(positionParts[positionParts.length - 1]));
            Bundle args = new Bundle();
            // For AREAR the forwarded PID is the stored pid, not the re-read bean's id. If the
            // re-read fails, args carry only the action and position. SUBWAY forwards the row's
            // own id.
            if (SiftProfession.SiftActionEnum.AREAR == enterAction) {
                selected = DatabaseClient.getInstance().getAreaDAO().findArea(selected.getId());

                if (selected != null) {
                    String dirName = selected.getDirname();
                    String name = selected.getName();
                    args.putString("DIR_NAME", dirName);
                    args.putString("PID", pid);
                }
            } else if (SiftProfession.SiftActionEnum.SUBWAY == enterAction) {
                String id = selected.getId();
                String dirName = selected.getDirname();
                String name = selected.getName();

                args.putString("DIR_NAME", dirName);
                args.putString("PID", id);

            }

            args.putSerializable("SIFT_ENTER_ACTION", enterAction);
            // Passes itemPosition unchanged, so the next page sees the same number of parts.
            args.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", itemPosition);
            onEvent("forward", args);
        }
    }

    @Override
    public void onRefresh(Bundle args) {
        readArguments(args);
    }

    private void readArguments(Bundle args) {
        // A null bundle leaves every field as it was.
        if (args == null) {
            return;
        }
        pid = args.getString("PID");
        areas = (List<AreaBean>) args.getSerializable("HANDLE_DATA");
        totalName = args.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME");
        sourceLayout = args.getInt("SIFT_SOURCE_LAYOUT");
        showLayout = args.getIntArray("SIFT_SHOW_LAYOUT");
        enterAction = (SiftProfession.SiftActionEnum) args.getSerializable("SIFT_ENTER_ACTION");
        itemPosition = args.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS");
        // An empty or missing position becomes "0", so splitting always yields at least one part.
        if (TextUtils.isEmpty(itemPosition)) {
            itemPosition = "0";
        }
        LOGGER.d(TAG, "mPos:" + itemPosition);
        positionParts = itemPosition.split("_");

        // Before initView the adapter is null and initView applies the data itself. On a refresh
        // the new list replaces the old one and the highlight is cleared.
        if (areas != null && adapter != null) {
            adapter.setItems(areas);
            adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onEvent(String actionType, Bundle args) {
        // Reuses the existing next page through refreshNext when there is one. Otherwise it
        // creates a SubwayAreaPage that carries the same fullPath and pushes it.
        if ("forward".equals(actionType)) {
            if (getNavigator().hasNext(this)) {
                getNavigator().refreshNext(args, this);
            } else {
                SubwayAreaPage subwav = new SubwayAreaPage(mContext, host, args);
                subwav.setFullPath(fullPath);
                getNavigator().pushPage(subwav, false, false);
            }
        } else if ("select".equals(actionType)) {
            getListener().handleAction(this, actionType, args);
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);

        LOGGER.d("58", "v id = " + view.getId());
        // Both the back button and the top back button lead to onBack.
        switch (view.getId()) {
            case R.id.back:
            case R.id.top_back:
                onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBack() {
        // Back handling is left to the listener, and its boolean answer is returned as is.
        return getListener().handleAction(this, "back", null);
    }
}
