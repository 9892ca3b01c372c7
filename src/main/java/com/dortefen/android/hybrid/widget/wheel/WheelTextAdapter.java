/*
 * Supplies the text rows of a WheelView: a subclass gives the item count and each item's text, and
 * the wheel's list adapter calls getItemView for every visible row. getItemView reuses a TextView
 * when one is handed in, sets its text, and lets configureView style it against the wheel's
 * current item. The notify methods just ask the owning wheel to rebind its rows.
 */
package com.dortefen.android.hybrid.widget.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * WheelView的文字项适配器：子类给出条目数与每项文字，可在configureView中按是否选中设置样式
 */
public abstract class WheelTextAdapter {

    protected final Context context;
    protected final WheelView parent;
    /** 未选中项的上下留白 */
    protected int itemPadding;

    protected WheelTextAdapter(Context context, WheelView parent) {
        this.context = context;
        this.parent = parent;
        // 10 dp converted to pixels with the screen density, for example 20 px at density 2.0; the
        // int cast drops any fraction.
        this.itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * @return true表示已设置好样式
     */
    public boolean configureView(TextView textView, int index, int currentIndex) {
        // The default styles nothing and returns false, so getItemView applies itemPadding; an
        // override returning true takes over padding and styling for that row.
        return false;
    }

    View getItemView(int index, View convertView) {
        // A recycled row is reused only when it is a TextView, and it keeps whatever a previous
        // configureView set, so an override should set every property it changes.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setText(getItemText(index));
        // Passing the wheel's current index lets an override style the current row differently
        // from the rest.
        if (!configureView(textView, index, parent.getCurrentItem())) {
            textView.setPadding(0, itemPadding, 0, itemPadding);
        }
        return textView;
    }

    /**
     * Both notify methods do the same thing: the wheel's adapter rebinds its rows and reads the
     * item count again.
     */
    public void notifyDataChanged() {
        parent.refresh();
    }

    public void notifyDataInvalidated() {
        parent.refresh();
    }
}
