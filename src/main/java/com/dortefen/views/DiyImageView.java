/*
 * An image view that, in CENTER_CROP mode, replaces the image matrix with a uniform scale fitting
 * the drawable's width to the content width; every other scale type and a null drawable draw as
 * usual.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.RecycleImageView;

public class DiyImageView extends RecycleImageView {
	private static final String TAG = "DiyImageView";

	public DiyImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DiyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiyImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		Matrix matrix = new Matrix();

		if (drawable != null) {
			// The scale comes from widths alone: a 200 px wide drawable in a view 400 px wide
			// after padding gives 2.0 on both axes. With no translation the image is aligned at
			// the content's top-left, and any height difference is not centered.
			if (ImageView.ScaleType.CENTER_CROP == getScaleType()) {
				int dwidth = drawable.getIntrinsicWidth();
				int dheight = drawable.getIntrinsicHeight();
				int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
				int vheight = getHeight() - getPaddingTop()
						- getPaddingBottom();
				LOGGER.d(TAG, "dwidth=" + dwidth + " ,dheight=" + dheight
						+ ",vwidth=" + vwidth + ",vheight=" + vheight);
				float scale;
				scale = (float) vwidth / (float) dwidth;
				matrix.setScale(scale, scale);
				// Changes the matrix returned by getImageMatrix in place rather than calling
				// setImageMatrix, then draws through super.onDraw and returns so the draw below is
				// skipped.
				getImageMatrix().set(matrix);
				super.onDraw(canvas);
				return;

			}
			
		}
		super.onDraw(canvas);
	}
}
