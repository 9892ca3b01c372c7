/*
 * A LinearLayout that passes each size change to an optional OnResizeListener after the superclass
 * has handled it; with no listener set, nothing is reported. On the first layout, oldw and oldh
 * are 0.
 */
package com.dortefen.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ObservSizeLayout extends LinearLayout {

	private OnResizeListener resizeListener;

	public void setOnResizeListener(OnResizeListener resizeListener) {
		this.resizeListener = resizeListener;
	}
	
	public interface OnResizeListener{		
		public void onResize(int w, int h, int oldw, int oldh);
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ObservSizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public ObservSizeLayout(Context context) {
        super(context);
    }

	public ObservSizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener may be replaced or cleared at any time; it is read anew on each change.
		if(resizeListener != null){
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}

}
