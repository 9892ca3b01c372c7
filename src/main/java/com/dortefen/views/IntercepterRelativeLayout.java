/*
 * A RelativeLayout that consumes all touches while its view animation is running. It intercepts a
 * release with no vertical movement that comes within intervalTime ms of the previous release,
 * which cancels the children's click. intervalTime is 400 unless the interval_time attribute sets
 * it.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class IntercepterRelativeLayout extends RelativeLayout {
	
    private float downY;

	private boolean isMoved;

	private long lastTapTime;

	private int intervalTime = 400;
	
	public IntercepterRelativeLayout(Context context) {
		super(context);
	}

	public IntercepterRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				new int[] { R.attr.interval_time });
		intervalTime = ta.getInteger(0, 400);
		ta.recycle();
		}
	
	public IntercepterRelativeLayout(Context context, AttributeSet attrs,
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
				// Any nonzero change in Y counts, so even a tiny drift lets the release through.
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
			// lastTapTime is updated on every release, so each fast tap in a chain is measured
			// against the one just before it.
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
