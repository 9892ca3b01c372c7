package com.dortefen.views;

/**
 * A loading animation a view can start and stop.
 */
public interface ILoadingAnimation {
    void startAnimation();

    void stopAnimation();
}
