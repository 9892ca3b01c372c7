package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView inside a list row that does not show the pressed state when the row itself is
 * pressed, only when it is pressed on its own.
 */
public class DontPressWithParentImageView extends ImageView {

    public DontPressWithParentImageView(Context context) {
        super(context);
    }

    public DontPressWithParentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
