package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.os.Parcelable;

/**
 * An item of the asymmetric grid: how many columns and rows it covers, and its view type.
 */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();

    int getItemType();
}
