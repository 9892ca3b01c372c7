package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of photos taken on the camera screen; getAllChildren gives the cells on screen, e.g.
 * to turn them all when the phone turns.
 */
public class FixedGallery extends Gallery {

    public FixedGallery(Context context) {
        super(context);
    }

    public FixedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<View> getAllChildren() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        return children;
    }
}
