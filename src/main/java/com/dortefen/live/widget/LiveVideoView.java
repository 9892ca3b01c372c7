/*
 * Wraps a live-stream player view with three overlay controls (a play button, a retry button and a
 * loading view) and switches their visibility from player callbacks, forwarding key events to an
 * optional LiveVideoCallback. Host lifecycle calls drive the player: onCreate builds the presenter
 * and sets live, no-buffering options; onStop stops playback; onDestroy releases everything. When
 * the current state is STATE_IDLE, onStart replaces the video child with a fresh WPlayerVideoView
 * on the url given to setRemovedViewUrl and starts it. Buffering info events save the player state
 * and restore it afterwards. The window's keep-screen-on flag is set on playing and info events
 * and cleared on pause, completion and error.
 */
package com.dortefen.live.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.live.R;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.zenvelor.widget.PlayerLifecycle;
import com.dortefen.zenvelor.widget.WubaBasePlayerView;
import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

/**
 * 基于WPlayerVideoView进行封装
 */
public class LiveVideoView extends WubaBasePlayerView implements View.OnClickListener, PlayerLifecycle {

    private static final String TAG = "LiveVideoView";

    /**
     * Optional: every call to it is null-checked, so playback works without one.
     */
    protected LiveVideoCallback listener;
    private String mUrl;
    /**
     * Kept so that onStart can reapply the mode to a rebuilt video view.
     */
    private String followType;
    /**
     * Assigned in onCreate and again in each rebuild in onStart; onDestroy ends the native player
     * through whichever instance is current.
     */
    private WBPlayerPresenter mWBPlayerPresenter;
    /**
     * 组件
     */
    protected View playButton;
    protected TextView retryButton;
    protected LoadingView loadingView;

    /**
     * When false, the loading view is hidden as soon as buffering ends (what 702).
     */
    protected boolean bufferingEnabled = false;

    /**
     * This class only ever sets it to true, so the preparing overlay appears on the first
     * preparing event of this instance and never on later ones.
     */
    private boolean preparingShown = false;//是否已经显示过准备视图

    public LiveVideoView(Context context) {
        super(context);
        init();
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LiveVideoView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        init();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wbv_common_player_view;
    }

    @Override
    public void onMediaPlayerIdle() {
        LogUtils2.d(TAG, "onMediaPlayerIdle");
        // Idle shows the play button alone.
        showNormalUi();
    }

    @Override
    public void onMediaPlayerPaused(IMediaPlayer player) {
        setWindowKeepScreenOn(false);
        // Pause brings back the play button while the retry view and spinner stay hidden.
        showPausedUi();
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer player) {
        LogUtils2.d(TAG, "onMediaPlayerStartPreparing");
        if (!preparingShown) {
            preparingShown = true;
            showPreparingUi();
        }
        // Controls are shown on every preparing event, even when the overlay is skipped; the
        // playing callback hides them again.
        if (listener != null) {
            listener.showControls();
        }
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer player) {
        // Playing sets keep-screen-on; pause, completion and error clear it.
        setWindowKeepScreenOn(true);
        showPlayingUi();
        if (listener != null) {
            listener.hideControls();
        }
    }

    @Override
    public void onMediaPlayerRelease() {

    }

    @Override
    protected void onPlayStateChanged() {

    }

    @Override
    protected void onPlayPaused() {
    }

    @Override
    protected void onVideoPrepared(IMediaPlayer player) {
        LogUtils2.d(TAG, "onMediaPlayerPrepared");
        // The loading view is left as it is here; showPlayingUi hides it once the playing callback
        // arrives.
        showPreparedUi();
        if (null != listener) {
            listener.onVideoPlayPrepared();
        }
    }


    @Override
    public void onVideoCompleted(IMediaPlayer player) {
        setWindowKeepScreenOn(false);
        LogUtils2.d(TAG, "onMediaPlayerCompletion");
        showCompletedUi();
        if (null != listener) {
            listener.onVideoPlayCompleted();
        }
    }

    @Override
    protected boolean canSeek() {
        // Both methods return false, so this live view reports that neither seeking nor pausing is
        // available.
        return false;
    }

    @Override
    protected boolean canPause() {
        return false;
    }

    @Override
    protected void onSeekFinished(IMediaPlayer player) {

    }

    @Override
    protected void onBufferUpdated(IMediaPlayer player, int percent) {

    }

