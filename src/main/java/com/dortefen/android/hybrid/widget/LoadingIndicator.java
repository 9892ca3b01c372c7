/*
 * Loading indicator built from a layout that may hold a text view and an icon. The builder
 * inflates either the icon-style or the horizontal layout and optionally applies a string and
 * drawable. show() spins the icon with a centred rotation animation and hide() clears it. The text
 * and icon setters are package-private, so callers outside the package only get show, hide and the
 * root view.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dortefen.android.hybrid.R;

public class LoadingIndicator implements LoadingView2 {

    private RotateAnimation rotateAnim;
    private View view;
    private TextView titleView;
    private ImageView iconView;

    public View getView() {
        return view;
    }

    private LoadingIndicator(View view) {
        this.view = view;
        titleView = (TextView) view.findViewById(R.id.hybrid_loading_text);
        iconView = (ImageView) view.findViewById(R.id.hybrid_loading_icon);
        // Spins 720 degrees around the icon's own centre every 1000 ms. With linear interpolation
        // and an infinite repeat count, that is a steady two turns per second.
        rotateAnim = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setInterpolator(new LinearInterpolator());//匀速
        rotateAnim.setRepeatMode(Animation.INFINITE);//RESTART:重复,REVERSE:反序重复
        rotateAnim.setRepeatCount(Animation.INFINITE);// -1: 循环,n:循环n+1次
    }

    void setText(CharSequence text) {
        // findViewById returns null when the layout lacks this id, so every setter checks its view
        // first.
        if (titleView == null) {
            return;
        }
        titleView.setText(text);
    }


    void setText(@StringRes int resId) {
        if (titleView == null) {
            return;
        }
        titleView.setText(resId);
    }


    @SuppressWarnings({})
    void setIconResource(@DrawableRes int resId) {
        if (iconView == null) {
            return;
        }
        iconView.setImageResource(resId);
    }


    @Override
    public void show() {
        if (iconView == null) {
            return;
        }
        // The animation is already attached, so it is not restarted. Without this check, repeated
        // show() calls would make the icon jump back to 0 degrees.
        if (iconView.getAnimation() != null) {
            return;
        }
        iconView.startAnimation(rotateAnim);
    }


    @Override
    public void hide() {
        if (iconView == null) {
            return;
        }
        // Detaching the animation also lets the next show() pass the getAnimation() check.
        iconView.clearAnimation();
    }

    public static class LoadingIndicatorBuilder {

        private int type;
        @StringRes
        private int textRes = 0;
        @DrawableRes
        private int iconRes = 0;

        private View customView;

        /**
         * 设置样式，0 为图标样式，其余为横向样式
         *
         * @param type
         */
        public LoadingIndicatorBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Builds the loading indicator
         *
         * @param context context
         * @return loading indicator
         */
        public LoadingIndicator build(Context context) {
            // A custom view bypasses inflation and also skips the icon and text resources below.
            if (customView != null) {
                return new LoadingIndicator(customView);
            }

            View view;

            // Type 0 gives the icon layout; 1 and every other value give the horizontal one. For
            // example, type 5 inflates hybrid_loading_horizontal_view.
            switch (type) {
                case 1:
                    view = View.inflate(context, R.layout.hybrid_loading_horizontal_view, null);
                    break;
                case 0:
                    view = View.inflate(context, R.layout.hybrid_loading_icon_view, null);
                    break;
                default:
                    view = View.inflate(context, R.layout.hybrid_loading_horizontal_view, null);
                    break;
            }

            LoadingIndicator loadingIndicator = new LoadingIndicator(view);
            // Zero means no resource was chosen, so the layout's own icon and text stay.
            if (iconRes != 0) {
                //指定logo
                loadingIndicator.setIconResource(iconRes);
            }
            if (textRes != 0) {
                //指定字符串
                loadingIndicator.setText(textRes);
            }
            return loadingIndicator;
        }
    }
}
