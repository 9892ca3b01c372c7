/*
 * Stacks a CropZoomImageView under a CropBorderView, both filling the frame. It passes setting the
 * bitmap and getting the crop on to the image view. Replacing the image rebuilds both children
 * first.
 */
package com.dortefen.hybrid.publish.singlepic.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 图片裁剪自定义view
 */

public class CropLayout extends FrameLayout {

    private CropZoomImageView zoomImage;
    private CropBorderView borderView;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        zoomImage = new CropZoomImageView(context);
        borderView = new CropBorderView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Add order sets drawing order, so the border view, added second, draws over the image.
        addView(zoomImage, lp);
        addView(borderView, lp);
    }

    /**
     * 设置待裁剪的图片
     */
    public void setCropImage(Bitmap bitmap) {
        zoomImage.setImageBitmap(bitmap);
    }

    public void replaceCropImage(Bitmap bitmap) {
        // Recreating the children throws away the old image view, and any state it held, before
        // the new bitmap is set.
        resetViews();
        setCropImage(bitmap);
    }

    public void resetViews() {
        removeAllViews();
        // init creates new child views on each call, so the fields then point at the fresh views.
        init(getContext());
    }

    /**
     * 对用户选中区域进行裁剪
     */
    public Bitmap getCroppedBitmap() {
        return zoomImage.getCroppedBitmap();
    }
}