    @Override
    public void onVideoInfo(IMediaPlayer player, int what, int extra) {
        LogUtils2.d(TAG, "onMediaPlayerInfo#what=" + what + "#extra=" + extra);
        // Set on every info event, whatever its code.
        setWindowKeepScreenOn(true);
        // 701: 开始缓冲, 702: 缓冲结束; 缓冲期间保存原状态, -1 表示没有保存的状态
        if (what == 701) {
            duration = getCurrentState();
            setCurrentState(6);
            showBufferingUi();
        } else if (what == 702 && duration != -1) {
            if (this.isPlaying()) {
                setCurrentState(STATE_PLAYING);
            } else {
                setCurrentState(duration);
            }
            if (!bufferingEnabled) {
                hideBufferingUi();
            }
            duration = -1;
        }
    }

    @Override
    protected void onVideoError(IMediaPlayer player, int what, int extra) {
        setWindowKeepScreenOn(false);
        LogUtils2.d(TAG, "onMediaPlayerError#what=" + what + "#extra=" + extra);
        showErrorUi();
        if (null != listener) {
            // The raw what and extra codes pass to the listener unchanged.
            listener.onVideoPlayError(what, extra);
        }
    }

    public void setPlayerListener(LiveVideoCallback listener) {
        this.listener = listener;
    }

    private void init() {
        // These ids must exist in this view's hierarchy when the constructor runs; a missing retry
        // view makes setOnClickListener throw NullPointerException.
        playButton = findViewById(R.id.play_view);
        retryButton = (TextView) findViewById(R.id.retry_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        retryButton.setOnClickListener(this);
        videoView.setAspectRatio(0);
    }

    @Override
    public void onCreate() {
        // Must run before onDestroy, which calls into this presenter.
        mWBPlayerPresenter = new WBPlayerPresenter(getContext());
        mWBPlayerPresenter.initPlayer();
        videoView.setIsUseBuffing(false, -1);
        videoView.setIsLive(true);
        videoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_follow_video);
        readyFlag = false;
    }

    @Override
    public void onStart() {
        LogUtils2.d(TAG + "#onStart", "当前播放视频的状态是:" + getCurrentState());
        LogUtils2.d(TAG + "#onStart", "当前播放视频的目标状态是:" + getTargetState());
        LogUtils2.d(TAG + "#onStart", "当前视频播放器是否在播放:" + isPlaying());
        readyFlag = false;
        // Only an idle player is rebuilt; in any other state onStart only logs and clears
        // readyFlag.
        if (this.getCurrentState() == STATE_IDLE) {
            // The old child with id videoView is detached and the new one takes the same id, so
            // later lookups by that id find the replacement.
            View oldView = findViewById(R.id.videoView);
            ViewGroup parent = (ViewGroup) oldView.getParent();
            parent.removeView(oldView);
            WPlayerVideoView wPlayerVideoView = new WPlayerVideoView(this.getContext());
            wPlayerVideoView.setId(R.id.videoView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            wPlayerVideoView.setLayoutParams(params);
            // Index 0 makes the new view the parent's first child, so siblings after it draw on
            // top.
            parent.addView(wPlayerVideoView, 0);
            videoView = wPlayerVideoView;
            // A rebuilt view gets a fresh presenter and repeats the live, no-buffering options
            // from onCreate. It plays mUrl, so setRemovedViewUrl must have been called before this
            // point.
            mWBPlayerPresenter = new WBPlayerPresenter(getContext());
            mWBPlayerPresenter.initPlayer();
            videoView.setIsUseBuffing(false, -1);
            videoView.setIsLive(true);
            videoView.setVideoPath(mUrl);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            // This view is the target of every player listener, so its callbacks keep driving the
            // overlays after the swap.
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnInfoListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnSeekCompleteListener(this);
            // Forwards each status event to this view's own method of the same name.
            videoView.setOnPlayerStatusListener(new IMediaPlayer.OnPlayerStatusListener() {
                @Override
                public void onMediaPlayerIdle() {
                    LiveVideoView.this.onMediaPlayerIdle();
                }

                @Override
                public void onMediaPlayerPaused(IMediaPlayer player) {
                    LiveVideoView.this.onMediaPlayerPaused(player);
                }

                @Override
                public void onMediaPlayerPreparing(IMediaPlayer player) {
                    LiveVideoView.this.onMediaPlayerPreparing(player);
                }

                @Override
                public void onMediaPlayerPlaying(IMediaPlayer player) {
                    LiveVideoView.this.onMediaPlayerPlaying(player);
                }

                @Override
                public void onMediaPlayerRelease() {
                    LiveVideoView.this.onMediaPlayerRelease();
                }
            });

            // Reapplies the stored mode instead of the fixed follow-video default that onCreate
            // uses.
            setFollowType(followType);
            start();
        }
    }

    @Override
    public void onStop() {
        LogUtils2.d(TAG + "#onStop", "当前播放视频的状态是:" + getCurrentState());
        LogUtils2.d(TAG + "#onStop", "当前播放视频的目标状态是:" + getTargetState());
        LogUtils2.d(TAG + "#onStop", "当前视频播放器是否在播放:" + isPlaying());
        readyFlag = true;
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        // Must follow onCreate: with a null presenter, the last call throws NullPointerException.
        stopPlayback();
        release(true);
        mWBPlayerPresenter.onEndPlayerNative();
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to WmdaAgent before the id check; only the retry view restarts
        // playback.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.retry_view) {
            restart();
        }
    }


