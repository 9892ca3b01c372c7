package com.dortefen.views;

/**
 * 动画的启动与结束
 *
 */
public interface AnimationControl {
    /**
     * 开始动画
     */
    void startAnimation();
    /**
     * 结束动画
     */
    void stopAnimation();
}
