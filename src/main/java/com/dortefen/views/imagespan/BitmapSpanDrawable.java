/*
 * A drawable whose bitmap can be set after creation; draw paints mBitmap at the canvas origin with
 * this drawable's paint and paints nothing while it is null.
 */
package com.dortefen.views.imagespan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class BitmapSpanDrawable extends BitmapDrawable {
    protected Bitmap mBitmap;

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, getPaint());
        }
    }
}
