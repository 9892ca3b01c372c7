/*
 * A full-size overlay holding one centered loading indicator. It forwards AnimationControl calls
 * to that indicator, starts or stops the animation whenever its visibility changes, and consumes
 * every touch so views beneath it receive none. The indicator is built once by initView from the
 * constructor, either as a LoadingView2 or inflated from loading_view_layout, and loadingView
 * keeps the control for it.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * text/layout
 * 
 */
public class NativeLoadingLayout extends RelativeLayout implements
		AnimationControl {

	private static final int TYPE_LAYOUT = 0x01;
	private static final int TYPE_TEXT = 0x02;
	private static final int TYPE_ANIMATED_TEXT = 0x03;

	private int loadingType = TYPE_LAYOUT;
	private AnimationControl loadingView;

	public NativeLoadingLayout(Context context) {
		this(context, null);
	}

	public NativeLoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with this as parent, without attaching, gives the child RelativeLayout params. The
	 * view with id loadingView must implement AnimationControl. Centering comes after addView
	 * because addView supplies default RelativeLayout params to a view that has none.
	 */
	private void initView(Context context) {

		View loadingLayout = null;

		if (loadingType == TYPE_ANIMATED_TEXT) {
			LoadingView2 loadingView2 = new LoadingView2.LoadingViewBuilder()
					.setType(1).build(
							context);
			loadingView = loadingView2;
			loadingLayout = loadingView2.getView();
		} else if (loadingType == TYPE_TEXT) {
			LoadingView2 loadingView2 = new LoadingView2.LoadingViewBuilder()
					.setType(0).build(context);
			loadingView = loadingView2;
			loadingLayout = loadingView2.getView();
		} else {
			loadingLayout = LayoutInflater.from(context).inflate(
					R.layout.loading_view_layout, this, false);
			AnimationControl loadingView = (AnimationControl) loadingLayout
					.findViewById(R.id.loadingView);
			this.loadingView = loadingView;
		}
		addView(loadingLayout);

		// 居中
		if (loadingLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) loadingLayout.getLayoutParams())
					.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
	}

	@Override
	public void startAnimation() {
		loadingView.startAnimation();
	}

	@Override
	public void stopAnimation() {
		loadingView.stopAnimation();
	}

	/**
	 * Only a LoadingView2 accepts text; otherwise the call does nothing.
	 */
	public void setText(String text) {
		if (loadingView instanceof LoadingView2) {
			((LoadingView2) loadingView).setText(text);
		}
	}

	/**
	 * Falls back to a new detached TextView so callers never get null, but text set on that view
	 * is not shown.
	 */
	public TextView getTextView() {
		if (loadingView instanceof LoadingView2
				&& ((LoadingView2) loadingView).getView() instanceof TextView) {
			return (TextView) ((LoadingView2) loadingView).getView();
		} else {
			return new TextView(getContext());
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// The superclass applies the visibility first; only VISIBLE, INVISIBLE and GONE then start
		// or stop the indicator.
		super.setVisibility(visibility);
		switch (visibility) {
		case View.VISIBLE:
			startAnimation();
			break;
		case View.INVISIBLE:
		case View.GONE:
			stopAnimation();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 消费所有触摸事件
		return true;
	}
}
