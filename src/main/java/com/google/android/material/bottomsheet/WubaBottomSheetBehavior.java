package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's bottom sheet behavior, kept in Material's package so that its subclasses can reach the
 * sheet's package-private scrolling state. Callers use its inherited {@code BottomSheetCallback}.
 */
public class WubaBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public WubaBottomSheetBehavior() {
        super();
    }

    public WubaBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
