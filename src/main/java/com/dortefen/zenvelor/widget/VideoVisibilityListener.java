package com.dortefen.zenvelor.widget;

/**
 * Told when the player enters or leaves full screen.
 */
public interface VideoVisibilityListener {
    void onVisibilityChanged(boolean isFullScreen);
}
