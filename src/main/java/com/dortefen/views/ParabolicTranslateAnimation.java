package com.dortefen.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 用于执行抛物线动画 x : 匀速运动 y : 抛物线运动
 *
 */
public class ParabolicTranslateAnimation extends Animation {

    // 坐标类型
    private int fromXType = Animation.ABSOLUTE;

    private int fromYType = Animation.ABSOLUTE;

    // 位移量
    private float fromX;

    private float fromY;

    // 需要移动的位移
    private float translateX;

    private float translateY;

    /**
     * Constructor to use when building the animation from code
     * 
     * @param fromXDelta X distance used to compute the translation
     * @param fromYDelta Y distance used to compute the translation
     */
    public ParabolicTranslateAnimation(float fromXDelta, float fromYDelta) {
        // With this constructor, both deltas are absolute pixels.
        this.fromX = fromXDelta;
        this.fromY = fromYDelta;
        fromXType = ABSOLUTE;
        fromYType = ABSOLUTE;
    }

    /**
     * Constructor to use when building the animation from code
     * 
     * @param fromXType Specifies how fromXDelta should be interpreted. One of
     *            Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
     *            Animation.RELATIVE_TO_PARENT.
     * @param fromXDelta X distance used to compute the translation
     * @param fromYType Specifies how fromYDelta should be interpreted. One of
     *            Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
     *            Animation.RELATIVE_TO_PARENT.
     * @param fromYDelta Y distance used to compute the translation
     */
    public ParabolicTranslateAnimation(int fromXType, float fromXDelta, int fromYType, float fromYDelta) {
        this.fromX = fromXDelta;
        this.fromY = fromYDelta;

        this.fromXType = fromXType;
        this.fromYType = fromYType;
    }

    /**
     * X moves linearly to twice the resolved distance, so fromXDelta 100 gives dx 200 at the end.
     * Y rises to translateY at half time and returns to 0, so fromYDelta 80 gives dy 80 at 0.5 and
     * 0 at 1.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // 计算X轴的移动偏移量
        float dx = 2 * translateX * interpolatedTime;

        // 计算Y轴抛物线方向的偏移量
        // 为了保证动画过程中y值不一直增大，需要通过动画进行的时间来计算y值 y = 4 * interpolatedTime * (1 - interpolatedTime)
        float dy = 4 * translateY * interpolatedTime * (1 - interpolatedTime);
        // setTranslate replaces the matrix content rather than adding to it.
        transformation.getMatrix().setTranslate(dx, dy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns relative types into pixels: RELATIVE_TO_SELF 0.5 on a view 200 px wide
        // gives 100. Sizes are only known here, in initialize.
        translateX = resolveSize(fromXType, fromX, width, parentWidth);
        translateY = resolveSize(fromYType, fromY, height, parentHeight);
    }

}
