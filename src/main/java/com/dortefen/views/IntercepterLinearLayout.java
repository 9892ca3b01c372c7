/*
 * A LinearLayout that swallows touches while its view animation runs. It intercepts a motionless
 * release that comes within intervalTime ms of the previous release, so children get ACTION_CANCEL
 * instead of a repeat click. The attribute constructor reads interval_time, default 400, and logs
 * it.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.dortefen.commons.log.LOGGER;

public class IntercepterLinearLayout extends LinearLayout {

	private static final String TAG = IntercepterLinearLayout.class
			.getSimpleName();

	private float downY;

	private boolean isMoved;

	private long lastTapTime;

	private int intervalTime = 400;

	public IntercepterLinearLayout(Context context) {
		super(context);
	}

	public IntercepterLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				new int[] { R.attr.interval_time });
		intervalTime = ta.getInteger(0, 400);
		ta.recycle();
		LOGGER.d(TAG, "mIntervalTime:" + intervalTime);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Animation anim = getAnimation();
		if (anim != null && !anim.hasEnded()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!isMoved) {
				// Any nonzero vertical change marks the gesture as moved; no touch slop applies.
				if (Math.abs(downY - ev.getY()) > 0) {
					isMoved = true;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isMoved = false;
			break;
		case MotionEvent.ACTION_UP:
			long cur = System.currentTimeMillis();
			// Releases at 1000 and 1300 ms are 300 apart; under 400, the second is intercepted.
			if (cur - lastTapTime < intervalTime  && !isMoved) {
				lastTapTime = cur;
				return true;
			}
			lastTapTime = cur;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
