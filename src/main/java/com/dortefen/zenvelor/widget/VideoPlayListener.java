/*
 * Callbacks a player view sends to its page for playback, control clicks and errors;
 * VideoPlayListenerAdapter gives empty versions, and VideoListener extends this unchanged.
 */
package com.dortefen.zenvelor.widget;

import android.view.View;

/**
 * Player events for the page that holds the player.
 */
public interface VideoPlayListener {
    void onVideoBackward(boolean isEnd);

    void onVideoForward(boolean isEnd);

    void onVideoPlayClick(View view, boolean isPlaying);

    void onVideoPlayCompleted();

    void onVideoReplayClick(View view);

    void onVideoPlayError(int what, int extra);

    void onVideoShareClick(View view);

    void onVideoPlayPrepared();

    void onVideoScreenClick(View view, boolean isFullScreen);
}
