/*
 * A GridView that, after each layout pass and each draw, hands its first and last visible
 * positions to moveDataWindow of a CacheManyImageAdapter. Any other adapter type is ignored, and
 * so is a CacheManyImageAdapter whose getListCount is zero or less.
 */
package com.dortefen.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dortefen.commons.picture.list.CacheManyImageAdapter;

public class CashGridViewMany extends GridView {
	/** 
     * 构造函数 
     * @param context
     */  
    public CashGridViewMany(Context context) {  
        super(context);  
    } 
  
    /** 
     * 构造函数 
     * @param context 
     * @param attrs 
     */  
    public CashGridViewMany(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    /** 
     * 构造函数 
     * @param context 
     * @param attrs 
     * @param defStyle 
     */  
    public CashGridViewMany(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    } 
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Runs after super.onLayout so the visible positions already reflect the new layout.
    	moveDataWindow();
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// Repeated on every draw so the adapter keeps receiving the current visible range between
    	// layouts.
    	moveDataWindow();
    }
    /**
     * 重置有效数据点
     */
    private void moveDataWindow(){
    	ListAdapter adapter = getAdapter();
    	if(adapter!=null && adapter instanceof CacheManyImageAdapter){
    		CacheManyImageAdapter imageAdapter = (CacheManyImageAdapter) adapter; 
    		// With no items there is no visible range worth reporting, so the adapter is not
    		// called.
    		if(imageAdapter.getListCount() <= 0){
    			return;
    		}
    		imageAdapter.moveDataWindow(getFirstVisiblePosition(), getLastVisiblePosition());
    	}
    }
}
