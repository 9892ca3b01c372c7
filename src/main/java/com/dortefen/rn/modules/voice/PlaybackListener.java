/*
 * Single-method callback interface for reporting that playback is complete.
 */
package com.dortefen.rn.modules.voice;

public interface PlaybackListener {
    void onPlaybackComplete();
}
