// Stand-in for the video player SDK (com.dortefen.wplayer), which can't be had: the player's
// listener types as the app's player views use them.
package com.dortefen.wplayer.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnPlayerStatusListener {
        void onMediaPlayerIdle();

        void onMediaPlayerPaused(IMediaPlayer player);

        void onMediaPlayerPreparing(IMediaPlayer player);

        void onMediaPlayerPlaying(IMediaPlayer player);

        void onMediaPlayerRelease();
    }

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();
}
