/*
 * Hosts a full-screen live video player. It reads a JSON "protocol" extra into a LivePlayerBean,
 * adds a LiveSurfaceFragment, and starts the video view, first routing http streams through a
 * proxy cache. Player errors and completions start a polling loop that asks the surface fragment
 * for the room status. That loop either switches player or posts an end event on the RxDataManager
 * bus; the bus subscription made in init answers that event by swapping in a LiveEndingFragment. A
 * connectivity receiver and a no-wifi dialog pause, restart or mute playback as the network
 * changes. isInit tells the first load apart from later reloads until the first hideControls
 * callback.
 */
package com.dortefen.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.WLiveRequestKit;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.R;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.StatsReport;
import com.dortefen.live.widget.LiveVideoView;
import com.dortefen.live.widget.LiveVideoCallback;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.live.local.LiveWindowHelper;
import com.dortefen.live.network.NetworkStateMonitor;
import com.dortefen.live.model.state.ViewStateHolder;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.zenvelor.cache.ProxyCacheManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 直播播放
 */
public class LiveVideoActivity extends BaseFragmentActivity implements LiveActivityCallback {

    private Context mContext;
    private LiveSurfaceFragment surfaceFragment;
    private LiveVideoView videoView;
    /**
     * Path actually handed to the video view: the raw URL for non-http sources, otherwise the
     * proxy URL. onStart passes it back to the view.
     */
    private String mUrl;
    /**
     * True from onCreate until the first hideControls callback. The first-load report, the no-wifi
     * dialog and the network receiver read it to treat the initial load differently from later
     * reloads.
     */
    private boolean isInit;
    private NetworkConnectChangedReceiver networkReceiver;
    /**
     * Latches once showLiveEnding runs, so repeated end events build the ending screen only once.
     */
    private boolean hasEnded = false;
    /**
     * Set while the no-wifi dialog waits for an answer. The wifi branch of the receiver then skips
     * restarting the video, leaving that to the dialog.
     */
    private boolean isNetworkPromptShown = false; // 是否有网络prompt
    private int onlineNum = 0;                  // 在线人数
    /**
     * Stays -1 until setLiveStartTime parses a value. showLiveEnding reads -1 as "never started",
     * giving a total live time of 0.
     */
    private long liveStartTime = -1;            // 直播开始时间
    private LivePlayerBean playerBean;
    /**
     * Holds both the bus subscription from init and the current retry loop. onDestroy unsubscribes
     * all of it at once.
     */
    private CompositeSubscription compositeSubscription;
    private NetworkStateMonitor networkMonitor;
    private WubaDialog noLiveDialog;       //直播间为空的提示view
    // 视频加载起始时间
    private long loadStartTime;
    // 视频加载结束时间
    private long loadEndTime;
    // 总的加载时间
    private long loadDuration;
    private WubaDialog networkDialog;
    /**
     * Handle to the latest retry loop, kept so a new loop or a decisive room status can stop it.
     */
    private Subscription retrySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky mode with a stable, hidden-navigation layout, applied before the
        // content view is set.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(winParams);

