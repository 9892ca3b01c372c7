/*
 * Pull-to-refresh header that shows one icon centred near its bottom edge. While the user drags,
 * the icon's angle tracks the pull fraction; on release an endless rotation of one turn per 400 ms
 * starts from the current angle, and it is cancelled when the layout returns to the None state.
 * The remaining header callbacks do nothing.
 */
package com.dortefen.android.hybrid.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.dortefen.android.hybrid.DensityUtil;
import com.dortefen.android.hybrid.R;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 一个旋转的图片，其本身角度的改变就反应了滑动到一次时候的百分比。
 */
public class RotatingHeader extends RelativeLayout implements RefreshHeader {

    private ImageView iconView;
    /**
     * Set only by onReleased, so it is null until the first release.
     */
    private ObjectAnimator rotateAnimator;

    public RotatingHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.hybrid_loading_icon);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // Ten dp above the bottom edge, converted to pixels for the screen density.
        layoutParams.bottomMargin = DensityUtil.dpToPx(context, 10);
        this.addView(iconView, layoutParams);
    }

    /**
     * 拖动时按百分比旋转图片
     *
     * @param isDragging 是否正在拖动
     * @param percent    移动的百分比
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragH) {
        if (isDragging) {
            // A full pull turns the icon one whole turn: percent 0.25 gives 90 degrees, 0.5 gives
            // 180, and a pull past 1 keeps turning.
            iconView.setRotation(360 * percent);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        // Stops the loop started in onReleased; nothing is cancelled if the header was never
        // released.
        if (newState == RefreshState.None) {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
        }

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... args) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean refreshHeaderSuc) {
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // 不支持，返回 false
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int headerHeight, int headerExtendHeight) {

    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int headerExtendHeight) {
    }

    /**
     * 开始无限循环的旋转动画
     */
    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int headerExtendHeight) {
        // Starting from the current angle avoids a jump from the drag position; each cycle adds
        // 360 degrees.
        float rotate = iconView.getRotation();
        rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", rotate, rotate + 360);
        rotateAnimator.setDuration(400);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is ObjectAnimator.INFINITE, so the spin runs until onStateChanged
        // cancels it.
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.start();
    }
}
