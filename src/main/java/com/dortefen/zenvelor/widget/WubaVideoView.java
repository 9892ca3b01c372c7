/*
 * Shows a video with overlay controls and drives them from player callbacks, taps, swipes, the
 * seek bar, volume keys and the device's tilt. Player callbacks (idle, preparing, prepared,
 * playing, paused, info, buffer, error, completed, release) each pick a fixed visibility set for
 * the overlay views. uiHandler keeps two timers: message 0 hides the controls 3 s after
 * scheduleHideControls, and message 1 refreshes progress every 500 ms while playback runs. The
 * host calls onCreate before anything that reaches mWBPlayerPresenter, then onStart/onStop to
 * pause and later resume, and onDestroy last. The muted flag and volumeLevel are shared by the
 * mute icon, the volume broadcast receiver, the key handler and the attach/detach hooks.
 */
package com.dortefen.zenvelor.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.utils.DisplayUtils;
import com.dortefen.zenvelor.utils.FinishAwareHandler;
import com.dortefen.zenvelor.utils.LogUtil2;
import com.dortefen.zenvelor.utils.NetworkUtils;
import com.dortefen.zenvelor.utils.TimeUtils;
import com.dortefen.zenvelor.utils.ToastUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;

/**
 * @describe 视频view
 */

public class WubaVideoView extends WubaBasePlayerView implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, VideoVisibilityListener, PlayerLifecycle {
    private static final String TAG = "WubaVideoView";
    protected TextView currentTimeTv;
    protected TextView totalTimeTv;
    protected SeekBar progressSeekBar;
    protected ImageButton rotateButton;
    protected ProgressBar loadingProgress;
    protected ProgressBar bottomProgress;
    protected ImageButton playButton;
    protected BatteryTimeView batteryTimeView;
    protected View touchOverlay;
    protected View bottomContainer;
    protected View controlBar;
    protected View replayView;
    protected View shareView;
    protected View backButton;
    protected View mTopBar;
    protected TextView mTitleTv;
    protected TextView replayTv;
    /**
     * Platform touch slop in pixels, set in initView; a move shorter than this on both axes never
     * starts a swipe.
     */
    protected int mThreshold = 0;
    /**
     * Screen size is read once in initView; the seek, volume and brightness formulas divide by
     * these values.
     */
    protected int mScreenHeight;
    protected int mScreenWidth;
    /**
     * Decor view UI flags saved at construction and handed back to DisplayUtils.showStatusBar when
     * leaving full screen.
     */
    protected int systemUiVisibility;
    /**
     * 触摸down起始位置
     */
    protected float touchDownX;
    /**
     * Also reset to the latest y after each brightness step, so brightness changes by the distance
     * since the last step, not since the finger went down.
     */
    protected float touchDownY;
    /**
     * 滑动偏移量
     */
    protected float swipeOffset;
    /**
     * -1 means no brightness has been read yet; adjustBrightness overwrites it, and lifting a
     * finger from the seek bar resets it.
     */
    protected float screenBrightness = -1;
    protected AudioManager audioManager;
    /**
     * 开始滑动时的音量
     **/
    protected int startVolume;
    /**
     * x of the previous ACTION_MOVE; showSeekDialog uses x - lastTouchX, so the arrow follows the
     * latest step of the drag, not its total direction.
     */
    protected float lastTouchX;
    /**
     * True while a finger is on the seek bar; progress updates then leave the primary progress
     * alone, and onVideoInfo skips showBufferingEndUI.
     */
    protected boolean m_bSeek = false;
    /**
     * Lets the swipe gestures work when the view is not full screen; in full screen they always
     * work.
     */
    protected boolean swipeAllowed = false;
    /**
     * At most one of volumeSwipe, seekSwipe and brightnessSwipe is chosen per gesture; all three
     * are cleared on ACTION_DOWN.
     */
    protected boolean volumeSwipe = false;
    protected boolean seekSwipe = false;
    /**
     * Set when a move lands in the edge band near the right or bottom edge; on ACTION_UP it makes
     * onTouch return true if shouldHideStatusBar allows it.
     */
    protected boolean swipeHandled = false;
    protected boolean brightnessSwipe = false;
    /**
     * Brightness versus volume is decided only on the first vertical move past the slop; later
     * moves cannot switch a gesture into brightness.
     */
    protected boolean firstMove = false;
    /**
     * 50 dp in pixels; a gesture that starts closer than this to the right edge (horizontal) or
     * the bottom edge (vertical) does not seek or change volume or brightness.
     */
    protected int swipeThreshold;
    /**
     * Set when the play button resumes from pause; the next playing callback then schedules the
     * hide instead of showing the playing layout, and clears the flag.
     */
    protected boolean autoHideOnPlay = false;

    /**
     * 屏幕旋转有关变量
     */
    private OrientationEventListener orientationListener;
    /**
     * Last orientation this view requested from the sensor; comparing against it keeps
     * setRequestedOrientation from being called on every sensor event.
     */
    private int lastScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 为false表示进入后台时正在播放，回到前台时需要恢复播放
     */
    private boolean resumeOnStart = true;
    /**
     * 用户的点击事件
     */
    private OnClickListener userClickListener;

