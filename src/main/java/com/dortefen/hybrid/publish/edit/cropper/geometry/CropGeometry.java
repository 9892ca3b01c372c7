/*
 * Computes, in view pixels, the rect a bitmap covers when it is centred in the view, either at its
 * own size or shrunk to fit.
 */
package com.dortefen.hybrid.publish.edit.cropper.geometry;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a bitmap shown centred and scaled to fit (never enlarged) lies inside its view.
 */
public final class CropGeometry {
    private CropGeometry() {
    }

    public static Rect getBitmapRect(Bitmap bitmap, View view) {
        return getBitmapRectForSize(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    public static Rect getBitmapRectForSize(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        // The scale is capped at 1.0: a 2000x1000 bitmap in a 1000x1000 view scales by 0.5 to
        // 1000x500 at top 250, while a 400x200 bitmap stays 400x200 at (300, 400).
        double scale = Math.min(1.0, Math.min((double) viewWidth / bitmapWidth, (double) viewHeight / bitmapHeight));
        int width = (int) Math.round(bitmapWidth * scale);
        int height = (int) Math.round(bitmapHeight * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
