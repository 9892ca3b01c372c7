/*
 * Contract for a loading indicator that callers can show and hide.
 */
package com.dortefen.android.hybrid.widget;

/**
 * 可显示/隐藏的loading动画
 */
public interface LoadingView2 {

    void show();

    void hide();
}
