/*
 * Gives each player view the one WPlayerVideoView found in its inflated layout and tracks two
 * states: currentState, what the player is doing, and targetState, what was last asked for.
 * Commands such as start, pause and stopPlayback set them and pass the call on. The player's
 * callbacks land here first, update the state and then call the abstract hooks a subclass
 * implements. onPrepared joins the two states: a start issued while preparing sets only the
 * target, and the playing state follows once preparation ends.
 */
package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.zenvelor.R;

/**
 * Base of the app's player views: inflates the subclass layout, holds its WPlayerVideoView and
 * keeps the play state. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 completed, 6 buffering.
 */
public abstract class WubaBasePlayerView extends FrameLayout implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPlayerStatusListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    protected WPlayerVideoView videoView;
    /** Uri of the path set last. */
    protected Uri mUri;
    /** True once the view was stopped and its player must be set up again to play. */
    protected boolean readyFlag;
    /** State kept while buffering, -1 when none. */
    protected int duration = -1;
    private String videoPath;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    public WubaBasePlayerView(Context context) {
        this(context, null);
    }

    public WubaBasePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WubaBasePlayerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public WubaBasePlayerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Runs during construction, before a subclass's own field initializers, so getLayoutResId
        // must not depend on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        videoView = findViewById(R.id.video_view);
        // Layouts may name the player either video_view or videoView. When neither exists,
        // videoView stays null and every command changes only the tracked state.
        if (videoView == null) {
            videoView = findViewById(R.id.videoView);
        }
        if (videoView != null) {
            // This view is every listener of the player, so all events reach the hooks through the
            // overrides at the end.
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnSeekCompleteListener(this);
            videoView.setOnInfoListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnPlayerStatusListener(this);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void onVideoPrepared(IMediaPlayer mp);

    protected abstract void onVideoCompleted(IMediaPlayer mp);

    protected abstract void onVideoInfo(IMediaPlayer mp, int what, int extra);

    protected abstract void onVideoError(IMediaPlayer mp, int what, int extra);

    protected abstract void onBufferUpdated(IMediaPlayer mp, int percent);

    protected abstract void onSeekFinished(IMediaPlayer mp);

    /** Hook: playback was paused. */
    protected void onPlayPaused() {
    }

    /** Hook: the controls' timer ran out or the play state changed. */
    protected void onPlayStateChanged() {
    }

    /** Hook: whether the user may seek (and swipe brightness). */
    protected boolean canSeek() {
        return true;
    }

    /** Hook: whether the user may pause (and swipe volume). */
    protected boolean canPause() {
        return true;
    }

    /** Opens the path at once (as a player view does); start() plays it. */
    public void setVideoPath(String path) {
        videoPath = path;
        mUri = path == null ? null : Uri.parse(path);
        // Resets to idle before opening so the old state does not carry over to the new path; a
        // null path leaves the view idle with mUri null.
        currentState = STATE_IDLE;
        open();
    }

    /** The play button of an idle player: opens the path set last and plays it. */
    public void prepare() {
        start();
    }

    private void open() {
        if (videoView != null && videoPath != null) {
            currentState = STATE_PREPARING;
            videoView.setVideoPath(videoPath);
        }
    }

    /**
     * The state follows the commands (as in a video view): subclasses take the player's status
     * callbacks for their UI, so those do not keep it.
     */
    public void start() {
        targetState = STATE_PLAYING;
        // A player that is idle or has failed is reopened with the last path, so start after an
        // error or stopPlayback retries from the beginning.
        if (currentState == STATE_IDLE || currentState == STATE_ERROR) {
            open();
        }
        if (videoView != null) {
            videoView.start();
            // While preparing, the state stays PREPARING, and onPrepared later sees targetState
            // PLAYING and moves on: idle, start, PREPARING, onPrepared, PREPARED, PLAYING.
            if (isInPlaybackState()) {
                currentState = STATE_PLAYING;
            }
        }
    }

    public void pause() {
        // The target is set even when nothing plays yet, so a pause during preparing keeps
        // onPrepared from switching to PLAYING and leaves the state PREPARED.
        targetState = STATE_PAUSED;
        if (videoView != null && isInPlaybackState()) {
            videoView.pause();
            currentState = STATE_PAUSED;
        }
    }

    /** Plays again from the start. */
    public void restart() {
        // stopPlayback leaves the state idle, so start opens the path again rather than resuming.
        stopPlayback();
        start();
    }

    public void seekTo(int position) {
        if (videoView != null && isInPlaybackState()) {
            videoView.seekTo(position);
        }
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void release(boolean clearTargetState) {
        if (videoView != null) {
            videoView.release(clearTargetState);
        }
        currentState = STATE_IDLE;
        // With false, targetState survives the release, so getTargetState still reports what was
        // asked for.
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    public int getDuration() {
        // Returns -1 here, and 0 from getCurrentPosition, whenever the state is error, idle or
        // preparing.
        return videoView != null && isInPlaybackState() ? videoView.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return videoView != null && isInPlaybackState() ? videoView.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        // Asks the player itself, while isVideoPlaying reads only the tracked state.
        return videoView != null && isInPlaybackState() && videoView.isPlaying();
    }

    public boolean isVideoPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isInPlaybackState() {
        // Any value other than -1, 0 and 1 counts, including 6 for buffering, which has no
        // constant and can be set only through setCurrentState.
        return currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public boolean isFullScreen() {
        // Judged by the screen orientation, not by the view's own size.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int state) {
        currentState = state;
    }

    public int getTargetState() {
        return targetState;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        currentState = STATE_PREPARED;
        onVideoPrepared(mp);
        // The hook runs while the state is PREPARED, before the switch to PLAYING that a pending
        // start asks for.
        if (targetState == STATE_PLAYING) {
            currentState = STATE_PLAYING;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        currentState = STATE_COMPLETED;
        // The target is cleared too, so a later onPrepared does not switch to PLAYING until start
        // is called again.
        targetState = STATE_COMPLETED;
        onVideoCompleted(mp);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        onBufferUpdated(mp, percent);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        onSeekFinished(mp);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        onVideoInfo(mp, what, extra);
        // Returns true to report every info event as handled.
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        currentState = STATE_ERROR;
        // Both states become ERROR, which isInPlaybackState rejects, so pause, seekTo and
        // getDuration do nothing until start reopens the path.
        targetState = STATE_ERROR;
        onVideoError(mp, what, extra);
        return true;
    }

    @Override
    public void onMediaPlayerIdle() {
        // These status callbacks overwrite the tracked state from the player itself; a subclass
        // that overrides them without calling super leaves the state to the commands alone.
        currentState = STATE_IDLE;
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer player) {
        currentState = STATE_PREPARING;
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer player) {
        currentState = STATE_PLAYING;
    }

    @Override
    public void onMediaPlayerPaused(IMediaPlayer player) {
        currentState = STATE_PAUSED;
    }

    @Override
    public void onMediaPlayerRelease() {
        currentState = STATE_IDLE;
    }
}
