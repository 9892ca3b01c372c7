/*
 * Turns an index into a row view for WheelView: subclasses supply the item count and the text, and
 * getItem inflates or reuses a row and sets its text. An index outside the items gives null, which
 * WheelView replaces with an empty Space, so rows before the first item and after the last stay
 * blank.
 */
package com.dortefen.hybrid.view.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a wheel, each a view inflated from itemResource whose itemTextResource TextView shows
 * getItemText(index).
 */
public abstract class WheelTextAdapter {
    protected final Context context;
    private final int itemResource;
    private final int itemTextResource;

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // The row may itself be the TextView; otherwise the TextView is looked up by
        // itemTextResource. If none is found, the row is returned with no text set.
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        if (text != null) {
            text.setText(getItemText(index));
        }
        return view;
    }
}
