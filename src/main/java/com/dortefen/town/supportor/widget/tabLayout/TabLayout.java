/*
 * Tabs are appended through setTableItemInfo, each taking the next index, and clicks on any tab
 * are forwarded to the bar's one listener. The listener is read when a click happens, so it may be
 * set after tabs are added. selectTab records the index and updates the selected state of every
 * tab.
 */
package com.dortefen.town.supportor.widget.tabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar: a row of TabItemViews, one per TableInfo added, in order.
 */
public class TabLayout extends LinearLayout {
    private final List<TabItemView> items = new ArrayList<>();
    private TabItemView.OnTabClickListener listener;
    private int selectedIndex = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTableItemClickedListener(TabItemView.OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTableItemInfo(TableInfo info) {
        // Writes the position into the passed TableInfo, so the third info added gets tabIndex 2;
        // the same value becomes the view's fixed index.
        info.tabIndex = items.size();
        TabItemView item = new TabItemView(getContext(), info, items.size(), new TabItemView.OnTabClickListener() {
            @Override
            public void onItemClicked(TableInfo tableInfo, int index) {
                if (listener != null) {
                    listener.onItemClicked(tableInfo, index);
                }
            }
        });
        items.add(item);
        // Width 0 with weight 1 splits the bar evenly; with four tabs each gets a quarter.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public List<TabItemView> getListTabItemViews() {
        // Returns the internal list itself, not a copy.
        return items;
    }

    public TabItemView getTabItemView(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks the tab at index as selected and the others not. */
    public void selectTab(int index, boolean isUserClick) {
        // Out-of-range indexes, including -1, change nothing, and selectedIndex keeps its old
        // value.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == index);
        }
    }
}
