/*
 * Text view that paints a pill-shaped filled background in a settable colour behind its text,
 * rebuilding the paint on every draw so a colour change shows after the next invalidate.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 1.可支持，背景圆角，设置统一的背景色-不设置时默认 #19FF552E
 */

public class WubaRoundedBgTextView extends TextView {

	private Paint paint; // 画笔
	private int bgColor = Color.parseColor("#19FF552E");// 背景色
	private int strokeWidth;// 边框宽度

	public WubaRoundedBgTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WubaRoundedBgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WubaRoundedBgTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Background goes first so the text drawn by super.onDraw lands on top of it.
		drawBackground(canvas);
		super.onDraw(canvas);
	}

	private void drawBackground(Canvas canvas) {
		drawRoundedBackground(canvas);
	}



	/**
	 * 绘制圆/圆角矩形背景
	 * @param canvas
	 */
	private void drawRoundedBackground(Canvas canvas){

		// Nothing to draw before the view has a measured size.
		if(getMeasuredWidth() <= 0|| getMeasuredHeight() <= 0){
			return;
		}

		initPaint();

		 // Corner radius is half the height, so the ends are semicircles: a 40 px tall view gets
		 // radius 20.
		 int radius = getMeasuredHeight() / 2;
		 RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		 canvas.drawRoundRect(rectF, radius, radius, paint);
	}


	/**
	 * 设置控件背色
	 */
	public void setBgColr(int bgColr){
		this.bgColor = bgColr;
		// Requests a redraw; onDraw reads the new colour into a fresh paint.
		invalidate();
	}


	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bgColor);
	}

}
