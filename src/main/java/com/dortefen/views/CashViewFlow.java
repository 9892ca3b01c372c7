/*
 * A ViewFlow that, after every layout and draw pass, tells a CacheOneImageAdapter to keep only the
 * items around the selected position. The window follows the selection through scrolling without a
 * separate listener; other adapter types are left alone.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.dortefen.commons.picture.list.CacheOneImageAdapter;

public class CashViewFlow extends ViewFlow {

    public CashViewFlow(Context context, int sidebuffer) {
        super(context, sidebuffer);
    }

	public CashViewFlow(Context context) {
		super(context);
	}

	public CashViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Running after super.onLayout means the selected position reflects the new layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		moveDataWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		moveDataWindow();
	}
	
	/**
	 * The window is [selected-1, selected+1] clamped to the list. With 5 items, selection 0 gives
	 * (0,1), 2 gives (1,3) and 4 gives (3,4); a single item gives (0,0). An empty list is skipped.
	 */
	protected void moveDataWindow(){
		Adapter adapter = getAdapter();
		if(null!=adapter && adapter instanceof CacheOneImageAdapter){
			CacheOneImageAdapter cacheOneImageAdapter = (CacheOneImageAdapter) adapter;
			// 移动数据窗口
			if(cacheOneImageAdapter.getListCount()>0){
				int selIndex = getSelectedItemPosition();
				int fromIndex = selIndex-1;
				if(fromIndex<0){
					fromIndex = 0;
				}
				int toIndex = cacheOneImageAdapter.getListCount();
				toIndex = selIndex+1<toIndex?selIndex+1:toIndex-1;
				cacheOneImageAdapter.moveDataWindow(fromIndex, toIndex);
			}
		}
	}
}