    /**
     * UI逻辑
     */

    //改变UI到正在准备
    private void showPreparingUi() {
        // Shows only the spinner and hides both buttons.
        LogUtils2.d("changeUIToPrepareing");
        retryButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    //改变UI到准备完成
    private void showPreparedUi() {
        LogUtils2.d("changeUIToPrepared");
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    //改变UI到正在播放
    private void showPlayingUi() {
        LogUtils2.d("changeUIToPlaying");
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    //改变UI到暂停状态
    private void showPausedUi() {
        LogUtils2.d("changeUIToPaused");
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }


    private void showPlayingShowUi() {
        LogUtils2.d("changeUIToPlayingShow");
        retryButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void clearPlayingUi() {
        LogUtils2.d("changeUIToPlayingClear");
        clearUi();
    }

    private void showPauseUi() {
        LogUtils2.d("changeUIToPauseShow");
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void clearPauseUi() {
        LogUtils2.d("changeUIToPauseClear");
        clearUi();
    }

    //改变UI到缓存中状态
    private void showBufferingUi() {
        LogUtils2.d("changeUIToPlayingBuffering");
        loadingView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
    }

    //改变UI到缓存完成状态
    private void hideBufferingUi() {
        LogUtils2.d("changeUIToPlayingBufferingEnd");
        loadingView.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    private void showBufferingShowUi() {
        LogUtils2.d("changeUIToPlayingBufferingShow");
        loadingView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void showBufferingClearUi() {
        LogUtils2.d("changeUIToPlayingBufferingClear");
        playButton.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    //改变UI到播放完毕状态
    private void showCompletedUi() {
        // Completion shows the play button with no spinner, the same layout as pause and error.
        loadingView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides all three controls. The clear variants call it, and clearPauseWithRetryUi then shows
     * the retry view again.
     */
    private void clearUi() {
        LogUtils2.d("changeUIToClear");
        playButton.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showPauseWithRetryUi() {
        LogUtils2.d("changeUIToPauseShow");
        retryButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void clearPauseWithRetryUi() {
        LogUtils2.d("changeUIToPauseClear");
        clearUi();
        retryButton.setVisibility(View.VISIBLE);
    }

    //改变UI到出错状态
    private void showErrorUi() {
        // Errors show the play button, not the retry view; only showPauseWithRetryUi and
        // clearPauseWithRetryUi make the retry view visible.
        LogUtils2.d("changeUiToError");
        retryButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showNormalUi() {
        LogUtils2.d("changeUIToNormal");
        playButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 保持屏幕常亮
     *
     * @param keepOn true or false
     */
    protected void setWindowKeepScreenOn(boolean keepOn) {
        // Only an Activity context has a window to flag; any other context leaves the flag
        // unchanged.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (keepOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setRemovedViewUrl(String mUrl) {
        // Read only by the rebuild in onStart; setting it does not change what the current video
        // view plays.
        this.mUrl = mUrl;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
        // With videoView null, the mode is only stored.
        if (videoView != null) {
            // The literal is the receiver of equals, so a null or unknown value selects
            // follow-video instead of throwing.
            if ("dropFrame".equals(followType)) {

                videoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_drop_frame);
            } else {
                videoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_follow_video);
            }
        }
    }

    public void setAspectRatio(int ratio) {
        // Applies only to the current videoView: the rebuild in onStart does not call it again,
        // and init set ratio 0 only on the first view.
        videoView.setAspectRatio(ratio);
    }

    /** Rebuilds the player on the same url and plays again (see onStart). */
    public void changePlayer() {
        // The rebuild in onStart happens only if the current state reads STATE_IDLE after onStop
        // has stopped playback; otherwise the call ends with playback stopped.
        onStop();
        onStart();
    }
}