        mContext = this;
        DisplayUtils.init(this);
        setContentView(R.layout.activity_live_video);
        LiveWindowHelper.setupWindow(this);
        // Marks the first load; hideControls clears it after the first load-time report.
        isInit = true;
        init();


    }

    public void init() {
        // The player view must be bound and given the listener before initData can start playback
        // into it.
        videoView = (LiveVideoView) findViewById(R.id.windowplayer);
        videoView.setPlayerListener(playerListener);
        videoView.onCreate();
        videoView.setAspectRatio(0);

        // Subscribes before playback starts, so an end event posted by sendLiveEndEvent always
        // finds a listener. The callback may arrive off the main thread, which is why the handler
        // hops to the UI thread.
        Subscription subscription = RxDataManager.getBus()
                .observeEvents(ViewStateHolder.class)
                .subscribe(new SubscriberAdapter<Object>() {
                    @Override
                    public void onNext(Object stateEvent) {
                        onStateEvent((ViewStateHolder) stateEvent);
                    }

                    // Only state 3 is acted on; every other ViewStateHolder state is ignored here.
                    public void onStateEvent(ViewStateHolder viewStateEvent) {
                        // 3: live end state
                        if (viewStateEvent.getState() == 3) {
                            LiveVideoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Collector.write("[live]", LiveVideoActivity.class, "live play observe end event");
                                    LogUtils2.e("LIVE END EVENT");
                                    showLiveEnding();
                                }
                            });
                        }
                    }

                });
        compositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(compositeSubscription);
        compositeSubscription.add(subscription);
        initData();
    }

    public void initData() {
        // The receiver is created before the extra is checked, but it is only registered later in
        // startPlayback.
        networkReceiver = new NetworkConnectChangedReceiver();

        String jumpData = getIntent().getStringExtra("protocol");
        Collector.write("[live]", LiveVideoActivity.class, "live play start. player bean: ", jumpData);
        // With no protocol extra the activity stays open with no fragment and no playback.
        if (TextUtils.isEmpty(jumpData)) {
            return;
        }
        try {
            LivePlayerBean playerBean = LivePlayerBean.parse(jumpData);
            surfaceFragment = new LiveSurfaceFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("jump_data", playerBean);
            surfaceFragment.setArguments(bundle);
            // Lets the fragment report online count and start time back through
            // LiveActivityCallback.
            surfaceFragment.setLiveActivityHelper(this);
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, at the price of possibly losing it on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.root_layout, surfaceFragment).commitAllowingStateLoss();
            startPlayback(playerBean);
            Collector.write("[live]", LiveVideoActivity.class, "live play init. player bean: ", jumpData);
        } catch (JSONException e) {
            Collector.write("[live]", LiveVideoActivity.class, e, "live play init catch exception");
            LogUtils2.e("initData() catch exception: ", e);
            ToastUtils.showToast(this.mContext, "协议解析出错~");
            finish();
        }
    }

    /**
     * Picks a source and a start policy from the URL, then registers the network receiver. Any
     * early return (null view, null bean or empty URL) leaves networkMonitor null, and onDestroy
     * relies on that to know nothing was registered.
     */
    public void startPlayback(LivePlayerBean playerBean) {
        if (videoView == null || playerBean == null) {
            return;
        }
        this.playerBean = playerBean;
        String playUrl = this.playerBean.liveRoomInfo.playUrl;
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        videoView.setFollowType(this.playerBean.displayInfo.followType);
        if (!playUrl.startsWith("http")) {
            videoView.setVideoPath(playUrl);
            videoView.start();
            mUrl = playUrl;
        } else {
            // http streams are wrapped by the proxy cache. Playback starts immediately only on
            // wifi; on mobile data the dialog decides; with no connection the path is set but not
            // started.
            String proxyUrl = ProxyCacheManager.getInstance(this)
                    .getLiveProxyUrl(playUrl);
            LogUtils2.d("代理后的播放地址：" + proxyUrl);
            videoView.setVideoPath(proxyUrl);
            mUrl = proxyUrl;
            if (NetUtils.isConnect(this)) {
                if (NetUtils.isWifi(this)) {
                    videoView.start();
                } else if (!NetUtils.isWifi(this)) {
                    showNoWifiDialog();
                }
            } else {
                ToastUtils.showToast(this, "无网络");
            }
        }
        networkMonitor = new NetworkStateMonitor();
        // Seeds the monitor with the current network, so the receiver can compare later broadcasts
        // against it.
        networkMonitor.setNetworkInfo(networkMonitor.queryActiveNetworkInfo(this));
        networkMonitor.registerNetworkReceiver(this, networkReceiver);
    }


    /**
     * 视频播放状态监听
     */
    private LiveVideoCallback playerListener = new LiveVideoCallback() {
        // Each error starts a fresh room-status poll, then sends a type "1" error report with the
        // player's what code on a pool thread. The request kit comes from the surface fragment, so
        // no report is sent without one.
        @Override
        public void onVideoPlayError(final int what, final int extra) {
            // Ignored before a player bean exists, so errors during setup start no retry loop.
            if (playerBean == null) return;

            LogUtils2.e("media player error, what=" + what + ", extra=" + extra);
            Collector.write("[live]", LiveVideoActivity.class, "LivePlayer onVideoPlayError(): what=", what, ", extra=", extra);
            //直播逻辑 video play error. check the status of the room
            startRetryLoop();

            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    StatsReport report = new StatsReport();
                    report.channel_id = playerBean != null && playerBean.liveRoomInfo != null ? playerBean.liveRoomInfo.channelID : "";
                    report.time = System.currentTimeMillis() + "";
                    report.reportType = "1";
                    report.userType = "1";
                    report.fps = getReportSource();
                    report.kbps = getReportContent();
                    report.netType = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                    report.errCode = what + "";
                    report.errMsg = "media play error";
                    report.errSource = "bofangqi";
                    if (getRequestKit() != null) {
                        getRequestKit().sendReportSync(LoginApi.getUserAvatar(), report.toString());
                    }
                }
            });
        }

        @Override
        public void onVideoPlayPrepared() {
            LogUtils2.d("onVideoPlayPrepared");
        }

        // Marks the start of a loading phase; hideControls closes it.
        @Override
        public void showControls() {
            loadStartTime = System.currentTimeMillis();
        }

        @Override
        public void hideControls() {
            loadEndTime = System.currentTimeMillis();
            loadDuration = loadEndTime - loadStartTime;
            // The load-time report is sent only for the first load, while isInit is still true,
            // and the flag is cleared after it. For example, a start of 1,000 and an end of 3,500
            // give fft "2500".
            if (isInit) {
                // 发送请求
                ThreadPoolManager.addExecuteTask(new Runnable() {
                    @Override
                    public void run() {
                        StatsReport report = new StatsReport();
                        report.channel_id = playerBean != null && playerBean.liveRoomInfo != null ? playerBean.liveRoomInfo.channelID : "";
                        report.time = System.currentTimeMillis() + "";
                        report.fft = loadDuration + "";
                        report.reportType = "0";
                        report.userType = "1";
                        report.fps = getReportSource();
                        report.kbps = getReportContent();
                        report.netType = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                        if (getRequestKit() != null) {
                            getRequestKit().sendReportSync(LoginApi.getUserAvatar(), report.toString());
                        }
                    }
                });
            }
            isInit = false;
        }

        @Override
        public void onVideoPlayCompleted() {
            // Completion of a live stream is treated like a drop: the room is polled to decide
            // between replaying and ending.
            LogUtils2.d("onVideoPlayCompleted");
            Collector.write("[live]", LiveVideoActivity.class, "LivePlayer onVideoPlayCompleted()");
            //直播逻辑 video play completed(like end). check the status of the room
            startRetryLoop();
        }

        @Override
        public void onVideoPlayClick(View v, boolean controllerShow) {
        }

        @Override
        public void onVideoReplayClick(View replayBtn) {
        }

        @Override
        public void onVideoShareClick(View shareBtn) {
        }

        @Override
        public void onVideoBackward(boolean controllerShow) {
        }

        @Override
        public void onVideoForward(boolean controllerShow) {
        }

        @Override
        public void onVideoScreenClick(View screenBtn, boolean isFullScreen) {
        }
    };


    /**
     * start "retry to join room loop" with rxjava.
     */
    private void startRetryLoop() {
        // Stops the previous retry loop before the new one starts, so a second error or completion
        // does not leave an older loop polling alongside; the bus observer stays subscribed.
        if (compositeSubscription != null && retrySubscription != null) {
            compositeSubscription.remove(retrySubscription);
        }

        retrySubscription = Observable.interval(0, 2, TimeUnit.SECONDS)
                .take(61)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return checkRoomStatus();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        Collector.write("[live]", LiveVideoActivity.class, "retryJoinRoomLoop(): onCompleted, send live close event");

                        //retries exhausted, so send "live end" event here to end living
                        sendLiveEndEvent();
                    }

                    // A failure inside checkRoomStatus ends the loop here without posting the end
                    // event, unlike normal exhaustion.
                    @Override
                    public void onError(Throwable e) {
                        Collector.write("[live]", LiveVideoActivity.class, e, "retryJoinRoomLoop(): onError, catch exception");
                    }

                    @Override
                    public void onNext(Integer roomStatus) {
                        handleRoomStatus(roomStatus);
                    }
                });
        // The composite may be null after onDestroy or never made, so it is created on demand
        // before the loop is added.
        compositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(compositeSubscription);
        compositeSubscription.add(retrySubscription);
    }

    /**
     * check the room status from the output of getRoomInfo().
     */
    private Integer checkRoomStatus() {
        if (surfaceFragment == null)
            return null;

        RoomInfo roomInfo = surfaceFragment.getRoomInfo();
        LogUtils2.e("retryJoinRoom roomInfo: " + roomInfo);
        if (roomInfo == null) {
            Collector.write("[live]", LiveVideoActivity.class, "retryJoinRoom(): roomInfo=null");
            return null;
        }
        Collector.write("[live]", LiveVideoActivity.class, "retryJoinRoom(): roomInfo=", roomInfo, ", roomInfo.code=", roomInfo.getCode());
        LogUtils2.d("retryJoinRoom roomInfo: " + roomInfo);
        if (roomInfo.getCode() == 0) {
            if ("NORMAL".equals(roomInfo.getStatus())) {
                return 0;
            } else if ("CLOSE".equals(roomInfo.getStatus())) {
                return 2;
            }
        } else if (roomInfo.getCode() == 2) {
            return 2;
        }
        return null;
    }

    /**
     * according to the room status (0->change player, 2->send live end event)
     * for an unknown status (null) do nothing
     */
    private void handleRoomStatus(Integer status) {
        Collector.write("[live]", LiveVideoActivity.class, "handleRoomStatus(): status=", status);

        if (status == null) {
            return;
        }
        if (status == 0) {//（正常直播间）
            LogUtils2.d("video play retry");
            Collector.write("[live]", LiveVideoActivity.class, "handleRoomStatus(): change player");
            videoView.changePlayer();
            RxUtils.unsubscribeIfNotNull(retrySubscription);

        } else if (status == 2) {//（关闭直播间）
            Collector.write("[live]", LiveVideoActivity.class, "handleRoomStatus(): send live close event");
            sendLiveEndEvent();
            RxUtils.unsubscribeIfNotNull(retrySubscription);
        }
    }

    /**
     * send live end event (to the rxbus)
     */
    private void sendLiveEndEvent() {
        // Posted on the same bus that init observes, so ending the live always goes through the
        // bus handler and its hasEnded guard.
        ViewStateHolder endEvent = new ViewStateHolder();
        endEvent.end();
        RxDataManager.getBus().post(endEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoView != null) {
            // Passes the current play path back to the view before its own onStart.
            videoView.setRemovedViewUrl(mUrl);
            videoView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null)
            videoView.onStop();
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        if (noLiveDialog != null && noLiveDialog.isShowing()) {
            noLiveDialog.dismiss();
        }

        super.onDestroy();
        // networkMonitor is only assigned after registerNetworkReceiver is reached, so a null
        // monitor means there is nothing to unregister.
        if (networkMonitor != null) {
            unregisterReceiver(networkReceiver);
        }
        if (videoView != null)
            videoView.onDestroy();
        // Ends both the bus observer and any running retry loop. Nulling the field makes a later
        // startRetryLoop build a new composite rather than add to an unsubscribed one.
        RxUtils.unsubscribeIfNotNull(compositeSubscription);
        compositeSubscription = null;
    }

    @Override
    public void onBackPressed() {
        //move to previous page
        Fragment endingFrag = getSupportFragmentManager().findFragmentById(R.id.root_layout);
        if (endingFrag != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(endingFrag)
                    .commitAllowingStateLoss();
        }

        super.onBackPressed();
    }

    /**
     * show "live ending" after play completed.
     */
    private void showLiveEnding() {
        if (hasEnded)
            return;
        hasEnded = true;

        // onStop then onDestroy on the view releases playback before the ending fragment covers
        // it.
        if (videoView != null) {
            videoView.onStop();
            videoView.onDestroy();
        }

        long totalLiveTime = liveStartTime == -1 ? 0 : (System.currentTimeMillis() - liveStartTime);
        LiveEndingFragment endFragment = new LiveEndingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("avatar_url", playerBean.displayInfo.thumbnailImgUrl);
        bundle.putString("full_path", playerBean.fullPath);
        bundle.putInt("online_num", onlineNum);
        bundle.putLong("total_live_time", totalLiveTime);
        endFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, endFragment)
                .commitAllowingStateLoss();


        // A total of 0 means no start time was reported, so the user is told no live is running;
        // confirming closes the activity.
        if (totalLiveTime == 0) {
            showNoLiveDialog();
        }

    }

    // show "no live" dialog when the liveStartTime was not received
    private void showNoLiveDialog() {
        // Skips building the dialog when the activity is already finishing, since there would be
        // no window to show it in.
        if (isFinishing()) {
            return;
        }

        noLiveDialog = new WubaDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前没有正在进行的直播哦~")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        finish();
                    }
                }).create();

        noLiveDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch-down the keyboard is hidden unless the focused view is an AppCompatEditText, so
        // taps on the text input keep it open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，
            View v = getCurrentFocus();
            if (v != null && !(v instanceof AppCompatEditText)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnlineNum(int num) {
        onlineNum = num;
    }

    @Override
    public void setLiveStartTime(String startTime) {
        // Parses the start time as a long. A malformed or null string is caught, and the previous
        // value (initially -1) is kept.
        try {
            liveStartTime = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerEvent(String eventName) {

    }

    /**
     * 显示非wifi对话框
     */
    public void showNoWifiDialog() {
        if (networkDialog != null && networkDialog.isShowing())
            return;
        networkDialog = new WubaDialog.Builder(mContext).setMessageRes(R.string.network_change)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        finish();
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch",
                                "click", "2");
                    }
                }).setPositiveButton("继续看", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        if (videoView != null) {
                            // On first load the path has been set but not started, so start() is
                            // needed. Later, the receiver has stopped the view, so onStart and a
                            // fragment restart resume it.
                            if (isInit) {
                                videoView.start();
                                Collector.write("[live]", LiveVideoActivity.class, "live play no wifi, is init");
                            } else {
                                videoView.onStart();
                                if (surfaceFragment != null) {
                                    surfaceFragment.restart();
                                }
                                Collector.write("[live]", LiveVideoActivity.class, "live play no wifi, is not init, live room restart");
                            }
                        }
                        dialog.dismiss();
                        // Cleared so the next switch to wifi may restart the video itself.
                        isNetworkPromptShown = false;
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch",
                                "click", "1");
                    }
                }).setCancelable(false).create();
        networkDialog.setBackListener(new WubaDialog.BackPressListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });
        networkDialog.show();
        // Set after show so the wifi branch of the receiver holds back while the dialog is up.
        isNetworkPromptShown = true;
    }

    /**
     * Reacts to connectivity broadcasts, but only when the monitor reports a real change from the
     * stored network. Wifi swaps the player on first load or restarts it later, unless the no-wifi
     * dialog is up. Mobile swaps the player on first load, otherwise stops it and asks the user.
     * Any connection unmutes the fragment's audio; losing it shows a toast and mutes.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo;
                LogUtils2.d("CONNECTIVITY_ACTION");
                networkInfo = networkMonitor.queryActiveNetworkInfo(context);
                // When updateNetworkInfo returns true the broadcast is dropped, so repeated
                // broadcasts for the same state do not restart playback.
                if (networkMonitor.updateNetworkInfo(networkInfo))
                    return;
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//切换到wifi网络
                        if (videoView != null) {
                            if (isInit) {
                                videoView.changePlayer();
                            } else if (!isNetworkPromptShown) {
                                videoView.restart();
                            }
                        }
                        if (!isInit && surfaceFragment != null) {
                            surfaceFragment.restart();
                        }
                        Collector.write("[live]", LiveVideoActivity.class, "live play network changed, network is wifi");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        // During the first load the player is only swapped; after it, mobile data
                        // pauses playback and shows the no-wifi dialog.
                        if (isInit) {
                            if (videoView != null)
                                videoView.changePlayer();
                        } else {
                            if (videoView != null)
                                videoView.onStop();
                            ActionLogUtils.writeActionLog(context, "livenetworkswitch", "show", playerBean.fullPath);
                            showNoWifiDialog();
                        }
                        Collector.write("[live]", LiveVideoActivity.class, "live play network changed, network is mobile");
                    }
                    if (surfaceFragment != null) {
                        surfaceFragment.setAudioMuted(false);
                    }
                } else {
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    Collector.write("[live]", LiveVideoActivity.class, "live play network changed, network is not connect");
                    if (surfaceFragment != null) {
                        surfaceFragment.setAudioMuted(true);
                    }
                }
            }
        }
    }

    /**
     * The report and room-status requests depend on the surface fragment's kit; without the
     * fragment there is none.
     */
    @Nullable
    private WLiveRequestKit getRequestKit() {
        return surfaceFragment != null ? surfaceFragment.getPushRequestKit() : null;
    }

    /**
     * 播放上报信息
     */
    public String getReportSource() {
        return null;
    }

    public String getReportContent() {
        return null;
    }
}
