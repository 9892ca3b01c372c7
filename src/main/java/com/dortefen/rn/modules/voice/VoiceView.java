/*
 * Custom view that paints a base bitmap and covers part of it with a mask bitmap whose visible
 * height follows a scale value. The default drawables come from fixed resources, and XML
 * attributes can replace both of them together. The view measures to the base bitmap's intrinsic
 * size. setScale stores a new scale and requests a redraw, and onDraw then recomputes the mask
 * band.
 */
package com.dortefen.rn.modules.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class VoiceView extends View {

    private BitmapDrawable baseDrawable;
    private BitmapDrawable maskDrawable;
    private int drawableWidth;
    private int drawableHeight;
    private Rect mRect;
    /**
     * Starts at 1.0, which shows the mask from the top of the bitmap down.
     */
    private float mScale;

    public VoiceView(Context context) {
        super(context);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context) {
        this.baseDrawable = (BitmapDrawable) context.getResources().getDrawable(2131231011);
        this.drawableWidth = baseDrawable.getIntrinsicWidth();
        this.drawableHeight = baseDrawable.getIntrinsicHeight();
        this.maskDrawable = (BitmapDrawable) context.getResources().getDrawable(2131231012);
        this.mScale = 1.0f;

        this.mRect = new Rect();
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);
        // Indices follow the order of the requested attribute array: index 0 is read as the mask
        // and index 1 as the base.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{2130968792, 2130969213});
        BitmapDrawable baseBitmapDrawable = (BitmapDrawable) a.getDrawable(1);
        BitmapDrawable maskBitmapDrawable = (BitmapDrawable) a.getDrawable(0);

        // Both drawables must be set for either to replace the defaults; a single one is ignored.
        if (baseBitmapDrawable != null && maskBitmapDrawable != null) {
            this.baseDrawable = baseBitmapDrawable;
            this.maskDrawable = maskBitmapDrawable;
            this.drawableWidth = baseDrawable.getIntrinsicWidth();
            this.drawableHeight = baseDrawable.getIntrinsicHeight();
        }

        // A TypedArray must be recycled after use.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent's constraints cannot resize the view.
        setMeasuredDimension(drawableWidth, drawableHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Draws the base bitmap and, with SRC_ATOP, the part of the mask bitmap
     * below a top edge that rises as mScale grows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With drawableHeight 100, scale 0 gives a top of 55, scale 0.5 gives 27 after truncation,
        // and scale 1 gives 0. The band therefore grows upward from 55% of the height.
        int scaleHeight = (int) (drawableHeight * 0.55 - (drawableHeight * 0.55 * mScale));
        mRect.set(0, scaleHeight, drawableWidth, drawableHeight);

        Paint paint = new Paint();

        paint.setFilterBitmap(false);
        // Drawing into an offscreen layer makes SRC_ATOP combine the mask with the base bitmap
        // alone, not with what is already on the canvas.
        int saveCount = canvas.saveLayer(0, 0, drawableWidth, drawableHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(baseDrawable.getBitmap(), 0, 0, paint);

        // SRC_ATOP keeps mask pixels only where the base bitmap has coverage, so the fill takes
        // the base bitmap's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The source and destination rects are the same, so the band is copied unscaled at the
        // same position.
        canvas.drawBitmap(maskDrawable.getBitmap(), mRect, mRect, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public void setScale(float scale) {
        this.mScale = scale;
        // postInvalidate allows setScale to be called from a thread other than the UI thread.
        postInvalidate();
    }

}
