/*
 * Builds a vertical item in code, with a badge above a title and both centred. setData stores the
 * TableInfo, and refresh redraws the title, badge, enabled state and colour from it; setSelected
 * repaints only the title colour. A click reports the current data and the index fixed at
 * construction to the listener, if one was given.
 */
package com.dortefen.town.supportor.widget.tabLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo;

/**
 * One tab of the bottom bar: its title, and a count badge when showCount is above 0. The selected
 * tab is drawn in the accent colour.
 */
public class TabItemView extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFFF552E;

    public interface OnTabClickListener {
        void onItemClicked(TableInfo tableInfo, int index);
    }

    private final TextView titleView;
    private final TextView badgeView;
    private TableInfo data;
    private int index;

    public TabItemView(Context context, TableInfo info, int index, final OnTabClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        badgeView = new TextView(context);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(COLOR_SELECTED);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.index = index;
        setData(info);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads data when the click happens, so a later setData or refresh changes
                    // what is reported, while the index stays fixed.
                    listener.onItemClicked(data, TabItemView.this.index);
                }
            }
        });
    }

    public TableInfo getTabItemData() {
        return data;
    }

    public void setData(TableInfo info) {
        this.data = info;
        refresh(info);
    }

    public void refresh(TableInfo info) {
        // Returns without redrawing on null; setData has already stored the null by then.
        if (info == null) {
            return;
        }
        this.data = info;
        // The tabs set their name only; a title, when given, is shown instead.
        titleView.setText(info.tableTitle != null ? info.tableTitle : info.tableName);
        badgeView.setText(String.valueOf(info.showCount));
        // The badge shows only above 0: a showCount of 3 shows "3", while 0 or -1 hides it.
        badgeView.setVisibility(info.showCount > 0 ? VISIBLE : GONE);
        // Either condition is enough: enabled when isEnabled is set or when flag equals
        // DEFAULT_STATE.
        setEnabled(info.isEnabled || info.flag == TableInfo.DEFAULT_STATE);
        // Reapplies the colour from the current selected state, so a refresh keeps the selection
        // colour.
        titleView.setTextColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection changes only the title colour; the badge keeps its accent background either
        // way.
        titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
