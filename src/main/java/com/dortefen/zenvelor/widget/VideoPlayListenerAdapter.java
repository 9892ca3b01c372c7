/*
 * Implements every VideoPlayListener method as a no-op, so a page can extend it and override only
 * the events it handles.
 */
package com.dortefen.zenvelor.widget;

import android.view.View;

/**
 * VideoPlayListener with empty methods, for pages that want only some events.
 */
public class VideoPlayListenerAdapter implements VideoPlayListener {
    @Override
    public void onVideoBackward(boolean isEnd) {
    }

    @Override
    public void onVideoForward(boolean isEnd) {
    }

    @Override
    public void onVideoPlayClick(View view, boolean isPlaying) {
    }

    @Override
    public void onVideoPlayCompleted() {
    }

    @Override
    public void onVideoReplayClick(View view) {
    }

    /**
     * Errors are dropped here too, so a subclass that cares about playback failures must override
     * this method.
     */
    @Override
    public void onVideoPlayError(int what, int extra) {
    }

    @Override
    public void onVideoShareClick(View view) {
    }

    @Override
    public void onVideoPlayPrepared() {
    }

    @Override
    public void onVideoScreenClick(View view, boolean isFullScreen) {
    }
}
