/*
 * Completes a two-stage 3D flip. When the first-half rotation ends, it queues a second rotation
 * that turns the container from edge-on back to flat, and it reports the start and end of that
 * rotation to a RotateInterface. The position value picks the direction: above -1 the turn starts
 * at 90 degrees and the positive callbacks are called; otherwise it starts at -90 and the opposite
 * callbacks are called.
 */
package com.dortefen.commons.animation.rotate;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class DisPlayNextAnimationListener implements Animation.AnimationListener {

	private RotateInterface mRotateInterface;
	private ViewGroup mContainer;
	private final int mPosition;

	// construct the listener with the right parameters
	public DisPlayNextAnimationListener(RotateInterface rotateInterface, ViewGroup container, int position) {
		mPosition = position;
		mContainer = container;
		mRotateInterface = rotateInterface;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// posts the swapping effect ( the SwapViews runnable
		// implemented below )
		mContainer.post(new SwapViews(mPosition));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	// we implement here the swapping views
	private class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			// The pivot is the container's center, measured when the runnable runs, after the
			// first half has finished.
			final float centerX = mContainer.getWidth() / 2.0f;
			// center points - the view will turn about its center
			float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			if (mPosition > -1) {
				// Uses the same 310 depth as the first half in RotationHelper.applyRotation, but
				// passes false rather than true as the final flag.
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
			} else {
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			}
			rotation.setDuration(250);
			// Fill-after holds the flat end state once the 250 ms decelerating turn finishes.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);

			rotation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The ready callbacks fire when the second half starts, and the final
					// callbacks fire when it ends.
					if (mPosition > -1) {
						mRotateInterface.rotateReadyPositive();
					} else {
						mRotateInterface.rotateReadyOpposite();
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mPosition > -1) {
						mRotateInterface.rotatePositive();
					} else {
						mRotateInterface.rotateOpposite();
					}

				}
			});
		}
	}
}
