/*
 * Draws an overlay drawable on top of the image, stretched to the full view size. The overlay
 * comes from the coverDrawable style attribute, or is a transparent color when that attribute is
 * unset.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dortefen.commons.views.RecycleImageView;

public class CoverImageView extends RecycleImageView  {

    private Drawable coverDrawable;
    private Rect bounds = new Rect();
    
    public CoverImageView(Context context) {
        this(context, null);
    }
    
    public CoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.coverDrawable});
        Drawable bg = array.getDrawable(0);
        if (bg == null) {
        	coverDrawable = context.getResources().getDrawable(android.R.color.transparent);
        } else {
        	coverDrawable = bg;
        }
        // Registering this view as the callback, together with verifyDrawable accepting the cover,
        // lets the cover's own invalidations redraw this view.
        coverDrawable.setCallback(this);
        array.recycle();
    }
    
    @Override
    protected boolean verifyDrawable(Drawable dr) {
        return super.verifyDrawable(dr) || dr == coverDrawable;
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the view's pressed, focused and other states to the cover, so a state-list cover
        // changes with them.
        if (coverDrawable != null) {
            int[] myDrawableState = getDrawableState();
            // Set the state of the Drawable; invalidate it if the state did not change
            if (!coverDrawable.setState(myDrawableState)) {
                coverDrawable.invalidateSelf();
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The cover is drawn after the image so it sits on top.
        super.onDraw(canvas);
        Rect rect = bounds;
        // Bounds are set lazily once per size: onSizeChanged empties them, and the next draw fills
        // them, e.g. 0,0,300,200 for a 300x200 view. Padding is ignored, so the cover spans the
        // whole view.
        if (rect.isEmpty()) {
            rect.set(0, 0, getWidth(), getHeight());
            coverDrawable.setBounds(rect);
        }
        coverDrawable.draw(canvas);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.setEmpty();
    }

}
