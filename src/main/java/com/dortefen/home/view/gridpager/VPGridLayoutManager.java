/*
 * Grid layout manager that gives smooth scrollers a unit scroll direction toward a target
 * position, and logs rather than rethrows exceptions raised while adding child views.
 */
package com.dortefen.home.view.gridpager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;

public class VPGridLayoutManager extends GridLayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider{
	private final static String TAG = "VPGridLayoutManager";
	/**
	 * Mirrors reverseLayout only when set through the four-argument constructor; the other
	 * constructors leave it false.
	 */
	private boolean mShouldReverseLayout = false;
	public VPGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public VPGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
		mShouldReverseLayout = reverseLayout;
	}

	public VPGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public PointF computeScrollVectorForPosition(int targetPosition) {
		// With no children there is no reference position, so null is returned.
		if (getChildCount() == 0) {
			return null;
		}
		final int firstChildPos = getPosition(getChildAt(0));
		// A target before the first laid-out child gives -1 and one after it gives 1; reverse
		// layout flips the sign, e.g. target 2 with first child 5 gives 1 when reversed.
		final int direction = targetPosition < firstChildPos != mShouldReverseLayout
				? -1 : 1;
		if (getOrientation() == HORIZONTAL) {
			return new PointF(direction, 0);
		} else {
			return new PointF(0, direction);
		}
	}

	@Override
	public void addView(View child, int index) {
		try {
			super.addView(child, index);
		} catch (Exception e) {
			LOGGER.e(TAG, "addView", e);
		}
	}

	@Override
	public void addDisappearingView(View child, int index) {
		try {
			super.addDisappearingView(child, index);
		} catch (Exception e) {
			LOGGER.e(TAG, "addDisappearingView", e);
		}
	}

}
