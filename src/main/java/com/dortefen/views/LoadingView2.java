/*
 * Wraps a loading layout, finding its text and image children by id, and spins the image with a
 * repeating rotation between startAnimation and stopAnimation. The nested builder either takes a
 * ready view or inflates a vertical or horizontal layout chosen by type, then fills in optional
 * text and icon resources. The constructor is private, so build() is the way to obtain an
 * instance.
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
 * Customized LoadingView
 */
public class LoadingView2 implements AnimationControl{

    /**
     * Named values for the builder's type: 0 picks the vertical layout, 1 (and any other value)
     * the horizontal one.
     */
    public static final  int VERTICAL = 0;
    public static final  int HORIZONTAL = 1;

    private RotateAnimation spinAnimation;
    private View view;

    private TextView textView;
    private ImageView iconView;

    public View getView() {
        return view;
    }

    /**
     * Either child may be absent from the layout, so each setter and animation method checks its
     * view for null first.
     */
    private LoadingView2(View view) {
        this.view = view;
        textView = view.findViewById(R.id.loading_text);
        iconView = view.findViewById(R.id.loading_image);

        // Two full turns (720 degrees) about the image's centre per 1000 ms cycle, at constant
        // speed, repeated without end.
        spinAnimation = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatMode(Animation.INFINITE);
        spinAnimation.setRepeatCount(Animation.INFINITE);
    }

    void setText(CharSequence text) {
        if (textView == null) return;
        textView.setText(text);
    }

    void setText(@StringRes int textId) {
        if (textView == null) return;
        textView.setText(textId);
    }

    void setIconRes(@DrawableRes int icon) {
        if (iconView == null) return;
        iconView.setImageResource(icon);
    }

    @Override
    public void startAnimation() {
        if (iconView == null) return;
        // An attached animation means the image is already spinning; returning here keeps repeated
        // calls from restarting it mid-turn.
        if(iconView.getAnimation() != null) return;
        iconView.startAnimation(spinAnimation);
    }

    @Override
    public void stopAnimation() {
        if (iconView == null) return;
        // Clearing detaches the animation, so the next startAnimation passes the check above and
        // spins again.
        iconView.clearAnimation();
    }

    public static class LoadingViewBuilder {
        private int type;
        private int text;
        private int drawable;
        private View view;

        /**
         * @param type 0 竖直方向
         *             1 水平方向
         */
        public LoadingViewBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public LoadingViewBuilder setTextRes(@StringRes int text) {
            this.text = text;
            return this;
        }

        public LoadingViewBuilder setIconDrawableRes(@DrawableRes int icon) {
            this.drawable = icon;
            return this;
        }

        public LoadingViewBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public LoadingView2 build(Context context) {
            // A supplied view wins: type, text and icon resources are then not applied.
            if (view != null) {
                return new LoadingView2(view);
            }

            View view;
            switch (type) {
                case 0:
                    view = View.inflate(context, R.layout.loading_vertical, null);
                    break;
                case 1:
                default:
                    view = View.inflate(context, R.layout.loading, null);
                    break;
            }
            LoadingView2 loadingView = new LoadingView2(view);
            // Zero is the unset default for both ids, so only positive resource ids are applied.
            if (drawable > 0) {
                loadingView.setIconRes(drawable);
            }
            if (text > 0) {
                loadingView.setText(text);
            }
            return loadingView;
        }
    }
}
