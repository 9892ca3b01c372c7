/*
 * A HackedListView whose onMeasure discards the incoming height spec and passes AT_MOST
 * Integer.MAX_VALUE >> 2, so the list measures tall enough for its rows.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;

public class NestedListView extends HackedListView {
	public NestedListView(Context context) {
		super(context);
	}

	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
