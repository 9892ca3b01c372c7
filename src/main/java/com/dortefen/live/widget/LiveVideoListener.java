/*
 * Extends VideoListener with two live-specific callbacks for entering and leaving full screen. It
 * also redeclares the inherited seek, play, completion, error, prepare, replay, screen-tap and
 * share callbacks with the same signatures.
 */
package com.dortefen.live.widget;

import android.view.View;

import com.dortefen.zenvelor.widget.VideoListener;

public interface LiveVideoListener extends VideoListener {

    public void onLiveFullScreen();

    public void onLiveExitFullScreen();

    @Override
    void onVideoBackward(boolean backward);

    @Override
    void onVideoForward(boolean forward);

    @Override
    void onVideoPlayClick(View view, boolean isPlaying);

    @Override
    void onVideoPlayCompleted();

    @Override
    void onVideoPlayError(int what, int extra);

    @Override
    void onVideoPlayPrepared();

    @Override
    void onVideoReplayClick(View view);

    @Override
    void onVideoScreenClick(View view, boolean isFullScreen);

    @Override
    void onVideoShareClick(View view);
}
