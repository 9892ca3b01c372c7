/*
 * Contract for list row holders: createView inflates a row and caches its views, then bind fills
 * them from one item of type T.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.zenvelor.model.IVideoItem;

public interface ItemViewHolder<T extends IVideoItem> {

    public void bind(T item);

    public View createView(Context context, LayoutInflater inflater, ViewGroup parent);
}
