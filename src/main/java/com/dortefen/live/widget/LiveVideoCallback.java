/*
 * Extends the player's VideoPlayListener with two no-argument methods, showControls and
 * hideControls, and redeclares the inherited playback, seek, error, share, replay, prepared and
 * screen-click callbacks so that one implementation handles all of them.
 */
package com.dortefen.live.widget;

import android.view.View;

import com.dortefen.zenvelor.widget.VideoPlayListener;

/**
 * 视频播放回调
 */
public interface LiveVideoCallback extends VideoPlayListener {

    void showControls();

    void hideControls();

    @Override
    void onVideoBackward(boolean isEnd);

    @Override
    void onVideoForward(boolean isEnd);

    @Override
    void onVideoPlayClick(View view, boolean isPlaying);

    @Override
    void onVideoPlayCompleted();

    @Override
    void onVideoReplayClick(View view);

    @Override
    void onVideoPlayError(int errorType, int errorCode);

    @Override
    void onVideoShareClick(View view);

    @Override
    void onVideoPlayPrepared();

    @Override
    void onVideoScreenClick(View view, boolean isFullScreen);
}
