/*
 * Image view that darkens while pressed: setPressed multiplies the shown image by gray, or the
 * background when no image is set, and clears that filter on release. The filter is changed before
 * the press state is passed to the superclass.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;

/**
 * 按压时变暗的图片控件
 */
public class WubaPresseDraweeView extends WubaSimpleDraweeView {


    public WubaPresseDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WubaPresseDraweeView(Context context) {
        super(context);
    }

    public WubaPresseDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaPresseDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WubaPresseDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            applyPressedFilter();
        } else {
            clearPressedFilter();
        }
        super.setPressed(pressed);
    }

    /**
     * Multiplying by gray scales every color channel down, darkening the drawable while keeping
     * its hues.
     */
    private void applyPressedFilter() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Removes any color filter from the same drawable the press step chose, including one set
     * elsewhere.
     */
    private void clearPressedFilter() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }


}
