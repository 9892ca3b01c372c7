/*
 * Bitmap drawable whose bitmap is assigned later through mBitmap; it draws it unscaled at the
 * canvas origin and draws nothing while null.
 */
package com.dortefen.views.advanced;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class URLDrawable extends BitmapDrawable {
    protected Bitmap mBitmap;

    /**
     * 构造函数默认
     */
    public URLDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null){
            canvas.drawBitmap(mBitmap, 0, 0, getPaint());
        }
    }
}
