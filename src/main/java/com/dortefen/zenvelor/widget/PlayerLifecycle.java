package com.dortefen.zenvelor.widget;

/**
 * Activity lifecycle calls a player view follows.
 */
public interface PlayerLifecycle {
    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();
}
