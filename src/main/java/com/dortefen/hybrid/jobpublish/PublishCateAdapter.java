/*
 * Renders a list of PublishDefaultCateBean rows and toggles their selection on tap, in either
 * single-select or multi-select mode. getView binds each row, stores the row's bean and position
 * as view tags, and attaches one shared click listener. That listener reads the tags back, calls
 * toggleSelection, and passes the outcome code to an OnCateClickListener. Selection state is kept
 * in two places that must stay in step: each bean's selected flag and the caller's selectedList,
 * which the adapter changes in place. In multi-select mode, selectedPosition marks the highlighted
 * row; taps set it, and so do the select…ById methods.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class PublishCateAdapter extends ArrayAdapter<PublishDefaultCateBean> {

    /**
     * Outcome codes returned by toggleSelection and passed to onCateClick. RESULT_UNCHANGED is
     * also what a multi-select, non-area tap yields at the limit, because that branch only shows a
     * toast.
     */
    public static final int RESULT_UNCHANGED = 10;//不做任何操作
    public static final int RESULT_ADDED_SINGLE = 11;//单选模式下添加
    public static final int RESULT_REMOVED = 12;//单选模式下删除

    public static final int RESULT_ADDED = 13;//多选模式下添加
    public static final int RESULT_REMOVED_CHILD = 14;//多选模式下删除
    public static final int RESULT_BLOCKED = 15;//多选模式下不可选择或删除

    private Context mContext;
    private List<PublishDefaultCateBean> items;
    private boolean multiSelect;
    private Drawable checkedIcon;
    private Drawable activeIcon;
    /**
     * Compared for equality with selectedList.size() before each add; a list size is never
     * negative, so a negative limit such as this -1 is never reached.
     */
    private int mMaxCount = -1;
    /**
     * The constructor replaces this with the caller's list by reference, so every add and remove
     * here is visible to the caller.
     */
    private List<PublishDefaultCateBean> selectedList = new ArrayList<PublishDefaultCateBean>();
    private PublishDefaultCateBean clickedBean;
    /**
     * -1 means no row is highlighted; getView checks for it before comparing with the row
     * position.
     */
    private int selectedPosition = -1;
    private String mType;

    public PublishCateAdapter(Context mContext, List<PublishDefaultCateBean> items, List<PublishDefaultCateBean> selectedList, int maxCount, String type, boolean multiSelect) {
        super(mContext, 2131821166, items);
        this.mContext = mContext;
        this.multiSelect = multiSelect;
        this.items = items;
        this.selectedList = selectedList;
        mMaxCount = maxCount;
        activeIcon = this.mContext.getResources().getDrawable(2131231305);
        checkedIcon = this.mContext.getResources().getDrawable(2131231348);
        mType = type;
        // Must run in the constructor so that onClickListener exists before getView attaches it to
        // any row.
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // These tag keys must match the ones getView writes at the end of binding; a view
                // that getView never finished binding has no tags here.
                clickedBean = (PublishDefaultCateBean) view.getTag(2131361795);
                int position = (int) view.getTag(2131361796);

                // Toggles before notifying, so selectedList and the bean's flag already reflect
                // the result when the listener sees it.
                int result = toggleSelection(clickedBean, position);

                if (null != clickListener) {
                    clickListener.onCateClick(view, clickedBean, position, result);
                }
            }
        };
    }

    /**
     * Acts only in multi-select mode with typeCate. It highlights the first row whose id matches;
     * if nothing matches, selectedPosition stays as it was and no refresh happens.
     */
    public void selectPrimaryById(String id) {
        if (multiSelect && PublishType.typeCate.equals(mType) && null != items)
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equals(id)) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                    break;
                }
            }
    }

    /**
     * Same as selectPrimaryById, but only for typeArea lists.
     */
    public void selectSecondaryById(String id) {
        if (multiSelect && PublishType.typeArea.equals(mType) && null != items)
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equals(id)) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                    break;
                }
            }
    }

    /**
     * Applies a tap to one bean and returns one of the RESULT_ codes. For example, in single mode
     * with mMaxCount 3 and three beans selected, tapping an unselected bean shows the limit toast
     * and returns RESULT_UNCHANGED. Tapping a selected bean removes it and returns RESULT_REMOVED.
     */
    public int toggleSelection(PublishDefaultCateBean test, int position) {
        int result = RESULT_UNCHANGED;
        if (multiSelect) {
            // In multi-select mode the highlight moves to the tapped row even when the tap is then
            // blocked.
            selectedPosition = position;
            if (!test.selected) {
                if (PublishType.typeArea.equals(mType)) {
                    // In area mode only row 0 can be added; tapping row 3, for instance, returns
                    // RESULT_BLOCKED and leaves the selection unchanged.
                    if (position != 0) {
                        result = RESULT_BLOCKED;
                    } else if (selectedList.size() == mMaxCount) {
                        ToastUtils.showToast(mContext, "最多只能选择" + mMaxCount + "条");
                        result = RESULT_BLOCKED;
                    } else {
                        test.selected = true;
                        selectedList.add(test);
                        // getView matches multi-select rows against parentId, so an added area
                        // bean with no parent falls back to its own id and can still light up its
                        // own row.
                        if (StringUtils.isEmpty(test.parentId))
                            test.parentId = test.id;
                        result = RESULT_ADDED;
                    }
                } else {
                    // A row that has children acts as a group header in multi-select mode and
                    // cannot itself be selected.
                    if (null != test.sublist && test.sublist.size() > 0)
                        result = RESULT_BLOCKED;
                    else if (selectedList.size() == mMaxCount)
                        ToastUtils.showToast(mContext, "最多只能选择" + mMaxCount + "条");
                    else {
                        test.selected = true;
                        selectedList.add(test);
                        result = RESULT_ADDED;
                    }
                }
            } else {
                // Once selected, area rows and rows with children cannot be deselected from here;
                // only childless, non-area rows return RESULT_REMOVED_CHILD.
                if (PublishType.typeArea.equals(mType) || (null != test.sublist && test.sublist.size() > 0)) {
                    result = RESULT_BLOCKED;
                } else {
                    test.selected = false;
                    selectedList.remove(test);
                    result = RESULT_REMOVED_CHILD;
                }
            }
            // Refreshes even on a blocked tap, because the highlighted row may have moved.
            notifyDataSetChanged();
        } else {
            if (test.selected) {
                result = RESULT_REMOVED;
                test.selected = false;
                selectedList.remove(test);
                notifyDataSetChanged();
            } else if (selectedList.size() == mMaxCount) {
                ToastUtils.showToast(mContext, "最多只能选择" + mMaxCount + "条");
            } else {
                result = RESULT_ADDED_SINGLE;
                test.selected = true;
                selectedList.add(test);
                notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * Cached on each row view under its own tag key, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        RelativeLayout root;
        TextView title;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(2131492941, parent, false);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.publish_dialog_item_root);
            holder.title = convertView.findViewById(R.id.publish_dialog_item_title);
            holder.icon = convertView.findViewById(R.id.publish_dialog_item_icon);
            convertView.setTag(2131361794, holder);
        }

        // Read back from the tag for recycled views as well as new ones.
        holder = (ViewHolder) convertView.getTag(2131361794);
        // For a missing list, an out-of-range position or a null item, the view is returned as
        // inflated or recycled, keeping whatever content and click tags it had before.
        if (null == items || (null != items && (position > items.size() - 1 || items.get(position) == null))) {
            return convertView;
        }

        boolean isPosition = false;
        PublishDefaultCateBean item = items.get(position);
        holder.title.setText(item.text);
        /*设置根布局背景活动状态*/
        convertView.setBackgroundResource(multiSelect ? 2131231317 : 2131231339);
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(2131100372));
        holder.title.setTextColor(mContext.getResources().getColor(2131100067));
        if (multiSelect && -1 != selectedPosition && selectedPosition == position) {
            isPosition = true;
            convertView.setBackgroundResource(2131100237);
            holder.icon.setImageDrawable(activeIcon);
        }

        // Marks the row as checked when it matches any selected bean; the loop stops at the first
        // match.
        if (null != selectedList && selectedList.size() > 0)
            for (int i = 0; i < selectedList.size(); i++) {
                PublishDefaultCateBean selectedCate = selectedList.get(i);
                // In multi-select mode the row id is compared with each selected bean's parentId,
                // so a parent row shows as checked when any selected child names it. Single-select
                // mode compares ids directly.
                String selectId = multiSelect ? selectedCate.parentId : selectedCate.id;
                boolean isLeaf = false;
                List<PublishDefaultCateBean> sublist = item.sublist;
                // In multi-select, non-area mode, a childless row compares against the selected
                // bean's own id instead, and it always shows the checked icon even when
                // highlighted.
                if (multiSelect && !PublishType.typeArea.equals(mType) && (null == sublist || (null != sublist && sublist.size() < 1))) {
                    selectId = selectedCate.id;
                    isLeaf = true;
                }
                if (item.id.equals(selectId)) {
                    // Sets the flag as a side effect of drawing but never clears it here; flags
                    // are cleared only in toggleSelection.
                    item.selected = true;
                    if (multiSelect && isPosition) {
                        holder.icon.setImageDrawable(activeIcon);
                    } else
                        holder.icon.setImageDrawable(checkedIcon);

                    if (isLeaf)
                        holder.icon.setImageDrawable(checkedIcon);

                    // Only single-select mode changes the title colour of a selected row.
                    if (!multiSelect)
                        holder.title.setTextColor(mContext.getResources().getColor(2131100082));
                    break;
                }
            }
        // The shared click listener reads these tags to find the bean and position that were
        // tapped.
        convertView.setTag(2131361795, item);
        convertView.setTag(2131361796, position);
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    private OnCateClickListener clickListener;
    private View.OnClickListener onClickListener;

    public void setOnCateClickListener(OnCateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped view, bean, position and the RESULT_ code that toggleSelection returned.
     */
    public interface OnCateClickListener {
        void onCateClick(View button, PublishDefaultCateBean clickedBean, int position, int result);
    }
}
