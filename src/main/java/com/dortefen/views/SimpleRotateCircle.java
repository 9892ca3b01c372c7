/*
 * Loading indicator that spins an image two turns per second, without end, beside an optional text
 * label. A Builder either wraps a caller-supplied view or inflates a horizontal or vertical
 * layout, then applies an optional icon and text; the view is searched for a text view with id tv
 * and an image view with id snake. When either is missing, the matching setters and the start and
 * stop calls do nothing, and getView hands out the root for the caller to attach.
 */
package com.dortefen.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 旋转的小圆圈。提供横向，纵向两种样式，也可以自定义view
 */
public class SimpleRotateCircle implements ILoadingAnimation {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private TextView textView;
    private ImageView imageView;
    private RotateAnimation rotateAnimation;
    private View view;


    public View getView() {
        return view;
    }

    /**
     * 辅助构造 SimpleRotateCircle
     */
    public static class Builder {
        /**
         * Left unset this stays 0, which is VERTICAL; any value other than the two constants falls
         * back to the horizontal layout.
         */
        private int type;
        @DrawableRes
        private int drawable;
        @StringRes
        private int text;
        private View customView;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setText(@StringRes int text) {
            this.text = text;
            return this;
        }

        public Builder setDrawable(@DrawableRes int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public SimpleRotateCircle build(Context context) {
            // A custom view is used as is: type, drawable and text are ignored.
            if (customView != null) {
                return new SimpleRotateCircle(customView);
            }
            View view = null;
            switch (type) {
                case HORIZONTAL:
                    view = View.inflate(context, R.layout.wb_simple_loading_horizontial, null);
                    break;
                case VERTICAL:
                    view = View.inflate(context, R.layout.wb_simple_loading_vertical, null);
                    break;
                default:
                    view = View.inflate(context, R.layout.wb_simple_loading_horizontial, null);
                    break;

            }
            SimpleRotateCircle rotateCircle = new SimpleRotateCircle(view);
            // 0 means no resource was set, so the layout's own icon and text stay.
            if (drawable > 0) {
                rotateCircle.setIcon(drawable);
            }
            if (text > 0) {
                rotateCircle.setText(text);
            }
            return rotateCircle;
        }
    }

    /**
     * 私有构造函数，封装细节
     */
    private SimpleRotateCircle(View view) {
        this.view = view;
        textView = (TextView) view.findViewById(R.id.tv);
        imageView = (ImageView) view.findViewById(R.id.snake);
        // 0 to 720 degrees around the view's centre in 1000 ms, i.e. two turns per second; the
        // linear interpolator keeps the speed constant across repeats.
        rotateAnimation = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    void setText(CharSequence text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    void setText(@StringRes int id) {
        if (textView == null) {
            return;
        }
        textView.setText(id);
    }

    void setIcon(@DrawableRes int icon) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(icon);
    }

    /**
     * 开始动画
     */
    @Override
    public void startAnimation() {
        if (imageView == null) {
            return;
        }
        // Skipping when an animation is already attached keeps repeated calls from restarting the
        // spin.
        if (imageView.getAnimation() != null) {
            return;
        }
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * 结束动画
     */
    @Override
    public void stopAnimation() {
        if (imageView == null) {
            return;
        }
        // Clearing detaches the animation, so a later startAnimation passes the check above and
        // starts again.
        imageView.clearAnimation();
    }


}
