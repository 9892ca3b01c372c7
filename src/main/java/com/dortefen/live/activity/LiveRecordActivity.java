/*
 * Runs the broadcaster side of a live stream. It reads a JSON "protocol" extra into a
 * LiveRecordBean, adds the surface fragment, and creates a LivePusherPresenter once camera and
 * audio permissions are held, passing itself as the pusher's view. Pusher callbacks, bus events
 * and the close-channel state drive shared flags (pushing, pushPaused, ignoreNextStop, isRetrying)
 * and counters. These flags decide whether a stop or failure shows the ending page, a retry dialog
 * or an exit dialog. Lifecycle methods and a connectivity receiver pause and resume the pusher,
 * and mobile data raises a prompt first.
 */
package com.dortefen.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.pusher.PusherParameters;
import com.zenvelor.pusherwrapper.IPusherView;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.LivePusherPresenter;
import com.dortefen.live.R;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.local.LiveWindowHelper;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.model.state.ViewStateHolder;
import com.dortefen.live.network.NetworkStateMonitor;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.fragment.PermissionRecordFragment;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class LiveRecordActivity extends BaseFragmentActivity
        implements IPusherView, LiveActivityCallback, LiveSurfaceFragment.PlayStateListener,
        PermissionRecordFragment.PermissionCallback {

    /**
     * Codes compared with liveRoomInfo.finalEffect in getPusherParameters: "2" and "3" pick the
     * medium and large profiles, and any other value, including "1" or null, falls to the 360-wide
     * branch.
     */
    private static final String EFFECT_SMALL = "1";
    private static final String EFFECT_MEDIUM = "2";
    private static final String EFFECT_LARGE = "3";
    /**
     * One limit shared by two counters: disconnectCount in showDisconnectDialog and retryCount in
     * onBackPressed.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private FrameLayout previewContainer;
    private FrameLayout overlayContainer;
    private LivePusherPresenter<IPusherView> pusherPresenter;
    private WubaDialog endLiveDialog;
    private LiveSurfaceFragment surfaceFragment;

    /**
     * Reported to the ending page as online_num; only setOnlineNum changes it.
     */
    private int onlineNum = 0;
    /**
     * -1 means no start time is known yet, and showEndingFragment then reports a duration of 0.
     */
    private long pushStartTime = -1L;
    private LiveRecordBean liveRecordBean;
    /**
     * Set true by onPushStarted and back to false only by showEndingFragment, so the ending page
     * is built at most once per push and back asks for confirmation only while this is true.
     */
    private boolean pushing = false;
    /**
     * Kept so that createPusher, which may run later from onResume or onGranted, can pass the
     * original saved state to the presenter.
     */
    private Bundle savedState;
    private Context mContext;
    private Subscription busSubscription;
    /**
     * Set by onPause and onPushPaused, cleared only by onPushResumed; onReconnect reads it to stay
     * quiet while paused.
     */
    private boolean pushPaused;
    WubaDialog noWifiDialog;
    private NetworkStateMonitor networkHelper;
    private NetworkConnectChangedReceiver networkReceiver;

    /**
     * Set just before a retry restarts the push, so the single onPushStopped that follows is
     * swallowed instead of ending the live.
     */
    private boolean ignoreNextStop;

    /**
     * 重连相关
     */
    private int retryCount;
    /**
     * Counts the retry dialogs shown. With a limit of 3, the counts 0, 1 and 2 each show a retry
     * dialog, and the fourth failure finds 3 and shows the exit dialog. A successful reconnect
     * after a retry resets it to 0.
     */
    private int disconnectCount;
    /**
     * True from a retry tap until the next onRtmpConnected, which uses it to reset disconnectCount
     * and show the recovery toast.
     */
    private boolean isRetrying;
    /**
     * Holds a beauty choice made before the pusher exists; onGranted applies it, as false when
     * setBeautyEnabled was never called.
     */
    private boolean pendingPreviewEnabled;
    /**
     * True from just before the no-wifi dialog shows until either of its buttons is tapped; onStop
     * checks it to leave the pusher alone meanwhile.
     */
    boolean noWifiDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Layout-stable, hide-navigation and immersive-sticky flags keep the navigation bar hidden
        // while the layout does not jump when it reappears.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_activity_record);
        LiveWindowHelper.setupWindow(this);
        DisplayUtils.init(this);

        previewContainer = findViewById(R.id.preview_container);
        overlayContainer = findViewById(R.id.overlay_container);
        // The overlay's content starts a third of the way down the screen, leaving the upper part
        // as a tap area.
        overlayContainer.setPadding(0, DisplayUtils.screenHeight / 3, 0, 0);

        // A tap on the overlay is treated as back, so the first branch of onBackPressed closes
        // whatever fragment the overlay holds.
        overlayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onBackPressed();
            }
        });

        initData();
        // Must be assigned before createPusher below, which hands savedState to the presenter's
        // onCreate.
        this.savedState = savedInstanceState;
        // Without camera and audio permission, the permission fragment is shown and the pusher is
        // created later, from onGranted or onResume. A page that initData closed creates neither.
        if (!isFinishing() && checkPermissions()) {
            createPusher();
        }
        // networkReceiver was created inside initData, before any parsing, so it exists here even
        // when parsing failed and the activity is finishing.
        networkHelper = new NetworkStateMonitor();
        networkHelper.setNetworkInfo(networkHelper.queryActiveNetworkInfo(this));
        networkHelper.registerNetworkReceiver(this, networkReceiver);
    }

    private void initData() {
        // Bus events carrying state 3 arrive through this subscription; it is released in
        // onDestroy.
        busSubscription = RxDataManager.getBus().observeEvents(ViewStateHolder.class).subscribe(new SubscriberAdapter<ViewStateHolder>() {
            @Override
            public void onNext(ViewStateHolder viewStateHolder) {
                // 3: show the ending page
                if (viewStateHolder.getState() == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEndingFragment();
                        }
                    });
                }
            }
        });
        // Created ahead of the JSON parse so that onCreate always has a receiver to register and
        // onDestroy one to unregister.
        networkReceiver = new NetworkConnectChangedReceiver();
        String json = getIntent().getStringExtra("protocol");
        // With no protocol extra, liveRecordBean and surfaceFragment stay null; startPushing then
        // does nothing and the null checks elsewhere skip bean-dependent logging.
        if (!TextUtils.isEmpty(json)) {
            Collector.write("[live]", LiveRecordActivity.class, "live record start. record bean: ", json);
            try {
                liveRecordBean = LiveRecordBean.parse(json);
            } catch (JSONException e) {
                LogUtils2.e("LiveRecordActivity.initData() catch exception", Log.getStackTraceString(e));
                Collector.write("[live]", LiveRecordActivity.class, e, "live record start. catch exception");
                ToastUtils.showToast(mContext, "协议解析出错~");
                finish();
                return;
            }
            //开启 surface fragment
            surfaceFragment = new LiveSurfaceFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("jump_data", liveRecordBean);
            surfaceFragment.setArguments(bundle);
            surfaceFragment.setLiveActivityHelper(this);
            // commitAllowingStateLoss lets this add go through even if state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, surfaceFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pushPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without both permissions nothing resumes; the permission fragment from checkPermissions
        // handles the grant and calls onGranted.
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // While nothing is being pushed yet and a pusher exists, a play URL that does not start
        // with "rtmp" ends onResume here, so the pusher is not resumed and the no-wifi prompt is
        // not shown.
        if (!pushing && pusherPresenter != null) {
            if (liveRecordBean != null && !liveRecordBean.liveRoomInfo.playUrl.startsWith("rtmp")) {
                return;
            }
        }

        // Covers the case where permissions were granted outside the app, so onCreate skipped
        // createPusher.
        if (pusherPresenter == null) {
            createPusher();
        }

        if (null != pusherPresenter) {
            pusherPresenter.onResume();
        }
        // Checked after resuming, because showNoWifiDialog pauses the pusher again until the user
        // confirms.
        if (NetUtils.isConnect(this) && !NetUtils.isWifi(this)) {
            this.showNoWifiDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the no-wifi dialog is up the pusher is already paused by showNoWifiDialog, so the
        // pause image and action log are skipped.
        if (noWifiDialogShowing) {
            return;
        }
        if (null != pusherPresenter) {
            // The default avatar drawable is set as the pause image before pausing.
            pusherPresenter.setPauseImage(BitmapFactory.decodeResource(getResources(), R.drawable.sdk_mapi_default_avatar, null));
            pusherPresenter.onPause();
            Collector.write("[live]", LiveRecordActivity.class, "live record pause");
            if (liveRecordBean != null) {
                ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", liveRecordBean.fullPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made through networkHelper in onCreate.
        unregisterReceiver(networkReceiver);
        if (pusherPresenter != null) {
            pusherPresenter.onDestroy();
            Collector.write("[live]", LiveRecordActivity.class, "live record destroy");
        }
        // Stops bus events from reaching this activity after destruction.
        if (null != this.busSubscription && !this.busSubscription.isUnsubscribed()) {
            this.busSubscription.unsubscribe();
        }
    }

    /**
     * 是否有多个摄像头
     */
    public boolean hasMultipleCameras() {
        // Uses the platform Camera count, so one camera or none returns false.
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * 切换直播摄像头
     */
    public void switchCamera() {
        if (null != pusherPresenter) {
            pusherPresenter.switchCamera();
        }
    }

    /**
     * There are three cases in order. An open overlay fragment is closed and a show state is
     * posted on the bus. During a push, back asks for confirmation. Otherwise the activity is
     * left, and the stream is released first once the pusher has retried MAX_RETRY_COUNT times.
     */
    @Override
    public void onBackPressed() {
        // Only fragments placed in overlay_container are considered here; fragments in
        // content_container are left alone.
        Fragment backPressedFragment = getSupportFragmentManager().findFragmentById(R.id.overlay_container);
        if (null != backPressedFragment) {
            getSupportFragmentManager().beginTransaction().remove(backPressedFragment).commitAllowingStateLoss();
            overlayContainer.post(new Runnable() {
                @Override
                public void run() {
                    overlayContainer.setVisibility(View.GONE);
                }
            });
            ViewStateHolder stateHolder = new ViewStateHolder();
            // A show state is posted so subscribers can restore their views after the overlay
            // closes.
            stateHolder.show();
            RxDataManager.getBus().post(stateHolder);
        } else if (pushing) {
            ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "show", liveRecordBean.fullPath);
            showEndLiveDialog();
        } else {
            // retryCount comes from setRetryCount; the stream is released only when it has reached
            // the shared limit, before the normal back handling finishes the activity.
            if (retryCount >= MAX_RETRY_COUNT) {
                Collector.write("[live]", LiveRecordActivity.class, "live pusher retry close live room");
                stopSurfaceFragment();
            }
            super.onBackPressed();
        }
    }

    public void showEndLiveDialog() {
        // Repeated back presses during a push reuse the visible dialog instead of stacking new
        // ones.
        if (null != endLiveDialog && endLiveDialog.isShowing()) {
            return;
        }
        endLiveDialog = new WubaDialog.Builder(mContext)
                .setMessageRes(R.string.live_close)
                .setNegativeButton("结束直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        // The ending page is built before the pusher is paused; showEndingFragment
                        // also flips pushing to false, so a later back press no longer asks.
                        showEndingFragment();
                        if (null != pusherPresenter) {
                            pusherPresenter.onPause();
                        }
                        dialog.dismiss();
                        // The last argument tells the two choices apart in the action log: "1" for
                        // ending, "2" for continuing.
                        ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", liveRecordBean.fullPath, "1");
                    }
                })
                .setPositiveButton("继续直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", liveRecordBean.fullPath, "2");
                    }
                })
                .create();
        endLiveDialog.show();

    }

    private void showEndingFragment() {
        // Guards against building the ending page twice, since the bus, onStateChanged,
        // onPushStopped and the end dialog can all reach here.
        if (!pushing) {
            return;
        }
        pushing = false;

        long totalLiveTime = 0L;
        if (pushStartTime != -1L) {
            // For example, with a start of 1,000,000 ms and a current time of 1,090,000 ms, the
            // page receives 90,000 ms.
            totalLiveTime = System.currentTimeMillis() - pushStartTime;
        }

        LiveEndingFragment endingFragment = new LiveEndingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("online_num", onlineNum);
        bundle.putLong("total_live_time", totalLiveTime);
        bundle.putString("avatar_url", liveRecordBean.displayInfo.thumbnailImgUrl);
        bundle.putString("full_path", liveRecordBean.fullPath);
        endingFragment.setArguments(bundle);
        // replace swaps out the surface fragment, or whatever else sits in content_container, for
        // the ending page.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, endingFragment).commitAllowingStateLoss();
    }

    /**
     * Closing the channel: 1 started, 2 closed, 3 close failed. Once it is over, the ending page
     * shows (at most once, see showEndingFragment).
     */
    @Override
    public void onStateChanged(int state) {
        Collector.write("[live]", LiveRecordActivity.class, "close live channel state=", state);
        // The isFinishing check keeps the fragment commit off an activity that is already closing.
        if (state != 1 && !isFinishing()) {
            showEndingFragment();
        }
    }

    @Override
    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    @Override
    public void setLiveStartTime(String liveStartTimeStr) {
        try {
            // The value is subtracted from System.currentTimeMillis in showEndingFragment, so it
            // is only meaningful as epoch milliseconds. It overrides the time recorded in
            // onPushStarted, and a non-numeric string leaves the previous value in place.
            this.pushStartTime = Long.parseLong(liveStartTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoWifiDialog() {
        // Prevents a second prompt when onResume runs again while one is showing.
        if (null != noWifiDialog && noWifiDialog.isShowing()) {
            return;
        }

        // The push is paused before asking, so no mobile data is spent until the user confirms.
        if (pusherPresenter != null) {
            pusherPresenter.onPause();
            if (liveRecordBean != null) {
                ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", liveRecordBean.fullPath);
            }
        }

        noWifiDialog = new WubaDialog.Builder(mContext)
                .setTitle("提示")
                .setMessageRes(R.string.errtip_no_wifi)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        // Cancelling leaves the live page altogether; confirming resumes the
                        // pusher that was paused above.
                        finish();
                        noWifiDialogShowing = false;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        if (pusherPresenter != null) {
                            pusherPresenter.onResume();
                            Collector.write("[live]", LiveRecordActivity.class, "live record no wifi, PusherPresenter resume");
                        }
                        noWifiDialogShowing = false;
                        dialog.dismiss();

                    }
                })
                .setCancelable(false)
                .create();
        // Together with setCancelable(false), a back listener returning true for every press
        // leaves the two buttons as the way out of the dialog.
        noWifiDialog.setBackListener(new WubaDialog.BackPressListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });
        // Set before show so that an onStop triggered while the dialog appears already sees it.
        noWifiDialogShowing = true;
        noWifiDialog.show();
    }

    private void showDisconnectDialog() {
        LogUtils2.d("live pusher show disconnect dialog, times=" + disconnectCount);
        Collector.write("[live]", LiveRecordActivity.class, "show disconnect dialog, times=", disconnectCount);
        // Once the limit is reached, a further failure offers only to leave the room.
        if (disconnectCount >= MAX_RETRY_COUNT) {
            showExitRoomDialog();
            return;
        }

        new WubaDialog.Builder(mContext)
                .setTitle("直播中断了，点击重试")
                .setMessage("请检查网络已连接后重试")
                .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        // Both flags are set before startPushing: ignoreNextStop absorbs the stop
                        // caused by restarting, and isRetrying lets onRtmpConnected recognise the
                        // recovery.
                        ignoreNextStop = true;
                        isRetrying = true;
                        startPushing();
                        dialog.dismiss();
                        Collector.write("[live]", LiveRecordActivity.class, "live pusher restart live push");
                    }
                }).create().show();
        // Counted when the dialog is shown, not when the user taps retry.
        disconnectCount++;
    }

    private void startPushing() {
        // Needs pusherPresenter to be non-null; both callers, createPusher and the retry button,
        // reach here only after it is set.
        if (this.liveRecordBean != null && this.liveRecordBean.liveRoomInfo != null) {
            pusherPresenter.startPush(
                    liveRecordBean.liveRoomInfo.playUrl,
                    this.liveRecordBean.liveRoomInfo.channelID,
                    liveRecordBean.liveRoomInfo.biz == null ? "wuba" : liveRecordBean.liveRoomInfo.biz,
                    liveRecordBean.liveRoomInfo.appID,
                    liveRecordBean.liveRoomInfo.source == -1 ? 2 : liveRecordBean.liveRoomInfo.source
            );
        }
    }

    /**
     * Applied at once when a pusher exists, otherwise stored until onGranted.
     */
    public void setBeautyEnabled(boolean isEnabled) {
        if (null != pusherPresenter) {
            pusherPresenter.setBeauty(isEnabled);
        } else {
            pendingPreviewEnabled = isEnabled;
        }
    }

    private void showExitRoomDialog() {
        Collector.write("[live]", LiveRecordActivity.class, "live pusher show exit live room dialog");
        new WubaDialog.Builder(mContext)
                .setTitle("重试后依然无法直播？")
                .setMessage("点击“退出直播间”后，再次进入直播")
                .setPositiveButton("退出直播间", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        // The activity finishes before the dialog is dismissed, and the push is
                        // not stopped here first.
                        finish();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public CustomGLSurfaceView getPreView() {
        // Each call builds a new GL view and removes any earlier one, so the container holds a
        // single preview that fills it.
        CustomGLSurfaceView previewView = new CustomGLSurfaceView(this);
        previewContainer.removeAllViews();
        previewContainer.addView(previewView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return previewView;
    }

    @Override
    public PusherParameters getPusherParameters() {
        PusherParameters.Builder builder = new PusherParameters.Builder();
        // A null bean leaves finalEffect null and selects the default profile.
        String finalEffect = liveRecordBean == null ? null : liveRecordBean.liveRoomInfo.finalEffect;
        if (EFFECT_MEDIUM.equals(finalEffect)) {
            int width = 432;
            int height = calculateHeight(width, 768);
            builder.setWidth(width)
                    .setHeight(height)
                    .setBitRate(800000)
                    .setFrameRate(20);
        } else if (EFFECT_LARGE.equals(finalEffect)) {
            int width = 540;
            int height = calculateHeight(width, 960);
            builder.setWidth(width)
                    .setHeight(height)
                    .setBitRate(1000000)
                    .setFrameRate(24);
        } else {
            int width = 360;
            int height = calculateHeight(width, 540);
            builder.setWidth(width)
                    .setHeight(height)
                    .setBitRate(800000)
                    .setFrameRate(15);
        }

        // Effect use, the input pixel format and the retry count and interval are the same for
        // every profile.
        return builder.setUseEffect(true)
                .setInputPixelFormat(43)
                .setRetryCount(5)
                .setRetryInterval(10)
                .build();
    }

    /**
     * Scales width by the real screen aspect ratio, then rounds up to a multiple of 16. For a
     * 1080x2340 screen and width 360: 360 * 2340 / 1080 = 780, then 795 after adding 15, then 784.
     * defaultHeight is used only when no WindowManager is returned; for 540 that gives 555 and
     * then 544.
     */
    private int calculateHeight(int width, int defaultHeight) {
        int height = defaultHeight;
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point screenRealSize = new Point();
            display.getRealSize(screenRealSize);
            // getRealSize includes the system bars, so the ratio matches the full physical screen,
            // not the app window.
            height = width * screenRealSize.y / screenRealSize.x;
        }

        height = height + 15;
        // Integer division drops the remainder, so together with the +15 above, any height that is
        // not already a multiple of 16 moves up to the next one.
        height = height / 16 * 16;
        return height;
    }

    @Override
    public void onPushStarted() {
        LogUtils2.d("live pusher onPushStarted");
        // From here on, back asks for confirmation and the ending page can be built.
        pushing = true;
        // Recorded locally as a fallback; setLiveStartTime may later replace it with the server's
        // value.
        pushStartTime = System.currentTimeMillis();
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: started");
    }

    @Override
    public void onPushPaused() {
        LogUtils2.d("live pusher onPushPaused");
        pushPaused = true;
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: paused");
    }

    @Override
    public void onPushResumed() {
        LogUtils2.d("live pusher onPushResumed");
        pushPaused = false;
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: resumed");
    }

    @Override
    public void onPushStopped() {
        LogUtils2.e("live pusher onPushStopped");
        // The flag is consumed by exactly one stop, so a later real stop still ends the live.
        if (ignoreNextStop) {
            ignoreNextStop = false;
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils2.e("WL_LIVE_SESSIONSTATE_Stop");
                // Posted to the UI thread because it commits a fragment transaction.
                showEndingFragment();
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: stopped");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtils2.e("live pusher onError, errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils2.e("WL_LIVE_SESSIONSTATE_Error");
                // Goes through runOnUiThread because the dialog must be built on the main thread.
                showDisconnectDialog();
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: error");
    }

    @Override
    public void onDisconnect() {
        LogUtils2.e("live pusher onDisconnect");
        showDisconnectDialog();
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: disconnect");
    }

    @Override
    public void onReconnect(String msg) {
        LogUtils2.d("live pusher onReconnect");
        // The poor-network toast appears only while the push is neither paused nor marked as
        // pushing.
        if (!pushPaused && !pushing) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, "当前网络状况不佳");
                }
            });
            Collector.write("[live]", LiveRecordActivity.class, "live record push status: reconnect");
        }
    }

    @Override
    public void onRecordError(int errCode, String msg) {
        LogUtils2.e("live pusher onRecordError");
        showDisconnectDialog();
        Collector.write("[live]", LiveRecordActivity.class, "live record record error. errCode=", errCode, ", msg=", msg);
    }

    @Override
    public void onRtmpConnecting(String msg) {
        LogUtils2.d("live pusher onRtmpConnecting");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp connecting. msg=", msg);
    }

    @Override
    public void onRtmpConnected(String msg) {
        LogUtils2.d("live pusher onRtmpConnected: " + Thread.currentThread());
        // After a retry, a successful connection resets the failure count, so the user again gets
        // the full number of retry dialogs.
        if (isRetrying) {
            isRetrying = false;
            disconnectCount = 0;
            ToastUtils.showToast(this, "直播已恢复");
        } else {
            Collector.write("[live]", LiveRecordActivity.class, "live record rtmp connected. msg=", msg);
        }
    }

    @Override
    public void onRtmpDisconnect(String msg) {
        LogUtils2.e("live pusher onRtmpDisconnect");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp disconnect. msg=", msg);
    }

    @Override
    public void onRtmpError(int errCode) {
        LogUtils2.e("live pusher onRtmpError");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp error. errCode=", errCode);
    }

    @Override
    public void onRtmpStopped(String msg) {
        LogUtils2.d("live pusher onRtmpStopped");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp stopped. msg=", msg);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    private boolean checkPermissions() {
        // Camera and audio must both be held; otherwise the permission fragment is added to
        // content_container, registered under its tag for back handling, and false stops onCreate
        // from creating the pusher.
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            PermissionRecordFragment permissionRecordFragment = new PermissionRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_permission_tip", getResources().getString(R.string.live_camera_and_audio));
            permissionRecordFragment.setArguments(bundle);
            transaction.add(R.id.content_container, permissionRecordFragment, "PermissionRecordFragment");
            // Unlike the other transactions here, this uses commit, which requires state not yet
            // saved; it runs only from onCreate.
            transaction.commit();
            addBackPressedFragmentByTag("PermissionRecordFragment");
            return false;
        }
        return true;
    }

    @Override
    public void onGranted() {
        // A pusher that already exists, for example one created in onResume, is kept instead of
        // being replaced.
        if (pusherPresenter == null) {
            createPusher();
        }

        if (null != pusherPresenter) {
            // Applies the choice stored by setBeautyEnabled while there was no pusher.
            pusherPresenter.setBeauty(pendingPreviewEnabled);
        }
    }

    @Override
    public void onCancel() {
        // Declining the permissions ends the live page.
        finish();
    }

    private void createPusher() {
        // Each call replaces the field with a new presenter; the callers check that none exists,
        // except onCreate, where none can exist yet.
        pusherPresenter = new LivePusherPresenter<IPusherView>(true);
        pusherPresenter.attachView(this);
        pusherPresenter.onCreate(savedState);
        // Runs last because startPushing calls into the presenter assigned just above; with no
        // room info it does nothing.
        startPushing();
    }

    @Override
    public void setRetryCount(int retryCount) {
        // Compared with MAX_RETRY_COUNT only in onBackPressed, to decide whether to release the
        // stream on exit.
        this.retryCount = retryCount;
    }

    @Override
    public void onPlayerEvent(String msg) {

    }

    @Override
    public void onCameraClosed(boolean debug) {
    }

    @Override
    public void onCameraOpened(boolean debug) {
    }

    @Override
    public void onCameraPreviewed(boolean debug) {
    }

    @Override
    public void onFlashChanged(boolean debug) {
    }

    @Override
    public void onCollectFPSListener(int debug) {
    }

    @Override
    public void onCollectUpBitrateListener(long debug) {
    }

    @Override
    public void onBitrateChanged(int debug) {
    }

    @Override
    public void onScreenCapturePrepare() {
    }

    @Override
    public void onScreenCaptureRefused() {
    }

    @Override
    public void onScreenCaptureOpened() {
    }

    @Override
    public void onScreenCaptureClosed() {
    }

    @Override
    public void onCameraSwitched(boolean result) {

    }

    @Override
    public void onEffectLoaded(JSONObject obj) {

    }

    @Override
    public void onFocused(boolean result) {

    }

    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        /**
         * 网络状态发生变化，打开或者关闭
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtils2.d("CONNECTIVITY_ACTION");
                // The info is queried again on each broadcast instead of being read from the
                // intent.
                final NetworkInfo info = networkHelper.queryActiveNetworkInfo(context);
                final boolean autoRetry = networkHelper.updateNetworkInfo(info);
                // When networkHelper reports an automatic retry, this receiver does nothing
                // further for the change.
                if (autoRetry) {
                    return;
                }
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        LogUtils2.d("当前WiFi连接可用");
                        Collector.write("[live]", LiveRecordActivity.class, "live record network connect changed, network is wifi");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        LogUtils2.d("当前移动网络连接可用");
                        Collector.write("[live]", LiveRecordActivity.class, "live record network connect changed, network is mobile");
                    }

                    // On any connected network, wifi, mobile or other, the surface fragment's push
                    // is stopped and its audio unmuted. Losing the network mutes it.
                    if (surfaceFragment != null) {
                        surfaceFragment.stopPush();
                        surfaceFragment.setAudioMuted(false);
                    }
                } else {
                    LogUtils2.e("当前没有网络连接，请确保你已经打开网络");
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    Collector.write("[live]", LiveRecordActivity.class, "live record network changed, is not connect");
                    if (surfaceFragment != null) {
                        surfaceFragment.setAudioMuted(true);
                    }
                }

            }
        }
    }

    /**
     * 停止 surface fragment
     */
    private void stopSurfaceFragment() {
        // Its only caller is onBackPressed, once retryCount has reached the shared limit.
        if (surfaceFragment != null) {
            surfaceFragment.releaseStream();
        }
    }

}
