/*
 * Shows a single loading icon that spins while the view is visible. The rotation is built once and
 * is started or cleared on every setVisibility call, so whether it runs follows the visibility set
 * through that method.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.live.R;

public class LoadingView extends LinearLayout {

    private ImageView icon;
    private RotateAnimation rotateAnimation;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_loading);
        addView(icon);

        // Turns two full circles around the icon's centre in 3000 ms at constant speed; a repeat
        // count of -1 repeats it without end.
        rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setRepeatCount(-1);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // INVISIBLE, GONE and any other value stop the spin.
        if (visibility == View.VISIBLE) {
            icon.startAnimation(rotateAnimation);
        } else {
            icon.clearAnimation();
        }
    }

}