    /**
     * 消息通知
     */
    private final FinishAwareHandler uiHandler = new FinishAwareHandler() {
        // Reports finished only when the context is an Activity that is finishing; any other
        // context counts as never finished.
        @Override
        public boolean isFinished() {
            if (WubaVideoView.this.getContext() instanceof Activity) {
                return ((Activity) WubaVideoView.this.getContext()).isFinishing();
            }
            return false;
        }

        // Message 0 hides the controls through onPlayStateChanged. Message 1 refreshes progress
        // and posts itself again, so the refresh loop runs until cancelUpdateProgress removes it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onPlayStateChanged();
                    break;
                case 1:
                    updateProgress();
                    sendEmptyMessageDelayed(1, 500L);
                    break;
            }
        }
    };

    /**
     * Position the horizontal swipe would seek to, in the units of getCurrentPosition; it is
     * applied only on ACTION_UP.
     */
    protected int seekTargetPosition;
    /**
     * Player position when the horizontal swipe was recognized; the swipe offset is added to it,
     * and on release it decides forward or backward.
     */
    protected int seekStartPosition;
    /**
     * The gesture dialogs below are built on first use and set back to null when dismissed, so
     * each new gesture rebuilds them at the view's current size and place.
     */
    protected Dialog progressDialog;
    protected TextView progressSeekTimeTv;
    protected TextView progressTotalTimeTv;
    protected ImageView progressIcon;
    protected ProgressBar progressDialogBar;
    protected Dialog brightnessDialog;
    protected ProgressBar brightnessBar;
    protected Dialog volumeDialog;
    protected ProgressBar volumeDialogBar;

    /**
     * 静音图标
     */
    protected ImageView volumeIcon;
    /**
     * 是mute状态
     */
    protected boolean muted = false;
    /**
     * 之前的音量
     */
    protected int volumeLevel;
    /**
     * 业务监听类
     */
    protected VideoPlayListener listener;

    /**
     * Still image shown before playback, while preparing, when idle and after completion.
     */
    protected WubaVideoCoverView coverView;

    /**
     * Action string the volume receiver filters on.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Created on the first attach and reused; it is registered again on every attach and
     * unregistered on every detach.
     */
    private VolumeReceiver volumeReceiver;

    private IntentFilter volumeFilter;


    /**
     * Built in onCreate; onDestroy calls into it, so onCreate must run first.
     */
    private WBPlayerPresenter mWBPlayerPresenter;

    /**
     * Each constructor runs initView right after super returns; initView looks up child views with
     * findViewById, so they must already exist by then.
     */
    public WubaVideoView(Context context) {
        super(context);
        initView();
    }

    public WubaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WubaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Four-argument View constructor, available from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WubaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Builds and starts the native player presenter and marks the view as not stopped.
     */
    @Override
    public void onCreate() {
        mWBPlayerPresenter = new WBPlayerPresenter(getContext());
        mWBPlayerPresenter.initPlayer();
        readyFlag = false;
    }

    /**
     * Resumes only if onStop paused a playing video. resumeOnStart is set back to true first, so a
     * second onStart without a new onStop does nothing.
     */
    @Override
    public void onStart() {
        LogUtil2.debug(TAG + "#onStart", "当前播放视频的状态是:" + getCurrentState());
        LogUtil2.debug(TAG + "#onStart", "当前播放视频的目标状态是:" + getTargetState());
        LogUtil2.debug(TAG + "#onStart", "当前视频播放器是否在播放:" + isPlaying());
        readyFlag = false;
        if (!resumeOnStart) {
            resumeOnStart = true;
            if (isPaused() || getCurrentState() == STATE_PLAYING
                    || getCurrentState() == 6 || getCurrentState() == STATE_PLAYING) {
                start();
            }
        }
    }


    @Override
    public void onStop() {
        LogUtil2.debug(TAG + "#onStop", "当前播放视频的状态是:" + getCurrentState());
        LogUtil2.debug(TAG + "#onStop", "当前播放视频的目标状态是:" + getTargetState());
        LogUtil2.debug(TAG + "#onStop", "当前视频播放器是否在播放:" + isPlaying());
        // Marks the view as stopped; onStart and onCreate clear it again.
        readyFlag = true;
        // Only a playing video is paused and recorded, so a video the user had paused stays paused
        // after onStart.
        if (isVideoPlaying()) {
            resumeOnStart = false;
            pause();
        }
        // Each stop requests portrait and closes any seek dialog, so the screen comes back
        // upright.
        exitFullScreen();
    }

    /**
     * Stops and fully releases playback before ending the native presenter, then turns off the
     * tilt sensor so it no longer requests orientations.
     */
    @Override
    public void onDestroy() {
        stopPlayback();
        release(true);
        mWBPlayerPresenter.onEndPlayerNative();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * 初始化相关View
     */
    private void initView() {

        mTopBar = findViewById(R.id.wbv_titlebar_root_layout);
        controlBar = findViewById(R.id.controls_bar);
        touchOverlay = findViewById(R.id.touch_overlay);
        coverView = findViewById(R.id.wbv_listitemcover_simpledv);
        bottomContainer = findViewById(R.id.bottom_container);
        backButton = findViewById(R.id.btn_back);
        mTitleTv = findViewById(R.id.video_title);
        currentTimeTv = findViewById(R.id.current_position_tv);
        totalTimeTv = findViewById(R.id.total_duration_tv);
        progressSeekBar = findViewById(R.id.seek_bar);
        rotateButton = findViewById(R.id.rotate_button);
        loadingProgress = findViewById(R.id.loading_progress_bar);
        bottomProgress = findViewById(R.id.progress_bar);
        playButton = findViewById(R.id.play_button);
        batteryTimeView = findViewById(R.id.battery_time_layout);
        replayTv = findViewById(R.id.tv_replay);
        replayView = findViewById(R.id.rl_replay);
        shareView = findViewById(R.id.btn_share);
        volumeIcon = findViewById(R.id.volume_icon);
        // All clickable controls send their clicks to onClick, which dispatches by view id.
        volumeIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        replayTv.setOnClickListener(this);
        replayView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // videoView comes from the base class and is only set up when it exists.
        if (videoView != null) {
            videoView.setOnClickListener(this);
            videoView.setOnTouchListener(this);
            videoView.setUserMeidacodec(false);   // 播视频时关闭硬解
            videoView.setRender(2);
            // Buffering is turned on with a limit of 15 * 1024 * 1024 = 15728640.
            videoView.setIsUseBuffing(true, 15 * 1024 * 1024);
        }
        // The seek bar needs both listeners: onTouch tracks the drag and blocks parent
        // interception, and onStopTrackingTouch performs the seek.
        progressSeekBar.setOnTouchListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        touchOverlay.setOnTouchListener(this);
        mThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        swipeThreshold = DisplayUtils.dip2px(getContext(), 50);
        // The context is cast to Activity here, so a view built with any other context throws a
        // ClassCastException during construction.
        systemUiVisibility = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();
        // The listener is only created here; it reacts to tilt only after
        // setOrientationSenserAvailable(true).
        initOrientationListener();
    }


    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 判断是否开启旋转
                int systemRotate = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
                // Does nothing when the system auto-rotate setting is off; if the setting is
                // missing, the default of 1 lets rotation follow the sensor.
                if (systemRotate != 1) {
                    return;
                }

                Activity activity = (Activity) getContext();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                // Example: 30 or 330 gives portrait, 90 gives reverse landscape and 270 gives
                // landscape. 180 (136..225) and -1 (flat, no angle) match no branch, so the last
                // orientation is kept and upside-down is never requested.
                int newOrientation = lastScreenOrientation;
                if (orientation >= 0 && orientation <= 45 || orientation > 315) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (orientation > 45 && orientation <= 135) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 225 && orientation <= 315) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                // The activity is asked to rotate only when the mapped orientation differs from
                // the last one requested.
                if (newOrientation != lastScreenOrientation) {
                    activity.setRequestedOrientation(newOrientation);
                    lastScreenOrientation = newOrientation;
                }
            }
        };
    }

    /**
     * 播放暂停时自动隐藏的逻辑
     */
    @Override
    protected void onPlayPaused() {
        // Only logs; paused layout is set in onMediaPlayerPaused.
        LogUtil2.debug(TAG, "showMediaController");
    }

    /**
     * 播放状态改变
     */
    @Override
    protected void onPlayStateChanged() {
        // Hides the controls and leaves only the thin bottom progress bar. It runs 3 s after
        // scheduleHideControls and when a seek dialog opens. Completed and idle states are skipped
        // so their layouts stay on screen.
        if (getCurrentState() != STATE_COMPLETED && getCurrentState() != STATE_IDLE) {
            // The top bar is hidden only in full screen; in the inline view it stays.
            if (mTopBar != null && isFullScreen()) {
                mTopBar.setVisibility(GONE);
            }
            if (controlBar != null) {
                controlBar.setVisibility(GONE);
            }
            if (bottomProgress != null) {
                bottomProgress.setVisibility(View.VISIBLE);
            }
            if (playButton != null) {
                playButton.setVisibility(GONE);
            }
            if (bottomContainer != null) {
                bottomContainer.setVisibility(GONE);
            }
            if (volumeIcon != null) {
                volumeIcon.setVisibility(INVISIBLE);
            }
            // controlBar was just set GONE, so this always passes false and stops the battery
            // clock updates in full screen.
            updateBatteryVisibility(controlBar.getVisibility() == VISIBLE);
        }
    }

    @Override
    public void onMediaPlayerIdle() {
        LogUtil2.debug(TAG, "onMediaPlayerIdle");
        // Clears both progress values so a new video starts from an empty bar.
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
        showNormalUI();
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer mp) {
        LogUtil2.debug(TAG, "onMediaPlayerStartPreparing");
        showPreparingUI();
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer mp) {
        // Keeps the screen on while playing; paused, error and completed callbacks clear the flag
        // again.
        setScreenAlwaysOn(true);
        if (autoHideOnPlay) { //设置此状态是为了在播放时及时隐藏UI
            scheduleHideControls();
            autoHideOnPlay = false;
        } else {
            showPlayingUI();
        }
        // Starts the 500 ms progress loop; pause and completion cancel it.
        startUpdateProgress();
    }

    @Override
    public void onMediaPlayerPaused(IMediaPlayer mp) {
        // Lets the screen sleep, shows the full paused controls and stops both the auto-hide timer
        // and the progress loop, so the controls stay up.
        setScreenAlwaysOn(false);
        showPausedUI();
        cancelHideControls();//取消隐藏，显示固定的UI
        cancelUpdateProgress();
    }

    @Override
    protected void onVideoPrepared(IMediaPlayer mp) {
        LogUtil2.debug(TAG, "onMediaPlayerPrepared");
        // Cover and spinner are hidden; the listener learns that preparation finished.
        showPreparedUI();
        if (listener != null) {
            listener.onVideoPlayPrepared();
        }
    }

    @Override
    protected void onVideoCompleted(IMediaPlayer mp) {
        // In portrait the screen-on flag is cleared here. In landscape, exitFullScreen below leads
        // to onVisibilityChanged, which clears it once the state is completed.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if ((!activity.isFinishing()) && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setScreenAlwaysOn(false);
            }
        }
        LogUtil2.debug(TAG, "onMediaPlayerCompletion");
        showCompletedUI();
        cancelHideControls();
        cancelUpdateProgress();
        exitFullScreen();
        if (listener != null) {
            listener.onVideoPlayCompleted();
        }
    }

    @Override
    public void onMediaPlayerRelease() {
        // Resets every progress view and both time labels to 00:00 when the player is released.
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
        currentTimeTv.setText("00:00");
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        totalTimeTv.setText("00:00");
    }

    @Override
    protected void onVideoInfo(IMediaPlayer mp, int what, int extra) {
        LogUtil2.debug(TAG, "onMediaPlayerInfo#what=" + what + "#extra=" + extra);
        // Any info event keeps the screen on, whatever its code.
        setScreenAlwaysOn(true);
        // For code 701, the current state is saved in duration, state 6 is set and the buffering
        // layout is shown. duration here holds a state value, not a length.
        if (what == 701) {
            duration = getCurrentState();
            setCurrentState(6);
            showBufferingUI();
        } else if (what == 702) {
            if (duration != -1) {
                if (isPlaying()) {
                    setCurrentState(STATE_PLAYING);
                } else {
                    setCurrentState(duration);
                }
                // While the seek bar is being dragged, the layout is left as is so the visible
                // controls do not disappear under the finger.
                if (!m_bSeek) {
                    showBufferingEndUI();
                }
                duration = -1;
            }
        }
    }

    @Override
    protected void onVideoError(IMediaPlayer mp, int what, int extra) {
        // Lets the screen sleep, shows the error layout with the replay text and passes both error
        // codes to the listener.
        setScreenAlwaysOn(false);
        LogUtil2.debug(TAG, "onMediaPlayerError#what=" + what + "#extra=" + extra);
        showErrorUI();
        if (listener != null) {
            listener.onVideoPlayError(what, extra);
        }
    }


    @Override
    protected void onBufferUpdated(IMediaPlayer mp, int percent) {
        LogUtil2.debug(TAG, "onMediaPlayerBufferingUpdate#percent=" + percent);
        // Only the secondary (buffered) progress changes; the primary progress comes from the 500
        // ms loop.
        updateBufferProgress(percent);
    }

    @Override
    protected void onSeekFinished(IMediaPlayer mp) {
        LogUtil2.debug(TAG, "onMediaPlayerSeekComplete");
    }

    /**
     * A null listener is allowed; every callback checks it before use.
     */
    public void setVideoListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is stored instead of being set on the view itself; onTouch calls it with this
     * view on every ACTION_UP over the video surface, swipes included.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.userClickListener = l;
    }

    /**
     * Removes any pending hide first, so at most one hide is queued and each call restarts the
     * 3000 ms wait.
     */
    protected void scheduleHideControls() {
        cancelHideControls();
        uiHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    protected void cancelHideControls() {
        uiHandler.removeMessages(0);
    }

    /**
     * Removes a queued refresh before posting, so repeated calls never run two loops at once.
     */
    private void startUpdateProgress() {
        cancelUpdateProgress();
        uiHandler.sendEmptyMessageDelayed(1, 500L);
    }

    private void cancelUpdateProgress() {
        uiHandler.removeMessages(1);
    }

    /**
     * Sets percentage progress, buffered percentage and both time labels together. A negative
     * value leaves its view unchanged, and progress stays untouched while the seek bar is being
     * dragged.
     */
    private void updateProgressViews(int progress, int bufferPercent, int currentPos, int totalDuration) {
        if (!m_bSeek && progress >= 0) {
            progressSeekBar.setProgress(progress);
            bottomProgress.setProgress(progress);
        }
        // Buffer values above 94 are shown as 100, so 95 fills the bar and 94 stays at 94.
        if (bufferPercent > 94) {
            bufferPercent = 100;
        }
        if (bufferPercent >= 0) {
            progressSeekBar.setSecondaryProgress(bufferPercent);
            bottomProgress.setSecondaryProgress(bufferPercent);
        }

        totalTimeTv.setText(TimeUtils.formatTime(totalDuration));
        if (currentPos >= 0) {
            currentTimeTv.setText(TimeUtils.formatTime(currentPos));
        }
    }

    /**
     * Works only in a playback state; it snaps to 100 above 94 as updateProgressViews does and
     * ignores negative values.
     */
    private void updateBufferProgress(int percent) {
        if (isInPlaybackState()) {
            if (percent > 94) {
                percent = 100;
            }
            if (percent >= 0) {
                progressSeekBar.setSecondaryProgress(percent);
                bottomProgress.setSecondaryProgress(percent);
            }
        }
    }

    /**
     * Computes percentage progress from position and duration. Example: position 30000 and
     * duration 120000 give 30000*100/120000 = 25. A zero duration divides by 1 instead of
     * throwing.
     */
    private void updateProgress() {
        if (isInPlaybackState()) {
            int position = getCurrentPosition();
            int currentDuration = getDuration();
            int progress = position * 100 / (currentDuration == 0 ? 1 : currentDuration);

            // Progress written here would fight the user's drag, so it is skipped while m_bSeek is
            // set.
            if (!m_bSeek && progress >= 0) {
                progressSeekBar.setProgress(progress);
                bottomProgress.setProgress(progress);
            }

            totalTimeTv.setText(TimeUtils.formatTime(currentDuration));
            if (position >= 0) {
                currentTimeTv.setText(TimeUtils.formatTime(position));
            }
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        // The rotate button switches between landscape and portrait and tells the listener the new
        // full-screen state (true when entering).
        if (view.getId() == R.id.rotate_button) {
            if (isFullScreen()) {
                exitFullScreen();
                if (listener != null) {
                    listener.onVideoScreenClick(view, false);
                }
            } else {
                enterFullScreen();
                if (listener != null) {
                    listener.onVideoScreenClick(view, true);
                }
            }
        } else if (view.getId() == R.id.play_button) {
            togglePlayPause(view);
        } else if (view.getId() != R.id.video_view) {
            // Back leaves full screen first and only finishes the activity when already inline.
            if (view.getId() == R.id.btn_back) {
                if (isFullScreen()) {
                    exitFullScreen();
                } else {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            } else if (view.getId() == R.id.rl_replay) {
                // rl_replay is passed on to the listener, while tv_replay restarts playback
                // directly.
                onReplayClick(view);
            } else if (view.getId() == R.id.btn_share) {
                onShareClick(view);
            } else if (view.getId() == R.id.tv_replay) {
                restart();
            } else if (view.getId() == R.id.volume_icon) {
                toggleMute();
            }
        }
    }

    /**
     * 点击了静音按钮，切换静音状态
     */
    private void toggleMute() {
        // Flips the flag first, then applies it; the volume receiver may set the flag again once
        // the stream volume changes.
        muted = !muted;
        if (muted) {
            muteVolume();
        } else {
            restoreVolume();
        }
    }

    /**
     * 恢复原来的音量
     */
    private void restoreVolume() {
        // Writes back the level saved by muteVolume, with flags 0 so no system volume panel
        // appears.
        volumeIcon.setImageResource(R.drawable.volume_normal_icon);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        }
    }

    /**
     * 静音
     */
    private void muteVolume() {
        // Saves the current level before setting zero; if the stream was already at 0, the saved
        // level is 0 and restoreVolume stays silent.
        volumeIcon.setImageResource(R.drawable.volume_none_icon);
        if (audioManager != null) {
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * Full screen is only requested as landscape orientation; the layout change reaches this view
     * later through onVisibilityChanged.
     */
    public void enterFullScreen() {
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Portrait is requested only if the activity is not finishing, but the seek dialog is closed
     * in either case.
     */
    public void exitFullScreen() {
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            LogUtil2.debug(TAG, "exitFullScreen退出全屏关掉快进dialog");
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float dx, dy, absDx, absDy;
        if (view.getId() == R.id.video_view) {
            switch (motionEvent.getAction()) {
                // All gesture flags reset here, and true is returned so MOVE and UP events keep
                // coming to this listener.
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    swipeOffset = 0;
                    volumeSwipe = false;
                    seekSwipe = false;
                    swipeHandled = false;
                    brightnessSwipe = false;
                    firstMove = true;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dx = x - touchDownX;
                    dy = y - touchDownY;
                    absDx = Math.abs(dx);
                    absDy = Math.abs(dy);
                    // A gesture type is picked once, on the first move past the slop, and only in
                    // full screen or when swipeAllowed is set.
                    if ((isFullScreen() || swipeAllowed) && !seekSwipe && !volumeSwipe && !brightnessSwipe) {
                        if (absDx > mThreshold || absDy > mThreshold) {
                            // Any move with absDx at or past the slop counts as horizontal, even
                            // if it is mostly vertical: with slop 16, dx 20 and dy 60 it becomes a
                            // seek.
                            if (absDx >= mThreshold) {
                                // Example: screen 1080 px wide, threshold 150 px (50 dp at density
                                // 3). A touch down at x 1000 is 80 px from the edge, so no seek
                                // starts and swipeHandled is set instead.
                                if (Math.abs(DisplayUtils.getScreenWidth(getContext()) - touchDownX) > swipeThreshold) {
                                    seekSwipe = true;
                                    seekStartPosition = getCurrentPosition();
                                } else {
                                    swipeHandled = true;
                                }
                            } else {
                                // Same edge test against the bottom of the screen for vertical
                                // swipes.
                                boolean changeValue = Math.abs(DisplayUtils.getScreenHeight(getContext()) - touchDownY) > swipeThreshold;
                                if (firstMove) {
                                    // Brightness needs a start in the left half and away from the
                                    // bottom edge; it is decided only on the first vertical move.
                                    brightnessSwipe = touchDownX < mScreenWidth * 0.5f && changeValue;
                                    firstMove = false;
                                }
                                if (!brightnessSwipe) {
                                    // Otherwise the vertical swipe changes volume when away from
                                    // the bottom edge. The starting volume is taken once the swipe
                                    // type is set, since later moves skip this block.
                                    volumeSwipe = changeValue;
                                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                swipeHandled = !changeValue;
                            }
                        }
                    }
                    //滑动快进或者快退
                    if (seekSwipe) {
                        int duration = getDuration();
                        // The full swipe across the screen width spans the whole duration.
                        // Example: duration 120000, width 1080 and dx 270 give start + 30000. The
                        // result is capped at duration.
                        seekTargetPosition = (int) (seekStartPosition + duration * dx / mScreenWidth);
                        if (seekTargetPosition > duration) {
                            seekTargetPosition = duration;
                        }
                        // Outside full screen showSeekDialog shows nothing, but the seek still
                        // happens on ACTION_UP.
                        showSeekDialog(x - lastTouchX, seekTargetPosition, duration);
                    } else if (volumeSwipe) {//滑动改变音量
                        if (canPause()) {
                            // dy is negated so an upward swipe raises the volume.
                            dy = -dy;
                            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // A third of the screen height covers the full volume range. Example:
                            // max 15, height 1920, upward 640 px gives 15*640*3/1920 = 15 steps
                            // above the starting volume.
                            int deltaVolume = (int) (maxVolume * dy * 3.0f / mScreenHeight);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaVolume, 0);
                            // Percent shown in the dialog. Example: start 5 of 15 gives 33, plus
                            // 640*300/1920 = 100, so 133; showVolumeDialog ignores values outside
                            // 0..100.
                            int predictVolume = (int) (startVolume * 100 / maxVolume + dy * 3.0f * 100 / mScreenHeight);
                            showVolumeDialog(-dy, predictVolume);
                        }
                    } else if (!seekSwipe && brightnessSwipe && Math.abs(dy) > mThreshold) {
                        // Each step past the slop changes brightness by -dy / height. touchDownY
                        // then moves to y, so the next step is measured from here. Example: moving
                        // up 96 px on 1920 passes 0.05.
                        adjustBrightness(-dy / mScreenHeight);
                        touchDownY = y;
                    }
                    lastTouchX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    // All three gesture dialogs close on release, whatever the gesture was.
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (seekSwipe) {
                        // The seek target is applied and both bars jump to it at once, without
                        // waiting for the next 500 ms refresh.
                        seekTo(seekTargetPosition);
                        int duration = getDuration();
                        int progress = seekTargetPosition * 100 / (duration == 0 ? 1 : duration);
                        progressSeekBar.setProgress(progress);
                        bottomProgress.setProgress(progress);
                        if (listener != null) {
                            // Direction is reported with true for a swipe; a target equal to the
                            // start reports nothing.
                            if (seekTargetPosition > seekStartPosition) {
                                listener.onVideoForward(true);
                            } else if (seekTargetPosition < seekStartPosition) {
                                listener.onVideoBackward(true);
                            }
                        }
                    }

                    if (userClickListener != null) {
                        userClickListener.onClick(this);
                    }
                    // The hide timer restarts on every release, including after swipes.
                    scheduleHideControls();
                    // Only a plain tap, with no swipe type chosen, shows or hides the controls.
                    if (!seekSwipe && !volumeSwipe && !brightnessSwipe) {
                        toggleControlsVisibility();
                    }
                    // Only an edge-band swipe consumes the UP event; every other path returns
                    // false below.
                    if (shouldHideStatusBar() && swipeHandled) {
                        return true;
                    }
                    break;

                default:
            }
        } else if (view.getId() == R.id.seek_bar) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Marks the drag and stops both timers, so neither the hide nor the progress
                    // loop disturbs the bar while it is held.
                    m_bSeek = true;
                    cancelHideControls();
                    cancelUpdateProgress();
                    ViewParent viewParent = getParent();
                    // Each ancestor is asked not to intercept, so a scrolling parent cannot take
                    // the horizontal drag away from the seek bar.
                    while (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true);
                        viewParent = viewParent.getParent();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The request is repeated on every move, because a parent can reset it between
                    // events.
                    cancelUpdateProgress();
                    viewParent = getParent();
                    while (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true);
                        viewParent = viewParent.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release clears the drag flag, restarts both timers and lets ancestors
                    // intercept again.
                    m_bSeek = false;
                    scheduleHideControls();
                    startUpdateProgress();
                    viewParent = getParent();
                    while (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(false);
                        viewParent = viewParent.getParent();
                    }
                    screenBrightness = -1;
                    break;
                default:
            }
        }
        return false;
    }

    /**
     * 点击屏幕播放或暂停视频，播放前进行网络校验
     */
    protected void togglePlayPause(View view) {
        // With no video set, the play button does nothing.
        if (mUri == null) {
            return;
        }
        // The http prefix also matches https, so every remote stream gets the network checks;
        // local files skip them.
        String scheme = mUri.getScheme();
        // 远程视频进行网络校验，非wifi环境提示用户播放视频会消耗流量
        if (null != scheme && scheme.toLowerCase().startsWith("http")) {
            //校验是否有网络
            if (!NetworkUtils.isConnect(getContext())) {
                ToastUtils2.showToast(getContext(), "无网络");
                return;
            }
            // 网络环境为非wifi环境,且用户没有选择非wifi播放,提示用户播放视频会消耗流量
            if (!NetworkUtils.isWifi(getContext()) && !PlayerConstants.networkAvailable) {
                // The prompt appears until the user picks continue, which sets
                // PlayerConstants.networkAvailable; being static, that choice lasts for the whole
                // process.
                showMobileNetworkDialog();
                return;
            }
        }

        // Only playing, paused and idle change anything; taps in any other state are ignored.
        if (getCurrentState() == STATE_PLAYING) {
            pause();
            playButton.setImageResource(R.drawable.btn_play);
            if (listener != null) {
                listener.onVideoPlayClick(view, false);
            }
        } else if (getCurrentState() == STATE_PAUSED) {
            // Resuming from pause hides the controls through the playing callback instead of
            // showing the playing layout.
            autoHideOnPlay = true;
            start();
            playButton.setImageResource(R.drawable.btn_pause);
            if (listener != null) {
                listener.onVideoPlayClick(view, true);
            }
        } else if (getCurrentState() == STATE_IDLE) {
            // From idle the video is prepared first; the player callbacks then drive the layout.
            prepare();
            playButton.setImageResource(R.drawable.btn_pause);
            if (listener != null) {
                listener.onVideoPlayClick(view, true);
            }
        }
    }

    /**
     * controlBar visibility serves as the shown or hidden flag: each state toggles between its
     * full and clear layouts, error reuses the idle layouts that show replay, and other states
     * change nothing.
     */
    protected void toggleControlsVisibility() {
        if (getCurrentState() == STATE_PLAYING) {
            if (controlBar.getVisibility() == View.VISIBLE) {
                showPlayingClearUI();
            } else {
                showPlayingShowUI();
            }
        } else if (getCurrentState() == STATE_PAUSED) {
            if (controlBar.getVisibility() == View.VISIBLE) {
                showPauseClearUI();
            } else {
                showPauseShowUI();
            }
        } else if (getCurrentState() == 6) {
            if (controlBar.getVisibility() == View.VISIBLE) {
                showBufferingClearUI();
            } else {
                showBufferingShowUI();
            }
        } else if (getCurrentState() == STATE_ERROR) {
            if (controlBar.getVisibility() == View.VISIBLE) {
                showIdleClearUI();
            } else {
                showIdleShowUI();
            }
        }
        // Battery clock updates follow the control bar's new visibility, in full screen only.
        updateBatteryVisibility(controlBar.getVisibility() == View.VISIBLE);
    }

    /**
     * While preparing, only the top bar, the cover and the spinner are visible.
     */
    private void showPreparingUI() {
        LogUtil2.debug(TAG, "changeUIToPrepareing");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);

    }

    /**
     * After preparation the cover and spinner go away and the thin bottom progress bar appears.
     */
    private void showPreparedUI() {
        LogUtil2.debug(TAG, "changeUIToPrepared");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The playing layout shows only the thin bottom bar, plus the top bar when not in full screen.
     */
    private void showPlayingUI() {
        LogUtil2.debug(TAG, "changeUIToPlaying");
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Paused shows every control and the mute icon and hides the thin bar, since the full seek bar
     * is visible.
     */
    private void showPausedUI() {
        LogUtil2.debug(TAG, "changeUIToPaused");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        updatePlayButtonIcon();

    }

    /**
     * Full controls while playing; the icon from updatePlayButtonIcon shows pause here.
     */
    private void showPlayingShowUI() {
        LogUtil2.debug(TAG, "changeUIToPlayingShow");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        updatePlayButtonIcon();
    }

    /**
     * Clear layout plus the thin bottom bar, so playback position stays visible.
     */
    private void showPlayingClearUI() {
        LogUtil2.debug(TAG, "changeUIToPlayingClear");
        showClearUI();
        bottomProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showPausedUI, this leaves the cover and the touch overlay as they were.
     */
    private void showPauseShowUI() {
        LogUtil2.debug(TAG, "changeUIToPauseShow");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        updatePlayButtonIcon();

    }

    /**
     * Same result as the playing clear layout, used when paused.
     */
    private void showPauseClearUI() {
        LogUtil2.debug(TAG, "changeUIToPauseClear");
        showClearUI();
        bottomProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Spinner and thin bar only; the top bar stays only when inline.
     */
    private void showBufferingUI() {
        LogUtil2.debug(TAG, "changeUIToPlayingBuffering");
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as the buffering layout minus the spinner.
     */
    private void showBufferingEndUI() {
        LogUtil2.debug(TAG, "changeUIToPlayingBufferingEnd");
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Full controls with the spinner; the play button stays hidden while buffering.
     */
    private void showBufferingShowUI() {
        LogUtil2.debug(TAG, "changeUIToPlayingBufferingShow");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Buffering without controls: the spinner and the thin bar stay.
     */
    private void showBufferingClearUI() {
        LogUtil2.debug(TAG, "changeUIToPlayingBufferingClear");
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
        updatePlayButtonIcon();
    }

    /**
     * The completed layout brings back the cover and shows the touch overlay over it.
     */
    private void showCompletedUI() {
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.VISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Base for every clear layout: all overlay views hidden except the top bar when inline;
     * callers add back what they need.
     */
    private void showClearUI() {
        LogUtil2.debug(TAG, "changeUIToClear");
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Used for the error state: full controls with the replay text in place of the play button.
     */
    private void showIdleShowUI() {
        LogUtil2.debug(TAG, "changeUIToPauseShow");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        updatePlayButtonIcon();
    }

    /**
     * Clear layout that keeps replay and the thin bar visible.
     */
    private void showIdleClearUI() {
        LogUtil2.debug(TAG, "changeUIToPauseClear");
        showClearUI();
        replayTv.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Replay text instead of the play button; the cover is left as it was.
     */
    private void showErrorUI() {
        LogUtil2.debug(TAG, "changeUiToError");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        replayTv.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        touchOverlay.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        updatePlayButtonIcon();
    }


    /**
     * Idle layout with the cover and play button. A muted view is unmuted here, so an idle video
     * always starts with the saved volume restored.
     */
    private void showNormalUI() {
        LogUtil2.debug(TAG, "changeUIToNormal");
        mTopBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        replayTv.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        volumeIcon.setVisibility(View.INVISIBLE);
        updatePlayButtonIcon();
        if (muted) {
            toggleMute();
        }
    }

    /**
     * Pause icon only while playing; every other state shows play.
     */
    protected void updatePlayButtonIcon() {
        if (getCurrentState() == STATE_PLAYING) {
            playButton.setImageResource(R.drawable.btn_pause);
        } else {
            playButton.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the 0..100 bar to a position. Example: duration 200000 and progress 40 give
        // 80000. Direction is reported with false for the bar, then the target is capped at
        // duration.
        int duration = getDuration();
        long newPosition = (long) (duration * (seekBar.getProgress() * 1.0f / 100));
        int currentPosition = getCurrentPosition();
        if (listener != null) {
            if (newPosition > currentPosition) {
                listener.onVideoForward(false);
            } else if (newPosition < currentPosition) {
                listener.onVideoBackward(false);
            }
        }
        if (newPosition > duration) {
            newPosition = duration;
        }
        seekTo((int) newPosition);

    }

    /**
     * 快进快退
     *
     * @param distance        滑动的距离
     * @param seekTimePostion 快进/快退到的时刻
     * @param duration        总的时长
     */
    private void showSeekDialog(float distance, int seekTimePostion, int duration) {
        // The dialog appears only in full screen; inline swipes still seek on release.
        if (!isFullScreen()) {
            LogUtil2.debug(TAG, "showProgressDialog 非全屏不展示");
        } else {
            LogUtil2.debug(TAG, "showProgressDialog 全屏，可以展示");
            showProgressDialog(distance, seekTimePostion, duration);
        }
    }

    /**
     * 显示带箭头的进度条
     *
     * @param distance        滑动的距离
     * @param seekTimePostion 快进/快退到的时刻
     * @param duration        总的时长
     */
    protected void showProgressDialog(float distance, int seekTimePostion, int duration) {
        // If the controls are up when seeking starts, they are hidden first so they do not show
        // behind the dialog.
        if (controlBar.getVisibility() == View.VISIBLE) {
            //用于开始快进时，隐藏先前的播放控制栏
            onPlayStateChanged();
        }

        // Built on first use; sized and placed over this view by setVideoDialogWindowAttr at that
        // moment.
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_sportivevideo_progress_dialog, null);
            progressDialogBar = localView.findViewById(R.id.duration_progressbar);
            progressSeekTimeTv = localView.findViewById(R.id.tv_current);
            progressTotalTimeTv = localView.findViewById(R.id.tv_duration);
            progressIcon = localView.findViewById(R.id.duration_image_tip);
            progressDialog = new Dialog(getContext(), R.style.dialog_for_video);
            progressDialog.setContentView(localView);
            Window dialogWindow = progressDialog.getWindow();
            setVideoDialogWindowAttr(dialogWindow);
        }

        LogUtil2.debug(TAG, "showProgressDialog#seekTimePosition=" + seekTimePostion);
        String seekTime = TimeUtils.formatTime(seekTimePostion);
        LogUtil2.debug(TAG, "showProgressDialog#seekTime=" + seekTime);
        String totalTime = TimeUtils.formatTime(duration);
        LogUtil2.debug(TAG, "showProgressDialog#totalTime=" + totalTime);
        progressSeekTimeTv.setText(seekTime);
        progressTotalTimeTv.setText(" / " + totalTime);
        // A zero duration leaves the bar as it was instead of dividing by zero.
        if (duration > 0) {
            progressDialogBar.setProgress(seekTimePostion * 100 / duration);
        }
        // The arrow follows the last move step: right gives fast forward, zero or left gives fast
        // backward.
        if (distance > 0) {
            progressIcon.setBackgroundResource(R.drawable.fast_forward);
        } else {
            progressIcon.setBackgroundResource(R.drawable.fast_backward);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Setting the field to null makes the next seek rebuild the dialog at the view's current size.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示音量条
     *
     * @param percent 音量百分比
     */
    protected void showVolumeDialog(float distance, int percent) {
        // Built on first use and shown before the value is set; out-of-range percents leave the
        // bar where it was.
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_sportivevideo_volume_dialog, null);
            volumeDialogBar = localView.findViewById(R.id.volume_progressbar);
            volumeDialog = new Dialog(getContext(), R.style.dialog_for_video);
            volumeDialog.setContentView(localView);
            Window dialogWindow = volumeDialog.getWindow();
            setVideoDialogWindowAttr(dialogWindow);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        if (percent >= 0 && percent <= 100) {
            volumeDialogBar.setProgress(percent);
        }
    }


    protected void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
            volumeDialog = null;
        }
    }


    /**
     * 显示亮度条
     *
     * @param percent 百分比
     */
    protected void showBrightnessDialog(float percent) {
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_sportivevideo_brightness_dialog, null);
            brightnessBar = localView.findViewById(R.id.brightness_progressbar);
            brightnessDialog = new Dialog(getContext(), R.style.dialog_for_video);
            brightnessDialog.setContentView(localView);
            Window dialogWindow = brightnessDialog.getWindow();
            setVideoDialogWindowAttr(dialogWindow);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        // Brightness arrives as 0..1 and is shown as 0..100; 0.6 becomes 60.
        int progress = (int) (percent * 100);
        if (progress >= 0 && progress <= 100) {
            brightnessBar.setProgress(progress);
        }
    }

    protected void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
    }

    /**
     * The dialog window takes neither focus nor touches, so the drag keeps going to the video view
     * underneath. It is given this view's size and on-screen position so it covers the player
     * exactly.
     */
    protected void setVideoDialogWindowAttr(Window dialogWindow) {
        if (dialogWindow != null) {
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int width = getWidth();
            int height = getHeight();
            dialogWindow.setLayout(width, height);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.TOP;
            lp.width = width;
            lp.height = height;
            int[] pos = new int[2];
            getLocationOnScreen(pos);
            lp.x = pos[0];
            lp.y = pos[1];
            dialogWindow.setAttributes(lp);

        }
    }

    /**
     * 移动网络直接播放会提醒用户使用运营商流量
     */
    public void showMobileNetworkDialog() {
        // Stop pauses only if something is playing. Continue records the choice for the process
        // and starts playback.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示")
                .setMessage("您正在使用移动网络，继续播放将继续消耗流量")
                .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        WmdaAgent.onDialogClick(dialog, whichButton);
                        //暂停视频
                        if (isPlaying()) {
                            pause();
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        WmdaAgent.onDialogClick(dialog, whichButton);
                        dialog.dismiss();
                        PlayerConstants.networkAvailable = true;
                        start();
                    }
                })
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected boolean canSeek() {
        return true;
    }

    @Override
    protected boolean canPause() {
        return true;
    }

    /**
     * Also decides whether an edge-band swipe consumes the UP event in onTouch.
     */
    protected boolean shouldHideStatusBar() {
        return true;
    }

    protected boolean shouldHideNavigationBar() {
        return true;
    }

    /**
     * Only acts in full screen; inline, the battery clock is neither started nor stopped.
     */
    protected void updateBatteryVisibility(boolean controlsShown) {
        if (isFullScreen()) {
            if (batteryTimeView != null) {
                if (controlsShown) {
                    batteryTimeView.startUpdating();
                } else {
                    batteryTimeView.stopUpdating();
                }
            }
        }
    }

    protected void setScreenAlwaysOn(boolean keep) {
        // Sets the keep-screen-on flag on the activity window; non-Activity contexts are ignored.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (keep) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }


    protected void onReplayClick(View v) {
        if (listener != null) {
            listener.onVideoReplayClick(v);
        }
    }

    protected void onShareClick(View v) {
        if (listener != null) {
            listener.onVideoShareClick(v);
        }
    }

    public void setVideoTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    public void setVideoCover(String url) {
        // A null or empty url leaves the current cover unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (coverView != null) {
                coverView.setImageURI(Uri.parse(url));
            }
        }
    }

    /**
     * 调节亮度
     *
     * @param percent
     */
    private void adjustBrightness(float percent) {
        // Reads the window's brightness, treating zero or negative values as 0.5. It adds twice
        // the swipe fraction and clamps to 0.01..1.0. Example: 0.5 and a 0.05 swipe give 0.6.
        if (!canSeek()) {
            return;
        }
        screenBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        if (screenBrightness <= 0) {
            screenBrightness = 0.50f;
        } else if (screenBrightness < 0.01f) {
            screenBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        lpa.screenBrightness = screenBrightness + percent * 2;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        showBrightnessDialog(lpa.screenBrightness);
        ((Activity) getContext()).getWindow().setAttributes(lpa);
    }


    @Override
    public void onVisibilityChanged(boolean isFullScreen) {
        if (isFullScreen) {
            if (rotateButton != null) {
                rotateButton.setImageResource(R.drawable.shrink_button_selector);
            }
            if (mTitleTv != null) {
                mTitleTv.setVisibility(View.VISIBLE);
            }
            if (batteryTimeView != null) {
                batteryTimeView.setVisibility(View.VISIBLE);
            }
            if (shouldHideStatusBar()) {
                DisplayUtils.hideStatusBar(getContext());
            }
            if (shouldHideNavigationBar()) {
                DisplayUtils.hideNavigationBar(getContext());
            }
        } else {
            if (rotateButton != null) {
                rotateButton.setImageResource(R.drawable.expand_button_selector);
            }
            // The top bar may have been hidden by a full-screen layout, so it is shown again for
            // the inline view.
            if (mTopBar.getVisibility() != VISIBLE) {
                mTopBar.setVisibility(VISIBLE);
            }
            if (mTitleTv != null) {
                mTitleTv.setVisibility(View.GONE);
            }
            if (batteryTimeView != null) {
                batteryTimeView.setVisibility(View.GONE);
            }
            if (shouldHideStatusBar()) {
                DisplayUtils.showStatusBar(getContext(), systemUiVisibility);
            }
            if (shouldHideNavigationBar()) {
                DisplayUtils.showNavigationBar(getContext());
            }
            // Completes the screen-on handling from onVideoCompleted: a video that ended in
            // landscape lets the screen sleep once back inline.
            if (getCurrentState() == STATE_COMPLETED) {
                setScreenAlwaysOn(false);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_wubavideo_player;
    }

    /**
     * 是否显示分享控件
     *
     * @param visible
     */
    public void setShareVisible(boolean visible) {
        if (shareView != null) {
            // Hidden uses GONE, so the share button takes no space.
            shareView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 是否显示旋转按钮
     *
     * @param visible
     */
    public void setRotateVisible(boolean visible) {
        // The duration label keeps a 5 dp right margin next to the rotate button and 10 dp when
        // the button is gone.
        if (rotateButton != null) {
            if (visible) {
                rotateButton.setVisibility(VISIBLE);
                setTotalDurationTvRightMargin(5);
            } else {
                rotateButton.setVisibility(View.GONE);
                setTotalDurationTvRightMargin(10);
            }
        }
    }

    /**
     * 设置播放时长控件的右边距
     *
     * @param marginDp
     */
    private void setTotalDurationTvRightMargin(int marginDp) {
        if (totalTimeTv != null) {
            float scale = getContext().getResources().getDisplayMetrics().density;
            // dp to px with rounding. Example: 5 dp at density 3 gives 15.5, so 15 px; 10 dp at
            // 2.625 gives 26.75, so 26 px.
            int px = (int) (marginDp * scale + 0.5);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) totalTimeTv.getLayoutParams();
            layoutParams.rightMargin = px;
            totalTimeTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * 关闭or打开旋转传感器
     *
     * @param available
     */
    public void setOrientationSenserAvailable(boolean available) {
        // Turns tilt-driven orientation changes on or off; nothing happens before initView has
        // created the listener.
        if (orientationListener != null) {
            if (available) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        // Removing any child view also turns the tilt sensor off.
        super.onViewRemoved(child);
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on each attach; a view that was muted before detaching is
        // muted again.
        registerVolumeReceiver();
        if (muted) {
            muteVolume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The volume saved at mute is restored on detach so the device is not left silent; muted
        // stays true, so the next attach mutes again.
        unregisterVolumeReceiver();
        if (muted) {
            restoreVolume();
        }
    }

    /**
     * 注册获取音量变化的相关内容
     */
    private void registerVolumeReceiver() {
        // Receiver and filter are made once; later attaches register the same receiver again.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            volumeFilter = new IntentFilter();
            volumeFilter.addAction(VOLUME_CHANGED_ACTION);
        }
        getContext().registerReceiver(volumeReceiver, volumeFilter);
    }

    private void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            // Unregistering a receiver that is not registered throws, so the error is only logged.
            try {
                getContext().unregisterReceiver(volumeReceiver);
            } catch (Exception exception) {
                LogUtil2.error(TAG, exception.getMessage());
            }
        }
    }

    /**
     * 接受音量变化的广播
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (VOLUME_CHANGED_ACTION.equals(action)) {
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    volumeIcon.setImageResource(R.drawable.volume_normal_icon);
                    muted = false;
                } else {
                    volumeIcon.setImageResource(R.drawable.volume_none_icon);
                    muted = true;
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The key steps volumeLevel by one within 0..maxVolume and applies it. volumeLevel is
            // the live stream volume, or while muted the value saved by muteVolume.
            volumeLevel = muted ? volumeLevel : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: muted with 7 saved, volume down gives 6, which is applied and unmutes
            // through setVolumeLevel; at 0 the level stays 0.
            if (volumeLevel > 0) {
                volumeLevel = volumeLevel - 1;
            }
            setVolumeLevel(volumeLevel);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeLevel = muted ? volumeLevel : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeLevel < maxVolume) {
                volumeLevel = volumeLevel + 1;
            }
            setVolumeLevel(volumeLevel);
        }
        // After this view's own change, the key goes on to the default handling, whose result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }

    private void setVolumeLevel(int level) {
        // Only a level within 0..max is applied to the stream, but the icon and flag follow the
        // requested level either way: 0 or less means muted.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (level >= 0 && level <= maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        }
        if (level <= 0) {
            volumeIcon.setImageResource(R.drawable.volume_none_icon);
            muted = true;
        } else {
            volumeIcon.setImageResource(R.drawable.volume_normal_icon);
            muted = false;
        }
    }
}
