/*
 * Image view that checks its bitmap before each draw. If the bitmap behind the current drawable
 * has been recycled, it swaps in a plain white drawable first. Canvas throws when asked to draw a
 * recycled bitmap, so this keeps the view from crashing after its bitmap is freed elsewhere.
 */
package com.dortefen.android.hybrid.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RecycleImageView extends AppCompatImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        // Replacing the drawable requests another layout and redraw. The super call then draws the
        // white drawable, not the recycled bitmap.
        if (bitmap != null && bitmap.isRecycled()) {
            setImageDrawable(new ColorDrawable(Color.WHITE));
        }
        super.onDraw(canvas);
    }

    private Bitmap getBitmapFromDrawable(@Nullable Drawable posterDrawable) {
        if (posterDrawable == null) {
            return null;
        }
        // A DrawableContainer, such as a state-list drawable, is unwrapped recursively to the
        // child it currently shows. Any other drawable type yields null, so it is never replaced.
        if (posterDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) posterDrawable).getBitmap();
        } else if (posterDrawable instanceof DrawableContainer) {
            return getBitmapFromDrawable(posterDrawable.getCurrent());
        }
        return null;
    }
}
