/*
 * A FrameLayout that ignores all touches while a view animation on it is running. It also takes
 * over the release of a motionless tap that comes within intervalTime ms of the previous release,
 * so children miss rapid repeat taps. intervalTime is 400 unless set by the interval_time
 * attribute.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 模仿LinearLayout做出的拦截处理
 * 
 */
public class IntercepterFrameLayout extends FrameLayout {

	private float downY;

	private boolean isMoved;

	private long lastTapTime;

	private int intervalTime = 400;

	public IntercepterFrameLayout(Context context) {
		super(context);
	}

	public IntercepterFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				new int[] { R.attr.interval_time });
		intervalTime = ta.getInteger(0, 400);

		ta.recycle();
	}

	public IntercepterFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				new int[] { R.attr.interval_time });
		intervalTime = ta.getInteger(0, 400);

		ta.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Animation anim = getAnimation();
		// Returning true without calling super consumes the event, so nothing inside reacts until
		// the animation has ended.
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
			// With 400 ms, releases at 1000 and 1300 ms are 300 apart, so the second is
			// intercepted and children get ACTION_CANCEL. Every release updates lastTapTime.
			if (cur - lastTapTime < intervalTime && !isMoved) {
				lastTapTime = cur;
				return true;
			}
			lastTapTime = cur;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
