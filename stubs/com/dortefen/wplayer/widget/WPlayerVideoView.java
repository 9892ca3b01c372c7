// Stand-in for the video player SDK (com.dortefen.wplayer), which can't be had: a player view with
// no decoder. It goes through the player's states (preparing, prepared, playing, paused, completed)
// and reports them to its listeners; the position follows the clock while playing.
package com.dortefen.wplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortefen.wplayer.player.IMediaPlayer;

public class WPlayerVideoView extends FrameLayout implements IMediaPlayer {

    public enum kWBWFollowVideo {
        kWBW_follow_video, kWBW_drop_frame
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared;
    private boolean playing;
    private long startedAt;
    private int position;
    private boolean live;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnInfoListener onInfo;
    private OnErrorListener onError;
    private OnPlayerStatusListener onStatus;

    public WPlayerVideoView(Context context) {
        super(context);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any non-null path is marked prepared on the next main-loop turn without being opened, so a
     * bad path never reaches onError.
     */
    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        playing = false;
        position = 0;
        if (onStatus != null) {
            onStatus.onMediaPlayerPreparing(this);
        }
        handler.post(() -> {
            if (this.path == null) {
                return;
            }
            prepared = true;
            if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
            if (playing) {
                startClock();
            }
        });
    }

    public void start() {
        if (path == null) {
            if (onError != null) {
                onError.onError(this, -1, 0);
            }
            return;
        }
        playing = true;
        if (prepared) {
            startClock();
        }
    }

    private void startClock() {
        startedAt = SystemClock.elapsedRealtime() - position;
        if (onStatus != null) {
            onStatus.onMediaPlayerPlaying(this);
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            if (onStatus != null) {
                onStatus.onMediaPlayerPaused(this);
            }
        }
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime() - position;
        if (onSeekComplete != null) {
            handler.post(() -> onSeekComplete.onSeekComplete(this));
        }
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        position = 0;
        if (onStatus != null) {
            onStatus.onMediaPlayerIdle();
        }
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
        path = null;
        if (onStatus != null) {
            onStatus.onMediaPlayerRelease();
        }
    }

    /**
     * Fixed at 0 because no media is loaded, whereas a real player reports the length of the
     * loaded media.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * While playing, this keeps growing with the clock without limit, and the completion,
     * buffering and info listeners are never called, so playback never ends by itself as it would
     * at the end of real media.
     */
    @Override
    public int getCurrentPosition() {
        return playing && prepared ? (int) (SystemClock.elapsedRealtime() - startedAt) : position;
    }

    @Override
    public boolean isPlaying() {
        return playing && prepared;
    }

    public void setAspectRatio(int ratio) {
    }

    public void setIsUseBuffing(boolean use, int size) {
    }

    public void setIsLive(boolean live) {
        this.live = live;
    }

    public void followType(kWBWFollowVideo type) {
    }

    public void setRender(int render) {
    }

    public void setUserMeidacodec(boolean use) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnPlayerStatusListener(OnPlayerStatusListener l) {
        onStatus = l;
    }
}
