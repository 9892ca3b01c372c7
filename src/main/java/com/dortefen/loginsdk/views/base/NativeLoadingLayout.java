/*
 * RelativeLayout that hosts the loading panel layout and drives its RotateLoadingView from
 * visibility: becoming VISIBLE starts the spinner, and GONE or INVISIBLE stops it. It consumes
 * every touch it receives, so taps on the panel do not reach views behind it.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

public class NativeLoadingLayout extends RelativeLayout {

	private RotateLoadingView loadingView;
	public NativeLoadingLayout(Context context) {
        this(context, null);
    }
	
	public NativeLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
	
	private void initView(Context context) {
		// The panel is inflated with this view as the parent for its layout params, but attached
		// by hand with addView.
		View root = LayoutInflater.from(context).inflate(R.layout.sapi_sdk_login_loading_panel ,this,false);
		loadingView = root.findViewById(R.id.loadingView);
		addView(root);
	}
	
	public void startLoading() {
		loadingView.startLoading();
	}
	
	public void stopLoading() {
		loadingView.stopLoading();
	}
	
	public TextView getTextView() {
		TextView textView = new TextView(getContext());
		return textView;
	}
	
	public void setText(String text){
		
	}
	
	@Override
	public void setVisibility(int visibility) {
	    super.setVisibility(visibility);
        switch (visibility) {
        case View.GONE:
        case View.INVISIBLE:
            stopLoading();
            break;
        case View.VISIBLE:
            startLoading();
            break;
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return true;
	}

}
