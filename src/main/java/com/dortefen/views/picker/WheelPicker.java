/*
 * Abstract base for wheel-style pickers shown in a confirm popup. It holds defaults for text size,
 * selected and unselected text colours, divider line colour and visibility, and offset. Each
 * setter only stores its value for subclasses to use.
 */
package com.dortefen.views.picker;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.dortefen.views.picker.popup.ConfirmPopup;

public abstract class WheelPicker extends ConfirmPopup<View> {
    protected int textSize = 16;
    protected int unselectedTextColor = 0xFFBBBBBB;
    protected int selectedTextColor = 0xFF333333;
    protected int lineColor = 0xFFEBEBEB;
    protected boolean lineVisible = true;
    protected int offset = 1;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(@ColorInt int selectedTextColor,
                             @ColorInt int unselectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
    }

    /**
     * This overload changes only the selected colour and leaves the unselected colour as it was.
     */
    public void setTextColor(@ColorInt int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineColor(@ColorInt int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * The 1 to 4 range is an annotation for lint only, and the value is stored without any check.
     */
    public void setOffset(@IntRange(from = 1, to = 4) int offset) {
        this.offset = offset;
    }
}
