/*
 * Keeps one static player view and its row position. setPlaying releases the previous view,
 * clearing its target state, before recording the new one. release clears both and sets the
 * position back to -1.
 */
package com.dortefen.zenvelor.utils;

import com.dortefen.zenvelor.widget.WubaBasePlayerView;

/**
 * The one list row that plays: starting a row stops the one before.
 */
public final class PlaybackHelper {
    private static WubaBasePlayerView playing;
    private static int playingPosition = -1;

    private PlaybackHelper() {
    }

    public static void setPlaying(WubaBasePlayerView view, int position) {
        // Calling this again with the same view does not release it.
        if (playing != null && playing != view) {
            playing.release(true);
        }
        playing = view;
        playingPosition = position;
    }

    public static int getPlayingPosition() {
        return playingPosition;
    }

    public static void release() {
        if (playing != null) {
            playing.release(true);
            playing = null;
        }
        playingPosition = -1;
    }
}
