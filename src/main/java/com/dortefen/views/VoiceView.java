/*
 * Draws a fixed-size icon as a base bitmap with an overlay bitmap painted over its lower part; the
 * covered part grows as setScale raises the scale. The overlay is composited only onto the base's
 * opaque pixels in an offscreen layer. Both bitmaps come from built-in drawables unless the layout
 * supplies both the baseDR and overlayDR attributes.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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

    private BitmapDrawable overlayDrawable;

    private int intrinsicWidth;
    private int intrinsicHeight;

    private float mScale;

    private Rect mRect;

    public VoiceView(Context context) {
        super(context);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context) {
        // Drawables must be BitmapDrawables, since onDraw draws their bitmaps directly.
        baseDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.voice_base);
        intrinsicWidth = baseDrawable.getIntrinsicWidth();
        intrinsicHeight = baseDrawable.getIntrinsicHeight();
        overlayDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.voice_overlay);
        mScale = 1f;
        mRect = new Rect();
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);
        int[] defStyles = {com.dortefen.views.R.attr.baseDR, com.dortefen.views.R.attr.overlayDR};
        TypedArray types = context.obtainStyledAttributes(attrs, defStyles);
        BitmapDrawable baseDrawable = (BitmapDrawable) types.getDrawable(0);
        BitmapDrawable overlayDrawable = (BitmapDrawable) types.getDrawable(1);
        // Replaces the defaults only when both attributes are set, so a single one is ignored; the
        // size still follows the base drawable.
        if (baseDrawable != null && overlayDrawable != null) {
            this.baseDrawable = baseDrawable;
            this.overlayDrawable = overlayDrawable;
            intrinsicWidth = this.baseDrawable.getIntrinsicWidth();
            intrinsicHeight = this.baseDrawable.getIntrinsicHeight();
        }
        types.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes to the base drawable's intrinsic size whatever the parent allows.
        setMeasuredDimension(intrinsicWidth, intrinsicHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Top of the overlay strip is height*0.55*(1-scale): with height 200, scale 0 gives 110,
        // 0.5 gives 55 and 1 gives 0, so the overlay rises from the lower 45% to the full height.
        int intervalY = (int) (intrinsicHeight * 0.55 - (intrinsicHeight * 0.55) * mScale);
        mRect.set(0, intervalY, intrinsicWidth, intrinsicHeight);
        Paint paint=new Paint();
        paint.setFilterBitmap(false);
        // The offscreen layer makes SRC_ATOP combine the overlay with the base bitmap alone, not
        // with what lies behind the view.
        int save =canvas.saveLayer(0, 0,intrinsicWidth, intrinsicHeight, null,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(baseDrawable.getBitmap(), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(overlayDrawable.getBitmap(), mRect, mRect, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(save);
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }
}
