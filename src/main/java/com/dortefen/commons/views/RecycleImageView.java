/*
 * An ImageView that, before each draw, finds the Bitmap behind its drawable and, if that bitmap
 * has been recycled, swaps in a plain white ColorDrawable. This way super.onDraw never tries to
 * draw a recycled bitmap.
 */
package com.dortefen.commons.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 在绘图前检查BitMap是否已被回收
        Bitmap cur_bitmap = getBitmap(getDrawable());
        // A null bitmap means the drawable is neither a BitmapDrawable nor a container holding
        // one, and it is drawn unchanged.
        if (cur_bitmap != null && cur_bitmap.isRecycled()) {
            // 设置空景
            setImageDrawable(new ColorDrawable(Color.WHITE));
        }
        super.onDraw(canvas);
    }

    /**
     * Unwraps DrawableContainer instances, such as state lists, through getCurrent until a
     * BitmapDrawable is reached. Any other drawable type yields null.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof DrawableContainer) {
            return getBitmap(drawable.getCurrent());
        }
        return null;
    }
}
