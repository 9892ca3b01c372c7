/*
 * A two-level picker: a left list of parent entries, a right list of their sub entries, and a
 * horizontal bar of chosen entries with a count text that also acts as the confirm button. Call
 * setMaxCount, then setData; setData fills the parent data, the id-to-parent map and the chosen
 * list, fills in missing names, and then calls setupAdapters. When the type is area, sub entries
 * come from an asynchronous area load instead of the parent's sublist, and results are merged back
 * into subItems and the chosen list. Clicking the count text turns the chosen list into a JSON
 * array string and hands it to the OnSelectListener.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.sift.AreaLoadTask.AreaCallback;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishViewMiddle extends LinearLayout implements View.OnClickListener {
    private ListView parentList;

    /**
     * The value is passed to both PublishCateAdapter constructors in setupAdapters and shown as
     * the denominator of the count, so set it before setData.
     */
    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    /**
     * Hidden in init and made visible only once subItems has rows.
     */
    private ListView subList;

    private String selectedSubText; // last clicked subitem text

    private PublishCateAdapter parentAdapter;

    /**
     * Replaced by nestedBean.data in setData; the parent adapter is built on whatever list it
     * holds when setupAdapters runs.
     */
    private List<PublishDefaultCateBean> data = new ArrayList<>();

    private PublishCateAdapter subAdapter;

    private PublishSelectedAdapter selectedAdapter;

    private RelativeLayout selectedContainer;

    private RecyclerView selectedRecycler;

    private TextView selectedCountText;

    /**
     * Stays 0 until setMaxCount is called.
     */
    private int maxCount;

    /**
     * Copied from nestedBean.type in setData; matching PublishType.typeArea switches sub entries
     * to asynchronous area loading and changes the JSON shape.
     */
    private String type;

    /**
     * Parent id to parent entry, filled in setData and used to find a parent's sublist from a
     * child's parentId; a repeated id keeps the later entry.
     */
    private HashMap<String, PublishDefaultCateBean> cateMap = new HashMap<>();

    private boolean autoOpenStatus = false;

    private List<PublishDefaultCateBean> selectedItems = new ArrayList<>();

    /**
     * Rows of the right list; it is only cleared and refilled, never reassigned, so the list given
     * to subAdapter stays the one that changes.
     */
    private List<PublishDefaultCateBean> subItems = new ArrayList<>();

    /**
     * Holds the latest area load so cancelTasks can stop it.
     */
    private CityAreaLoadTask areaLoadTask;

    private AreaNamesLoadTask cityNameTask;

    public PublishViewMiddle(Context context) {
        super(context);
        init(context);
    }

    public PublishViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // PublishViewMiddle 启动
    private void init(Context context) {
        // Posts a usage log action each time the view is built, before any layout work.
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "PublishViewMiddle")
                .post();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so the findViewById calls below search its children.
        inflater.inflate(R.layout.publish_view_middle_layout, this, true);
        parentList = findViewById(R.id.publish_cate_left_list);
        subList = findViewById(R.id.publish_cate_right_list);
        selectedContainer = findViewById(R.id.publish_cate_select_layout);
        subList.setVisibility(GONE);
        selectedCountText = findViewById(R.id.txt_selected_num);
        selectedRecycler = findViewById(R.id.publish_sort_selected_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        selectedRecycler.setLayoutManager(manager);
        // The count text is the confirm button; onClick handles it.
        selectedCountText.setOnClickListener(this);
    }

    /**
     * Clears the selected flag on the first entry with this id in the parent data; sub entries are
     * searched only when no parent matches. selectedItems itself is left unchanged.
     */
    public void unselectById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        boolean foundInParent = false;
        for (int i = 0; i < data.size(); i++) {
            PublishDefaultCateBean bean = data.get(i);
            if (bean.id.equals(id)) {
                bean.selected = false;
                foundInParent = true;
                break;
            }
        }
        if (!foundInParent) {
            for (int i = 0; i < subItems.size(); i++) {
                PublishDefaultCateBean bean = subItems.get(i);
                if (bean.id.equals(id)) {
                    bean.selected = false;
                    break;
                }
            }
        }
    }

    /**
     * Builds the chosen, parent and sub adapters and restores saved selections between them; the
     * restore loop calls parentAdapter.selectPrimaryById, so the parent adapter must exist first.
     */
    public void setupAdapters(final Context context) {
        selectedAdapter = new PublishSelectedAdapter(selectedItems, getContext());
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemActionListener(new PublishSelectedAdapter.OnItemActionListener() {
            @Override
            public void onAction(View view, int index, int type) {
                if (index < selectedItems.size()) {
                    PublishDefaultCateBean first = selectedItems.get(index);
                    first.selected = false;
                    // Action type 1 refreshes only the parent list, 2 refreshes both lists, and
                    // any other type refreshes neither, though the entry is still removed.
                    if (type != 1) {
                        if (type == 2) {
                            subAdapter.notifyDataSetChanged();
                            parentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        parentAdapter.notifyDataSetChanged();
                    }
                    // The entry is read before removal so its id is still available to
                    // unselectById below.
                    selectedItems.remove(index);
                    selectedAdapter.notifyDataSetChanged();
                    setSelectedNum(context);
                    unselectById(first.id);
                }
            }
        });
        parentAdapter = new PublishCateAdapter(context, data, selectedItems, maxCount, type, true);
        parentList.setAdapter(parentAdapter);
        parentAdapter.setOnCateClickListener(new PublishCateAdapter.OnCateClickListener() {
            @Override
            public void onCateClick(View view, PublishDefaultCateBean bean, int position, int type) {
                // Type 15 loads areas for the clicked parent or copies data[position].sublist into
                // the right list; other types reload areas (area type only), then refresh the
                // count and the right list.
                if (type == 15) {
                    if (PublishType.typeArea.equals(PublishViewMiddle.this.type)) {
                        loadAreas(context, bean.id, false);
                    } else {
                        PublishDefaultCateBean p = data.get(position);
                        if (p != null && p.sublist != null) {
                            subItems.clear();
                            subItems.addAll(p.sublist);
                            subAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (PublishType.typeArea.equals(PublishViewMiddle.this.type)) {
                        loadAreas(context, bean.id, false);
                    }
                    setSelectedNum(context);
                    subAdapter.notifyDataSetChanged();
                }
                // For areas the load is still pending here, so this check sees the old rows; the
                // load callback repeats it.
                if (subItems.size() != 0 && subList.getVisibility() != VISIBLE) {
                    subList.setVisibility(VISIBLE);
                }
            }
        });
        // Each non-parent saved entry reloads its parent's children. subItems is cleared on every
        // pass, so with two saved children under different parents the right list ends up showing
        // the last one's siblings.
        if (selectedItems != null && selectedItems.size() > 0) {
            for (PublishDefaultCateBean bean : selectedItems) {
                if (!bean.isParent) {
                    if (PublishType.typeArea.equals(type)) {
                        loadAreas(context, bean.parentId, true);
                    } else {
                        subItems.clear();
                        PublishDefaultCateBean p = cateMap.get(bean.parentId);
                        if (p != null) {
                            subItems.addAll(p.sublist);
                        }
                        parentAdapter.selectPrimaryById(bean.parentId);
                    }
                }
            }
        }
        // Created after the restore loop, which is why that loop refills subItems without
        // notifying a sub adapter.
        subAdapter = new PublishCateAdapter(context, subItems, selectedItems, maxCount, type, false);
        subList.setAdapter(subAdapter);
        subAdapter.setOnCateClickListener(new PublishCateAdapter.OnCateClickListener() {
            @Override
            public void onCateClick(View view, PublishDefaultCateBean bean, int position, int type) {
                if (subItems == null || subItems.isEmpty()) {
                    return;
                }
                if (position >= subItems.size()) {
                    return;
                }
                PublishDefaultCateBean subItem = subItems.get(position);
                selectedSubText = subItem.text;
                setSelectedNum(context);
                selectedAdapter.notifyDataSetChanged();
                parentAdapter.notifyDataSetChanged();
                // Scrolls to the last chip, so after a pick the newest chosen entry is visible.
                selectedRecycler.scrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
        // Sets the initial count and hides the bar when nothing is chosen.
        setSelectedNum(context);
    }

    private OnSelectListener selectListener;

    /**
     * Runs a CityAreaLoadTask for one parent id. The callback turns each AreaBean into a child
     * entry whose parentId is that id, copies names onto chosen entries with the same id, and
     * replaces subItems. A null result empties the right list. With fillText the parent is
     * highlighted by id.
     */
    private void loadAreas(final Context context, final String id, final boolean fillText) {
        areaLoadTask = new CityAreaLoadTask(context, new AreaCallback() {
            @Override
            public void onAreasReady(List<AreaBean> areas) {
                if (areas == null) {
                    subItems.clear();
                    subAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    List<PublishDefaultCateBean> subs = new ArrayList<>();
                    for (AreaBean area : areas) {
                        PublishDefaultCateBean sub = new PublishDefaultCateBean(null);
                        sub.id = area.getId();
                        sub.isParent = false;
                        sub.parentId = id;
                        sub.text = area.getName();
                        subs.add(sub);
                        for (PublishDefaultCateBean selected : selectedItems) {
                            if (selected.id.equals(sub.id)) {
                                selected.text = sub.text;
                            }
                        }
                    }
                    subItems.clear();
                    subItems.addAll(subs);
                    subAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                    if (subItems.size() != 0 && subList.getVisibility() != VISIBLE) {
                        subList.setVisibility(VISIBLE);
                    }
                    if (fillText) {
                        parentAdapter.selectSecondaryById(id);
                    }
                }
            }
        });
        areaLoadTask.execute(id);
    }

    /**
     * Cancels any running name lookup, then starts one for the given entries, copied into an array
     * for execute.
     */
    private void fillCityNames(final Context context, List<PublishDefaultCateBean> blanks) {
        if (blanks != null && !blanks.isEmpty()) {
            AsyncTaskUtils.cancelTaskInterrupt(cityNameTask);
            cityNameTask = new AreaNamesLoadTask(context, new AreaNamesLoadTask.AreaNamesCallback() {
                @Override
                public void onAreasLoaded(List<PublishDefaultCateBean> areas) {
                    for (PublishDefaultCateBean bean : areas) {
                        for (PublishDefaultCateBean selected : selectedItems) {
                            if (selected.id.equals(bean.id)) {
                                selected.text = bean.text;
                            }
                        }
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            });
            PublishDefaultCateBean[] params = new PublishDefaultCateBean[blanks.size()];
            for (int i = 0; i < params.length; i++) {
                params[i] = blanks.get(i);
            }
            cityNameTask.execute(params);
        }
    }

    /**
     * Fills empty names of chosen entries from the local city table; lookup exceptions are
     * swallowed. Entries still without a name are passed to fillCityNames.
     */
    private void fillMissingTexts(final Context context) {
        List<PublishDefaultCateBean> blanks = new ArrayList<>();
        CityBean cityBean = null;
        for (PublishDefaultCateBean itemBean : selectedItems) {
            if (!TextUtils.isEmpty(itemBean.text)) {
                continue;
            }
            try {
                cityBean = DatabaseClient.getInstance().getCityDAO().getCityById(itemBean.id);
            } catch (Exception e) {
            }
            if (cityBean != null) {
                itemBean.text = cityBean.getName();
                Log.e("PublishViewMiddle", "itemBean.text:" + itemBean.text + ";id:" + itemBean.id);
            }
            if (TextUtils.isEmpty(itemBean.text)) {
                blanks.add(itemBean);
            }
        }
        if (!blanks.isEmpty()) {
            // names not found locally are loaded asynchronously
            fillCityNames(context, blanks);
        }
    }

    /**
     * Cancels only the area load and drops its reference.
     */
    public void cancelTasks() {
        AsyncTaskUtils.cancelTaskInterrupt(areaLoadTask);
        areaLoadTask = null;
    }

    // shows the selected count, hides the bar when nothing is selected
    private void setSelectedNum(Context context) {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedContainer.setVisibility(VISIBLE);
            selectedCountText.setText(String.format(context.getResources().getString(R.string.publish_chosen_num), selectedItems.size() + "/" + maxCount));
        } else {
            selectedContainer.setVisibility(GONE);
        }

    }

    /**
     * Empties the right list and hides it; no adapter is notified here.
     */
    public void clearSubItems() {
        subItems.clear();
        subList.setVisibility(GONE);
    }

    /**
     * Entry point. Null or empty data returns before type, cateMap and the adapters are set. With
     * extend true the existing chosen entries are kept and defaultSelectedCate is ignored; with
     * false the chosen list is reset to those defaults.
     */
    public void setData(final Context context, final PublishNestedBean nestedBean, boolean extend) {
        this.data = nestedBean.data;
        this.autoOpenStatus = nestedBean.autoOpenStatus == 1;
        if (data == null || (data != null && data.size() < 1)) {
            return;
        }
        for (PublishDefaultCateBean it : data) {
            String key = it.id;
            cateMap.put(key, it);
        }
        type = nestedBean.type;
        if (!extend) {
            selectedItems.clear();
        }
        // A category picker with default picks shows the right list at once, since a child is
        // already chosen.
        if (PublishType.typeCate.equals(nestedBean.type)) {
            if (nestedBean.defaultSelectedCate != null && nestedBean.defaultSelectedCate.size() != 0) {
                subList.setVisibility(View.VISIBLE);
            }
        }
        if (!extend && nestedBean.defaultSelectedCate != null) {
            selectedItems.addAll(nestedBean.defaultSelectedCate);
        }
        // Names are filled before the adapters bind, so local names show on first draw; names
        // loaded later refresh the chosen adapter themselves.
        fillMissingTexts(context);
        setupAdapters(context);
        if (autoOpenStatus) {
            // Posted so it runs after the list has laid out its rows; with no rows getChildAt
            // returns null and the exception is logged.
            parentList.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View firstChild = parentList.getChildAt(0);
                        firstChild.performClick();
                    } catch (Exception e) {
                        LOGGER.e(e);
                    }
                }
            });
        }
    }

    /**
     * The first pick is always added. Later picks are ignored when the bean's first sub entry is
     * already chosen, and refused with a toast once 5 entries exist (size above 4), a cap that
     * does not use maxCount.
     */
    public void addSelected(Context context, PublishDefaultCateBean cateBean) {
        if (cateBean == null) {
            return;
        }
        if (selectedItems.size() < 1) {
            addSelectedItem(context, cateBean);
        } else {
            for (PublishDefaultCateBean itemBean : selectedItems) {
                if (cateBean.sublist != null && cateBean.sublist.size() != 0 && itemBean.id.equals(cateBean.sublist.get(0).id)) {
                    return;
                }
            }
            if (selectedItems.size() > 4) {
                ToastUtils.showToast(context, "最多只能选择5条");
                return;
            }
            addSelectedItem(context, cateBean);
        }
    }

    /**
     * Adds the bean's first sub entry as a chosen entry and shows its siblings. cateBean.id must
     * be a key in cateMap, since that parent's sublist fills the right list.
     */
    private void addSelectedItem(Context context, PublishDefaultCateBean cateBean) {
        if (cateBean == null) {
            return;
        }
        if (cateBean.sublist == null || cateBean.sublist.size() == 0) {
            return;
        }
        PublishDefaultCateBean itemBean = cateBean.sublist.get(0);
        selectedItems.add(itemBean);
        subItems.clear();
        PublishDefaultCateBean cate = cateMap.get(cateBean.id);
        subItems.addAll(cate.sublist);
        selectedAdapter.notifyDataSetChanged();
        subAdapter.notifyDataSetChanged();
        parentAdapter.notifyDataSetChanged();
        setSelectedNum(context);
        if (subItems.size() != 0 && subList.getVisibility() != VISIBLE) {
            subList.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to WmdaAgent before the id is checked.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.txt_selected_num) {
            String data = buildResultJson();
            if (selectListener != null) {
                selectListener.onResult(data);
            }
        }
    }

    /**
     * Returns a JSON array with one object per chosen entry, or "" when nothing is chosen or a
     * JSONException occurs. For areas, cityid is the entry's own id for a parent and its parentId
     * for a child, so a child with id 12 under parent 3 gives cityid 3 and id 12. Other types
     * carry id, parentId and ext instead.
     */
    private String buildResultJson() {
        if (selectedItems == null || selectedItems.size() < 1) {
            return "";
        }
        try {
            JSONArray outer = new JSONArray();
            JSONObject obj;
            for (PublishDefaultCateBean bean : selectedItems) {
                obj = new JSONObject();
                if (PublishType.typeArea.equals(type)) {
                    // NOTE: for location, parent is the city
                    obj.put("isParent", bean.isParent);
                    obj.put("text", bean.text);
                    if (bean.isParent) {
                        obj.put("cityid", bean.id);
                        obj.put("id", bean.id);
                    } else {
                        obj.put("cityid", bean.parentId);
                        obj.put("id", bean.id);
                    }
                } else {
                    obj.put("isParent", bean.isParent);
                    obj.put("text", bean.text);
                    obj.put("id", bean.id);
                    obj.put("parentId", bean.parentId);
                    obj.put("ext", bean.ext);
                }
                outer.put(obj);
            }
            return outer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * Receives the JSON array string from buildResultJson, or "" when nothing is chosen.
         */
        void onResult(String result);
    }

}
