/*
 * Subclasses give the count, a title view per index and an optional indicator, and observers
 * registered here hear each notifyDataSetChanged call through one shared DataSetObservable.
 */
package com.dortefen.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies a CommonNavigator with its titles and its indicator (null for none).
 */
public abstract class CommonNavigatorAdapter {
    /**
     * Android's DataSetObservable throws on a null or already-registered observer, and on
     * unregistering one it does not hold; notifyChanged calls onChanged on every registered
     * observer.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /** Rebuilds the navigator's titles. */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
