/*
 * Feeds SelectorItem labels to a wheel view and styles each row. Every row is 50dp high and full
 * width. The row at the wheel's current index is drawn larger and darker than the others. A null
 * or empty list is shown as no rows.
 */
package com.dortefen.android.hybrid.action.selector;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.android.hybrid.widget.wheel.WheelTextAdapter;
import com.dortefen.android.hybrid.widget.wheel.WheelView;

import java.util.List;

public class SelectorAdapter extends WheelTextAdapter {
    List<SelectorItem> items;
    int itemHeight;

    public SelectorAdapter(Context context, List<SelectorItem> items, WheelView parent) {
        super(context, parent);
        this.items = items;
        // 50dp converted to pixels, for example 100 px on a screen with density 2.0.
        this.itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics());
    }

    public void setItems(List<SelectorItem> items) {
        this.items = items;
        // Notifies the wheel so that it rebuilds its rows from the new list.
        notifyDataChanged();
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (this.items == null || this.items.size() <= 0) {
            return "";
        }
        SelectorItem item = this.items.get(index);
        return item.label;
    }

    @Override
    public boolean configureView(TextView textView, int index, int currentIndex) {
        if (textView != null) {
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            // A view without layout params gets new ones; otherwise the existing ones are changed
            // in place.
            if (lp == null) {
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight));
            } else {
                lp.height = this.itemHeight;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (index == currentIndex) {
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
            } else {
                textView.setGravity(Gravity.CENTER);
                // Only rows away from the current index get vertical padding, using itemPadding
                // from the base adapter.
                textView.setPadding(0, this.itemPadding, 0, this.itemPadding);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            }
            // True tells the caller the view was styled; false is returned only for a null view.
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return (this.items == null || this.items.size() <= 0) ? 0 : this.items.size();
    }
}
