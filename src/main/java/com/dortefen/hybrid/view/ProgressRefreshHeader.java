/*
 * A pull-to-refresh header that draws a single loading image and turns it. While the user drags,
 * the image's angle follows the pull fraction. Once released, it spins endlessly from that angle
 * until the layout returns to its idle state. The image is pinned bottom-centre, so it stays in
 * view as the header moves with the content. rotateAnimator links the release and state-change
 * callbacks and stays null until the first release.
 */
package com.dortefen.hybrid.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.hybrid.R;

/**
 * 刷新动画view
 * 图片旋转方式
 */

public class ProgressRefreshHeader extends RelativeLayout implements RefreshHeader {

    private ImageView mImageView;
    private ObjectAnimator rotateAnimator;

    public ProgressRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public ProgressRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The view is built in code rather than from a layout. The 10dp bottom margin is converted to
     * pixels so the gap looks the same on every screen density.
     */
    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.wplus_loading);
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // 10dp
        mLayoutParams.bottomMargin = DeviceInfoUtils.fromDipToPx(context,10);
        addView(mImageView, mLayoutParams);
    }

    @NonNull
    @Override
    public com.scwang.smartrefresh.layout.constant.SpinnerStyle getSpinnerStyle() {
        // Translate moves the header down together with the content instead of leaving it fixed
        // behind.
        return com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate;
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int offset, int extendHeight) {
    }

    /**
     * 从当前角度开始无限循环旋转图片
     */
    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        // Starting from the current angle keeps the spin continuous from wherever the drag left
        // the image. For example, a pull released at percent 0.5 leaves 180 degrees, so the
        // animator runs from 180 to 540.
        final float start = mImageView.getRotation();
      rotateAnimator = ObjectAnimator.ofFloat(mImageView, "rotation", start, start + 360);
      // The image makes one full turn every 400 ms at constant speed and repeats without end; only
      // the cancel in onStateChanged stops it. Each release builds a new animator and replaces the
      // field.
      rotateAnimator.setDuration(400);
      rotateAnimator.setInterpolator(new LinearInterpolator());
      rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
      rotateAnimator.start();
    }

    /**
     * 拖动时按下拉比例旋转图片
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headHeight, int extendHeight) {
        // Only user drags set the angle, so the layout's own scrolling after release leaves the
        // running animator alone. A pull fraction of 0.25 gives 90 degrees, and overscroll past 1
        // turns the image further.
        if(isDragging) {
            mImageView.setRotation(percent*360);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headHeight) {

    }

    /**
     * 回到 None 状态时停止旋转
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState,RefreshState newState) {
        // The null check covers a return to None before any release has created the animator.
        // Cancelling leaves the image at its current angle until the next drag sets it again.
        if(newState == RefreshState.None && rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
