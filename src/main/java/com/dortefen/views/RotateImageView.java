package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that turns with the phone (the camera screen is fixed in portrait): setDegree
 * jumps to an angle, setDegreeAnimation turns there smoothly the short way round.
 */
public class RotateImageView extends ImageView {
    private static final long ROTATE_DURATION = 200;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        animate().cancel();
        setRotation(normalize(degree));
    }

    public void setDegreeAnimation(int degree) {
        float from = getRotation();
        float to = normalize(degree);
        float diff = to - from;
        if (diff > 180) {
            to -= 360;
        } else if (diff < -180) {
            to += 360;
        }
        animate().cancel();
        animate().rotation(to).setDuration(ROTATE_DURATION).start();
    }

    private static int normalize(int degree) {
        return ((degree % 360) + 360) % 360;
    }
}
