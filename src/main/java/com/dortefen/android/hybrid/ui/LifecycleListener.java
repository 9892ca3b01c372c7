/*
 * A host calls these at its resume, pause and destroy points.
 */
package com.dortefen.android.hybrid.ui;

/**
 * 与Activity/Fragment生命周期方法做绑定的监听器
 */
public interface LifecycleListener {

    void onResume();

    void onPause();

    void onDestroy();
}
