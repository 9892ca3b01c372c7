/*
 * Drives one live room screen for either the broadcaster (pusher) or a viewer (player), chosen in
 * onAttach from the host activity's class, and sends every display decision to LiveRoomView.
 * Launch data read in onCreate fills the room fields; start() draws the first state, requests room
 * detail over Rx and opens the socket through WLiveRequestKit, whose session callbacks then join
 * the room, load history and keep a list of online viewers. Blocking socket calls run as
 * ThreadPoolManager tasks and report back by posting EVENT codes to the shared handler, which
 * applies each result. The switch fields, the viewer list and the connection flags are shared
 * between server pushes and user actions. onDestroy leaves the room and cancels the subscriptions,
 * the stats timer and the connection.
 */
package com.dortefen.live.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelor.pushrequest.api.MessageList;
import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.SendEntity;
import com.zenvelor.pushrequest.api.UserInfo;
import com.zenvelor.pushrequest.api.WLMessage;
import com.zenvelor.pushrequest.api.WLiveRequestKit;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.live.codes.LiveCodes.EventCode;
import com.dortefen.live.LiveUrlConfig;
import com.dortefen.live.R;
import com.dortefen.live.activity.LiveActivityCallback;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.utils.TimerTaskManager;
import com.dortefen.live.local.BeautyCache;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.local.StatusBarUtils;
import com.dortefen.live.model.AnnouncementMessage;
import com.dortefen.live.model.ChatMessage;
import com.dortefen.live.model.CommentMessage;
import com.dortefen.live.model.LiveAnnoucementBean;
import com.dortefen.live.model.LiveControlSwitchBean;
import com.dortefen.live.model.LiveDetailBean;
import com.dortefen.live.model.LiveFollowBean;
import com.dortefen.live.model.LiveLogParamsBean;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.LivePlayerResultBean;
import com.dortefen.live.model.LivePraiseBean;
import com.dortefen.live.model.LivePraiseInfoBean;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.model.LiveShareBean;
import com.dortefen.live.model.SenderInfo;
import com.dortefen.live.model.StatsReport;
import com.dortefen.live.model.SwitchMessage;
import com.dortefen.live.model.UserMessage;
import com.dortefen.live.model.state.ViewStateHolder;
import com.dortefen.live.network.LiveHttpApi;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.walle.ext.share.ShareActions;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveRoomPresenter implements WLiveRequestKit.MessageSessionListener, LivePresenter {

    /**
     * Values held in cameraFacing. The pusher starts on the back camera in updateViews, and
     * onSwitchCameraClick flips between these two values.
     */
    private static final int CAMERA_FACING_FRONT = 1;
    private static final int CAMERA_FACING_BACK = 0;

    // login request code
    private static final int LOGIN_REQUEST_CODE = 100;

    /**
     * 发送消息后审核不通过的结果码
     */
    private final static int SEND_BANNED_CODE = 303;

    /**
     * 默认的评论间隔毫秒数
     */
    private final static long DEFAULT_COMMENT_INTERVAL_MS = 30 * 1000;

    /**
     * 保存的最大用户个数
     */
    private final static int MAX_USER_LIST_SIZE = 10;

    /**
     * 关注提示延迟显示时间
     */
    private final static long FOLLOW_TIP_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * 控制关注按钮是否显示
     */
    private final static String FOLLOW_DISPLAY_ON = "1";

    /**
     * 非法的值
     */
    private final static int NO_VALUE = -1;

    /**
     * Codes compared against socket data: ROOM_CLOSED_CODE against RoomInfo.getCode() in
     * isRoomClosed and retryConnectServer, and LIKE_MESSAGE_TYPE as the message type that
     * sendLikeMessage sends and onMessageReceived intercepts before chat parsing.
     */
    static class RoomCodes {
        /**
         * 房间被关闭
         */
        private static final int ROOM_CLOSED_CODE = 2;
        // 点赞消息类型
        private static final int LIKE_MESSAGE_TYPE = 5;
    }

    /**
     * Target of every UI update. It is set once in the constructor and used without null checks,
     * so it has to stay valid while handler messages and Rx callbacks can still arrive.
     */
    private LiveRoomView view;

    /**
     * Optional receiver of the online count and the live start time. applyRoomInfo and
     * onRoomInfoReceived both skip it when it is null.
     */
    private LiveActivityCallback activityCallback;

    /**
     * Told how the pusher's close is going: state 1 when closeLiveChannel starts, 2 once the
     * server closes the channel, and 3 when closing fails.
     */
    private LiveSurfaceFragment.PlayStateListener fragmentListener;

    /**
     * Created lazily by the first connectServer call and reused for every reconnect. Worker tasks
     * such as joinRoom, queryRoomInfo and loadHistoryMessages call it without a null check, so
     * they rely on a connect having happened first.
     */
    private WLiveRequestKit requestKit;

    // 是否为录制，true：录制，false：播放
    private boolean isRecord;

    /**
     * Copied from the launch bean's liveRoomInfo. mBiz falls back to a fixed default string when
     * the bean has none, and mAppId goes into connectServer and every room query.
     */
    private String mBiz;
    private String mAppId;

    /**
     * Identity sent with the socket connect and used as the sender of comments and like messages.
     * loadPlayerInfo rebuilds it when the viewer bean is replaced after login.
     */
    private UserInfo userInfo;

    // 评论时间间隔，默认为30秒内禁止评论
    private long commentIntervalMs;

    // 上一次评论的时间
    private long lastCommentTime = -1;

    /**
     * Guard for disconnectServer, so that the several teardown paths disconnect only once.
     */
    private boolean disconnected;

    /**
     * Host activity, set in onAttach. The handler counts itself finished once this is null or
     * finishing.
     */
    private Activity mActivity;

    // 摄像头Facing
    private int cameraFacing = NO_VALUE;

    /**
     * Cached by getPageType on its first call and reused from then on.
     */
    private String mPageType;

    /**
     * Starts as an empty string so that broadcasterId.equals(...) in the viewer-list code has a
     * non-null receiver before the launch data is read. It is also logged as bl_uidbeclick.
     */
    private String broadcasterId = "";
    /**
     * Set in onStart and logged again in onStop, so each leave record carries the entry time it
     * pairs with.
     */
    private long enterTime = 0;

    /**
     * Official message from the launch data, wrapped as a type-1 ChatMessage.
     * initMessagesAndPraise passes it straight to addMessages, so it skips the type-2 filter in
     * dispatchChatMessages.
     */
    private ChatMessage liveMessage;

    /**
     * Pusher launch data. Only one of recordBean and playerBean is filled, matching isRecord, and
     * most getters below choose between the two without null checks.
     */
    private LiveRecordBean recordBean;

    /**
     * Viewer launch data. requestPlayerProtocol replaces it with the server's bean after login.
     */
    private LivePlayerBean playerBean;

    private String channelId;

    /**
     * Room source sent with the user info and room queries. A value of -1 in the launch data is
     * stored as 2.
     */
    private int source;

    /**
     * Set when the pusher starts closing the channel, so that showRetryDialog stays silent during
     * shutdown.
     */
    private boolean closing;

    /**
     * retrying marks a reconnect loop in progress, so startRetry does not start a second one.
     * socketConnected is set by onSessionStatusChanged and ends the loop once the socket is back.
     */
    private boolean retrying;
    private boolean socketConnected;

    /**
     * Attempts made in the current reconnect loop. startRetry resets it and retryConnectServer
     * stops at 10.
     */
    private int retryCount;

    /**
     * Key of the repeating stats task in TimerTaskManager, null when no task is scheduled.
     */
    private String autoRefreshKey;

    /**
     * Pending detail request. Each new request unsubscribes the old one, so only the latest
     * response is applied.
     */
    private Subscription detailSubscription;

    /**
     * Last successful detail response. It supplies share data, the advert, the control switches
     * and the action URL used after login.
     */
    private LiveDetailBean detailBean;

    /**
     * Pending post-login player request, cancelled and replaced the same way as
     * detailSubscription.
     */
    private Subscription actionSubscription;

    /**
     * Pending follow request. Each new click cancels the previous one.
     */
    private Subscription followSubscription;

    // 获取关注提示时间
    private long followTipStartTime = NO_VALUE;

    // 记录关注提示是否显示
    private boolean tipShown;

    // 记录是否已经关注成功
    private boolean followed;

    // 在线用户列表数据
    private ArrayList<UserMessage> userList = new ArrayList<>();

    // 分享按钮显示开关，0 显示 1 隐藏
    private int shareSwitch = NO_VALUE;

    // 送礼按钮显示开关，0 显示 1 隐藏
    private int giftSwitch = NO_VALUE;

    // 点赞按钮显示开关，0 显示 1 隐藏
    private int praiseSwitch = NO_VALUE;

    // 评论按钮显示开关，0 显示 1 隐藏
    private int commentSwitch = NO_VALUE;

    /**
     * Created once by requestLogin and reused. It unregisters itself after each login result, and
     * onDestroy unregisters it and drops it.
     */
    private LoginApi.LoginReceiver loginCallback;

    /**
     * Meeting point for worker results. Background tasks post EVENT codes here, and each case runs
     * the matching view or state change, with msg.obj cast to whatever that case expects.
     */
    private WubaHandler handler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            // Counts as finished as soon as the host activity is missing or closing.
            return mActivity == null || mActivity.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            switch (msg.what) {

                case EventCode.EVENT_1001:
                    // Time of the last comment the server accepted. sendComment measures its
                    // cooldown from here, so a rejected or failed send does not start the
                    // cooldown.
                    lastCommentTime = System.currentTimeMillis();
                    break;

                case EventCode.EVENT_1002:
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room success");
                    // After a successful join, fetch a room snapshot to seed the avatar list and
                    // the online count.
                    initRoomInfo();
                    break;

                case EventCode.EVENT_1003:
                    Collector.write("[live]", LiveSurfaceFragment.class, "live player exit room success");
                    // Arrives after onDestroy's exit-room request returns. By then onDestroy has
                    // already called disconnectServer, so this call returns at once.
                    disconnectServer();
                    break;

                case EventCode.EVENT_1004:
                    view.setLoadingVisibility(View.GONE);
                    // History from loadHistoryMessages, already reversed from server order. The
                    // spinner is hidden first, then the list goes through the comment-type filter.
                    dispatchChatMessages((ArrayList<ChatMessage>) msg.obj);
                    break;

                case EventCode.EVENT_1006:
                    Collector.write("[live]", LiveSurfaceFragment.class, "live pusher exit room succeed");
                    if (fragmentListener != null) {
                        // Fragment state 2 means the channel is closed; the failure case below
                        // reports 3.
                        fragmentListener.onStateChanged(2);
                    }
                    break;

                case EventCode.EVENT_1007:
                    Collector.write("[live]", LiveSurfaceFragment.class, "live pusher exit room failed");

                    if (fragmentListener != null) {
                        fragmentListener.onStateChanged(3);
                    }
                    break;

                case EventCode.EVENT_1008:
                    ToastUtils.showToast(mActivity, "评论内容违规，审核不通过!");
                    break;

                case EventCode.EVENT_1009:
                    ToastUtils.showToast(mActivity, "评论失败");
                    break;

                case EventCode.EVENT_1010:
                    // The join failed while the room was still NORMAL, so the user may retry or
                    // leave.
                    showRetryDialog();
                    break;

                case EventCode.EVENT_1011:
                    // Snapshot from initRoomInfo. userList was already merged and trimmed on the
                    // worker before this message was posted.
                    applyRoomInfo((RoomInfo) msg.obj);
                    break;

                case EventCode.EVENT_1012:
                    // Posted by restartRoom after the viewer has left the room, so the reconnect
                    // starts from a clean exit.
                    connectRoom();
                    break;

                case EventCode.EVENT_1013: // 重新连接Socket
                    if (requestKit != null) { // 先关闭旧连接
                        requestKit.disConnectServer();
                    }
                    connectServer();
                    // Checks again after 3 s. retryConnectServer stops once socketConnected is set
                    // or 10 attempts are used, so one loop makes at most ten attempts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryConnectServer();
                        }
                    }, 3000L);
                    break;
                case EventCode.EVENT_1014:
                    // Empty history: nothing to add, and only the loading spinner is hidden.
                    view.setLoadingVisibility(View.GONE);
                    break;

                case EventCode.EVENT_1015:
                    // Fires when the delay set by scheduleFollowTip has passed.
                    showFollowTip();
                    break;

                case EventCode.EVENT_1016:
                    // Auto-hide, posted 5 s after showFollowTip shows the tip.
                    view.setFollowTipVisible(View.GONE);
                    break;
                case EventCode.EVENT_1017:
                    // Posted by updateViews for viewers 20 s after start. onLikeClick removes it
                    // if the user taps like first.
                    view.setLikeClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores the view. The role, the launch data and the activity arrive later through
     * onAttach and onCreate.
     */
    public LiveRoomPresenter(LiveRoomView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Launch data is read from the saved bundle under "jump_data", so with no bundle none of
        // the room fields are set here.
        if (savedInstanceState == null) {
            return;
        }

        // onAttach must already have set isRecord, since it decides which bean type the serialized
        // data is cast to.
        if (isRecord) {
            initRecordRoom((LiveRecordBean) savedInstanceState.getSerializable("jump_data"));
        } else {
            initPlayerRoom((LivePlayerBean) savedInstanceState.getSerializable("jump_data"));
        }

        // Logged after init so that channelId and broadcasterId are already filled.
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "pageshow",
                "-", buildLogParams(
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));
    }

    /**
     * Fills the pusher's room fields from the launch bean. The sender's display info, turned into
     * a string, becomes the socket extInfo, and userInfo is built last so it picks up the resolved
     * biz and source.
     */
    private void initRecordRoom(LiveRecordBean bean) {

        if (bean == null) {
            return;
        }

        recordBean = bean;

        SenderInfo senderInfo = new SenderInfo();
        senderInfo.avatarUrl = recordBean.displayInfo.thumbnailImgUrl;
        senderInfo.userName = recordBean.displayInfo.nickname;

        String extInfo = senderInfo.toString();

        // Reads recordBean.liveRoomInfo, which is why recordBean is assigned first. An empty id
        // falls back to the logged-in user.
        broadcasterId = getBroadcasterId();
        channelId = recordBean.liveRoomInfo.channelID;
        mAppId = recordBean.liveRoomInfo.appID;
        // A source of -1 becomes 2, while any other value is kept: 3 stays 3.
        source = recordBean.liveRoomInfo.source == -1 ? 2 : recordBean.liveRoomInfo.source;
        mBiz = recordBean.liveRoomInfo.biz == null ? "wuba" : recordBean.liveRoomInfo.biz;

        // 官方消息在群聊中展示
        if (recordBean.displayInfo.officalMsg != null) {
            // Type 1 with the official text and no sender or receiver info.
            WLMessage msg = new WLMessage(1, "", recordBean.displayInfo.officalMsg, null, null);
            try {
                liveMessage = new ChatMessage(msg);
            } catch (JSONException e) {
                LogUtils2.e("new LiveMessage() catch exception: ", e);
            }
        }

        // The fourth argument is the current time in milliseconds, written as a string.
        userInfo = new UserInfo(mBiz, extInfo, getUserId(), "" + System.currentTimeMillis(), source);

        ActionLogUtils.writeActionLog(view.getContext(), "liveplaymain", "pageshow", recordBean.fullPath, "anchor");
    }

    private void initPlayerRoom(LivePlayerBean bean) {
        if (bean == null) {
            return;
        }

        playerBean = bean;

        // Needs playerBean set first. It returns early when liveRoomInfo is missing, and then the
        // room fields stay unset.
        loadPlayerInfo();

        // 官方消息在群聊中展示
        if (playerBean.displayInfo.officalMsg != null) {
            WLMessage msg = new WLMessage(1, "", playerBean.displayInfo.officalMsg, null, null);
            try {
                liveMessage = new ChatMessage(msg);
            } catch (JSONException e) {
                LogUtils2.e("new LiveMessage() catch exception: ", e);
            }
        }

        ActionLogUtils.writeActionLog(view.getContext(), "liveplaymain", "pageshow", playerBean.fullPath, "audience");

    }

    /**
     * Derives every viewer room field from playerBean. requestPlayerProtocol calls it again after
     * swapping in the server's bean, so each field here is overwritten, not merged.
     */
    private void loadPlayerInfo() {
        if (playerBean == null || playerBean.liveRoomInfo == null) {
            return;
        }

        // For viewers the socket extInfo comes straight from the room's extJson and not from
        // display fields.
        String extInfo = playerBean.liveRoomInfo.extJson;

        broadcasterId = playerBean.liveRoomInfo.broadcasterUserId;
        channelId = playerBean.liveRoomInfo.channelID;
        mAppId = playerBean.liveRoomInfo.appID;
        source = playerBean.liveRoomInfo.source == -1 ? 2 : playerBean.liveRoomInfo.source;
        mBiz = playerBean.liveRoomInfo.biz == null ? "wuba" : playerBean.liveRoomInfo.biz;

        userInfo = new UserInfo(mBiz, extInfo, getUserId(), "" + System.currentTimeMillis(), source);

        // The interval is given in seconds, and 0 means use the default: an interval of 10 gives
        // 10000 ms, while 0 gives 30000 ms.
        if (playerBean.liveComment.interval == 0) {
            commentIntervalMs = DEFAULT_COMMENT_INTERVAL_MS;
        } else {
            commentIntervalMs = playerBean.liveComment.interval * 1000;
        }
    }


    /**
     * The order matters. First the views are drawn from the launch beans; then come the official
     * message, the detail request and the like state; last is the socket connect, whose callbacks
     * join the room.
     */
    @Override
    public void start() {

        updateViews();

        // 初始化消息和点赞
        initMessagesAndPraise();

        connectRoom();
    }

    /**
     * Draws the first screen from launch data only. The detail response later overrides share,
     * gift, like and comment visibility through applyDetailSwitches.
     */
    private void updateViews() {

        updateSubtitleEntry();

        // The top guideline sits 16 dp below the status bar.
        view.setTopGuidelineBegin(StatusBarUtils.getStatusBarHeight(mActivity) + DisplayUtils.dpToPx(16f));

        if (isRecord) {
            view.setFollowVisible(View.GONE);

            // Detail has not returned yet at this point, so praiseSwitch is still NO_VALUE and
            // this branch runs on the first draw.
            if (praiseSwitch != 1) {
                view.setLikeClickable(false);
            }

            if (recordBean.displayInfo.share == null) {
                view.setShareVisible(View.GONE);
            } else {
                view.setShareVisible(View.VISIBLE);
                logShareShown();
            }

            view.setCommentColors(recordBean.displayInfo.colorConfig.commentBgColor,
                    recordBean.displayInfo.colorConfig.joinBgColor,
                    recordBean.displayInfo.colorConfig.systemBgColor);

            view.setNickName(getDisplayNickname());

            if (!TextUtils.isEmpty(recordBean.displayInfo.thumbnailImgUrl)) {
                view.setCoverImage(recordBean.displayInfo.thumbnailImgUrl);
            }

            // The pusher starts on the back camera, and onSwitchCameraClick toggles from this
            // value.
            cameraFacing = CAMERA_FACING_BACK;

            ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "liveshow", recordBean.fullPath, getCameraLabel());

        } else {
            // The follow button appears only when displayFollow is "1", and the follow tip
            // countdown starts at the same moment.
            if (FOLLOW_DISPLAY_ON.equals(playerBean.displayInfo.displayFollow)) {
                view.setFollowVisible(View.VISIBLE);
                scheduleFollowTip();
                ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display",
                        "-", buildLogParams(
                                "bl_event_type", "follow",
                                "bl_disptype", "btn",
                                "bl_uidbeclick", broadcasterId,
                                "bl_liveid", channelId,
                                "bl_clickzone", "top"));
            } else {
                view.setFollowVisible(View.GONE);
            }

            if (playerBean.displayInfo.share == null) {
                view.setShareVisible(View.GONE);
            } else {
                view.setShareVisible(View.VISIBLE);
                logShareShown();
            }

            view.setCommentColors(playerBean.displayInfo.colorConfig.commentBgColor,
                    playerBean.displayInfo.colorConfig.joinBgColor,
                    playerBean.displayInfo.colorConfig.systemBgColor);

            view.setCoverImage(playerBean.displayInfo.thumbnailImgUrl);

            view.setNickName(getDisplayNickname());

            if (!TextUtils.isEmpty(playerBean.displayInfo.inputDefaultText)) {
                view.setInputHint(playerBean.displayInfo.inputDefaultText);
            }

            if (praiseSwitch != 1) {
                // The like button becomes clickable 20 s later through EVENT_1017. As above,
                // praiseSwitch is still NO_VALUE on the first draw.
                handler.sendEmptyMessageDelayed(EventCode.EVENT_1017, 20 * 1000);
            }
        }

        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display",
                "-", buildLogParams("bl_event_type", "head", "bl_disptype", "uidbe", "bl_liveid", channelId, "bl_uidbeclick", broadcasterId));

        ActionLogUtils.writeActionLogWithMap(view.getContext(), getPageType(), "display",
                "-", buildLogParams(
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));
    }

    /**
     * Logs a share display event. It is called wherever the share button is made visible.
     */
    private void logShareShown() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display",
                "-", buildLogParams(
                        "bl_event_type", "share",
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));
    }

    /**
     * The camera switch is for the pusher only, and the comment entry is for players only. The
     * pusher's toolbar also restores the saved beauty state.
     */
    private void updateSubtitleEntry() {
        if (isRecord) {
            view.setupToolbar(false);
            view.setInputHintVisibility(View.GONE);
            ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "cameraiconshow", recordBean.fullPath);
        } else {
            view.setShareButtonVisibility(View.GONE);
            view.setInputHintVisibility(View.VISIBLE);
        }
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-",
                buildLogParams("bl_event_type", "subtitles"));
    }

    /**
     * Shows the official message if it has text, starts the detail request and draws the like
     * state from launch data. The detail response comes later and may change the switches.
     */
    private void initMessagesAndPraise() {
        if (liveMessage != null && liveMessage.message != null && !TextUtils.isEmpty(liveMessage.message.messageContent)) {
            List<ChatMessage> list = new ArrayList<>();
            list.add(liveMessage);
            // Goes to addMessages directly. dispatchChatMessages would drop this type-1 message.
            addMessages(list);
        }

        refreshDetail();

        updatePraise();
    }

    /**
     * Used by start, restartRoom, EVENT_1012 and the reconnect after login.
     */
    private void connectRoom() {
        connectServer();
    }

    /**
     * Creates the kit once, with the application context and this presenter as session listener.
     * Each call then connects with the current mAppId and userInfo, so after login the reconnect
     * uses the values from the new bean.
     */
    private void connectServer() {
        if (requestKit == null) {
            requestKit = new WLiveRequestKit(mActivity.getApplicationContext(), this);
        }
        requestKit.connectServer(mAppId, userInfo, LiveUrlConfig.getSocketUrl(), LiveUrlConfig.getHttpUrl());
    }

    /**
     * Null or empty lists are ignored. Otherwise the comments are added and the list scrolls to
     * the bottom.
     */
    private void addMessages(final List<ChatMessage> ms) {
        if (ms != null && !ms.isEmpty()) {
            view.addComments(ms);
            view.scrollCommentsToBottom();
        }
    }

    /**
     * A missing state or count becomes 0, so a bean with neither shows not-liked with count 0. The
     * view update is skipped when praise is switched off (1), but the display event is still
     * logged.
     */
    private void updatePraise() {
        LivePraiseInfoBean bean = isRecord ?
                recordBean.displayInfo.praise :
                playerBean.displayInfo.praise;

        if (bean != null) {

            int state = bean.getState() != null ? bean.getState() : 0;
            int count = bean.getCount() != null ? bean.getCount() : 0;

            if (praiseSwitch != 1) {
                view.updateLikeState(state, count);
            }

            ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams("bl_event_type", "liketribelive", "bl_liveid",
                    channelId, "bl_uidbeclick", broadcasterId, "bl_likeshow", state == 0 ? "nolike" : "like"));
        } else {
            Collector.write("[live]", LiveSurfaceFragment.class, "live praise bean is null");
        }
    }

    private void refreshDetail() {
        requestLiveDetail(null);
    }

    /**
     * Fetches detail for the current role. On status 1 it stores the bean, applies advert, share
     * and switches, then runs successTask. On an error or a bad status it only logs, so
     * successTask never runs on those paths.
     */
    private void requestLiveDetail(final Runnable successTask) {
        final String detailUrl = isRecord ?
                recordBean.displayInfo.detailUrl :
                playerBean.displayInfo.detailUrl;

        // With no detail URL there is no detail, so no switches and no advert for this session.
        if (TextUtils.isEmpty(detailUrl)) {
            return;
        }

        // Cancels a request still in flight so that an older response cannot land after a newer
        // one.
        if (detailSubscription != null && !detailSubscription.isUnsubscribed()) {
            detailSubscription.unsubscribe();
        }

        detailSubscription = LiveHttpApi.getLiveDetail(detailUrl, channelId, isRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Collector.write("[live]", LiveSurfaceFragment.class, e, "request live detail catch exception.");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDetail((LiveDetailBean) o);
                    }

                    public void handleDetail(LiveDetailBean res) {
                        // Anything other than status 1, including a missing status, counts as
                        // failure.
                        if (res == null || res.getStatus() == null || res.getStatus() != 1) {
                            Collector.write("[live]", LiveSurfaceFragment.class, "request live detail failed, res.status=", res == null ? "null" : res.getStatus());
                            return;
                        }

                        // applyDetail runs before the switches, so share data is in place before
                        // shareSwitch can show the share button.
                        applyDetail(res);
                        applyDetailSwitches(res);

                        if (successTask != null) {
                            successTask.run();
                        }
                    }
                });
    }

    /**
     * Must run before onCreate, because the role decided here picks the bean type there. An
     * activity of any other class leaves isRecord as it was, which is false on a fresh presenter.
     */
    @Override
    public void onAttach(Context context) {
        this.mActivity = (Activity) context;
        if (mActivity instanceof LiveRecordActivity) {
            isRecord = true;
        } else if (mActivity instanceof LiveVideoActivity) {
            isRecord = false;
        }
        this.mActivity = new WeakReference<Activity>(mActivity).get();
    }

    public void setFragmentListener(LiveSurfaceFragment.PlayStateListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setActivityCallback(LiveActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    @Override
    public void onStart() {
        enterTime = System.currentTimeMillis();
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "entertime",
                "-", buildLogParams("bl_entrytimeid", enterTime, "bl_liveid", channelId, "bl_uidbeclick", broadcasterId));
    }

    /**
     * Blocking room query, called from a worker in retryConnectServer. It needs the requestKit
     * created by connectServer and uses the same trailing arguments as initRoomInfo.
     */
    public RoomInfo queryRoomInfo() {
        return requestKit.getRoomInfo(getUserToken(), mAppId, channelId, "0", source, 4, 2);
    }

    /**
     * Starts from an empty avatar list so that the next snapshot replaces the entries instead of
     * merging with them, then fetches the room and the history again.
     */
    public void reloadRoom() {
        userList = new ArrayList<>();
        initRoomInfo();
        loadHistoryMessages();
    }

    /**
     * Overwrites the role bean's share data with the detail's. A detail without share data
     * therefore clears it, and onShareClick then shows its failure toast. Also called with the
     * detail carried in the post-login response.
     */
    private void applyDetail(LiveDetailBean res) {
        detailBean = res;

        if (isRecord) {
            recordBean.displayInfo.share = detailBean != null ? detailBean.getShare() : null;
        } else {
            playerBean.displayInfo.share = detailBean != null ? detailBean.getShare() : null;
        }

        updateAdvert();

        updateBeautySwitch(detailBean);
    }

    /**
     * For each switch, 0 shows the control, 1 hides it, and any other value leaves the view as it
     * is. The raw values are stored anyway, and updateInputLayout reads them later.
     */
    private void applyDetailSwitches(LiveDetailBean res) {
        LiveAnnoucementBean announcement = res.getAnnoucement();
        if (announcement != null) {
            view.showCountdown(announcement.getTime(), announcement.getContent());
        }

        LiveControlSwitchBean resDetailSwitch = res.getControlSwitch();
        if (resDetailSwitch == null) {
            return;
        }

        LOGGER.d("[live]", "request live api result: comment=" + resDetailSwitch.getComment() +
                ",share=" + resDetailSwitch.getShare() +
                ",gift=" + resDetailSwitch.getGift() +
                ",praise=" + resDetailSwitch.getPraise() +
                ",beauty=" + resDetailSwitch.getBeauty());

        // Beauty is not stored here. updateBeautySwitch reads it straight from the response.
        commentSwitch = resDetailSwitch.getComment();
        praiseSwitch = resDetailSwitch.getPraise();
        giftSwitch = resDetailSwitch.getGift();
        shareSwitch = resDetailSwitch.getShare();

        // 评论开关
        if (commentSwitch == 0) {
            // With comments on, viewers get the input hint and the pusher does not.
            if (!isRecord) {
                view.setInputHintVisibility(View.VISIBLE);
            } else {
                view.setInputHintVisibility(View.GONE);
            }
        } else if (commentSwitch == 1) {
            view.setInputHintVisibility(View.GONE);
        }

        // 分享开关
        if (shareSwitch == 0) {
            view.setShareVisible(View.VISIBLE);
            logShareShown();
        } else if (shareSwitch == 1) {
            view.setShareVisible(View.GONE);
        }

        // 赠送开关
        if (giftSwitch == 0) {
            view.setGiftVisible(View.VISIBLE);
        } else if (giftSwitch == 1) {
            view.setGiftVisible(View.GONE);
        }

        // 点赞开关
        if (praiseSwitch == 0) {
            view.setLikeViewVisibility(View.VISIBLE);
        } else if (praiseSwitch == 1) {
            view.setLikeViewVisibility(View.GONE);
        }
    }

    /**
     * Hides the advert when there is no detail or no advert. Otherwise it shows the advert and
     * logs its display.
     */
    private void updateAdvert() {

        if (detailBean == null || detailBean.getAdvert() == null) {
            view.setAdvertVisibility(View.GONE);
            return;
        }

        view.setAdvertVisibility(View.VISIBLE);
        view.showAdvert(detailBean.getAdvert());

        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display",
                "-", buildLogParams("bl_event_type", "chain",
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));
    }

    /**
     * Pusher only. The face button is enabled only when the beauty switch is exactly 1, and
     * enabling it also clears the cached beauty settings. Every other value disables the button
     * and logs a face display event.
     */
    private void updateBeautySwitch(LiveDetailBean res) {
        if (!isRecord) {
            return;
        }

        boolean showFaceBtn = res != null && res.getControlSwitch() != null && res.getControlSwitch().getBeauty() == 1;

        view.setFaceEnabled(showFaceBtn);

        if (showFaceBtn) {
            BeautyCache.clearBeautyCache(view.getContext());
        } else {
            ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display",
                    "-", buildLogParams("bl_event_type", "face",
                            "bl_liveid", channelId,
                            "bl_uidbeclick", broadcasterId));
        }
    }

    /**
     * Fetches up to 100 history messages on a worker, reverses them and hands them to the handler.
     * A missing or empty list posts EVENT_1014 so the spinner still goes away.
     */
    private void loadHistoryMessages() {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                MessageList messageList = requestKit.getHistoryMessageSync(getUserToken(), mAppId, channelId, "0", 100, 0, 2);
                if (messageList == null || messageList.WLMessageList == null || messageList.WLMessageList.size() <= 0) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "get history message is empty");

                    Message msg = handler.obtainMessage(EventCode.EVENT_1014);
                    handler.sendMessage(msg);

                    return;
                }

                List<ChatMessage> temp = new ArrayList<ChatMessage>();
                Collector.write("[live]", LiveSurfaceFragment.class, "get history message: size=", messageList.WLMessageList.size());

                // Walks the server list from its end, so [a, b, c] becomes [c, b, a]. Entries that
                // fail to parse are left out.
                for (int i = messageList.WLMessageList.size() - 1; i >= 0; i--) {
                    try {
                        ChatMessage msg = new ChatMessage(messageList.WLMessageList.get(i));
                        temp.add(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Message msg = handler.obtainMessage(EventCode.EVENT_1004);
                msg.obj = temp;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Blocking join on a worker. Code 0 goes on to load room info, a status other than NORMAL is
     * handled as a closed room, and anything else opens the retry dialog. A null result does
     * nothing.
     */
    private void joinRoom() {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                RoomInfo roomInfo = requestKit.joinLiveRoomSync(getUserToken(), channelId);
                if (roomInfo == null) return;
                int code = roomInfo.getCode();
                LogUtils2.d("joinRoom(): joinLiveRoomSync res=" + code);

                if (code == 0) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room succeed");
                    handler.sendEmptyMessage(EventCode.EVENT_1002);
                } else if (!TextUtils.equals(roomInfo.getStatus(), "NORMAL")) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: room closed, res=", code);
                    onRoomClosed();
                } else {
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: res=", code);
                    handler.sendEmptyMessage(EventCode.EVENT_1010);
                }
            }
        });
    }

    /**
     * Fetches a room snapshot and builds avatar entries for joined users other than the
     * broadcaster. It merges them into userList by id and trims the list on the worker, then posts
     * the snapshot for the UI.
     */
    private void initRoomInfo() {

        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                RoomInfo roomInfo = requestKit.getRoomInfo(getUserToken(), mAppId, channelId, "0", source, 4, 2);
                if (roomInfo == null) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "init room info: roomInfo is null");
                    return;
                }
                LogUtils2.d("initRoomInfo: " + roomInfo);
                Collector.write("[live]", LiveSurfaceFragment.class, "init room info: roomInfo=", roomInfo);

                List<UserMessage> initUserList = new ArrayList<>();
                // 初始化在线用户数
                if (roomInfo.getJoinUserList() != null) {
                    int len = roomInfo.getJoinUserList().size();
                    for (int i = 0; i < len; i++) {
                        UserInfo userInfo = roomInfo.getJoinUserList().get(i);
                        // The broadcaster is never shown among the viewer avatars.
                        if (broadcasterId.equals(userInfo.getId())) {
                            continue;
                        }
                        try {
                            initUserList.add(new UserMessage(userInfo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Existing entries keep their order, and ids not yet present are added at the end.
                // For example, [x, y] merged with [y, z] gives [x, y, z].
                if (userList != null && userList.size() > 0) {
                    ArrayList<UserMessage> tempList = new ArrayList<>(userList);
                    for (UserMessage userMessage : initUserList) {
                        if (!containsUser(userMessage, tempList)) {
                            tempList.add(userMessage);
                        }
                    }
                    // userList gets a new list object here and is not changed in place.
                    userList = new ArrayList<>(tempList);
                } else {
                    userList = new ArrayList<>(initUserList);
                }

                trimUserList();

                Message msg = handler.obtainMessage();
                msg.what = EventCode.EVENT_1011;
                msg.obj = roomInfo;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * For the pusher: the bean's broadcaster id, or the logged-in user's id when that is empty.
     * The viewer branch passes an empty string and so also ends up with the logged-in user's id.
     */
    private String getBroadcasterId() {
        String broadcaster = isRecord ?
                recordBean.liveRoomInfo.broadcasterUserId :
                "";
        return TextUtils.isEmpty(broadcaster) ? LoginApi.getUserId() : broadcaster;
    }

    /**
     * A viewer leaves the room on a worker and reconnects through EVENT_1012 only if the exit
     * returned a result. The pusher reconnects directly.
     */
    public void restartRoom() {
        if (!isRecord) {

            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    RoomInfo roomInfo = requestKit.exitLiveRoomSync(getUserToken(), channelId);
                    if (roomInfo == null) return;
                    handler.sendEmptyMessage(EventCode.EVENT_1012);
                    LogUtils2.d("restart room, exitLiveRoomSync res=" + roomInfo.getCode());
                    Collector.write("[live]", LiveSurfaceFragment.class, "live player restart");
                }
            });
        } else {
            Collector.write("[live]", LiveSurfaceFragment.class, "live pusher restart");
            connectRoom();
        }
    }

    /**
     * Restarts the follow tip countdown, whose pending message onPause removed, and for viewers
     * the 60-second stats report.
     */
    @Override
    public void onResume() {
        scheduleFollowTip();
        startAutoRefresh(isRecord);
    }

    /**
     * Names longer than 5 characters are cut to 5 plus an ellipsis: "abcdefg" becomes "abcde...",
     * while "abcde" stays as it is.
     */
    private String getDisplayNickname() {
        String name = isRecord ?
                recordBean.displayInfo.nickname :
                playerBean.displayInfo.nickname;
        return !TextUtils.isEmpty(name) && name.length() > 5 ? name.substring(0, 5) + "..." : name;
    }

    /**
     * The first call starts a 5-minute timer from now. Later calls, such as from onResume,
     * schedule only the time left. At 2 minutes in, 180000 ms remain; after 6 minutes the tip
     * fires at once if it has not been shown, and never if it has.
     */
    private void scheduleFollowTip() {
        if (isRecord) {
            return;
        }

        if (!FOLLOW_DISPLAY_ON.equals(playerBean.displayInfo.displayFollow)) {
            return;
        }

        long timeout = NO_VALUE;

        if (followTipStartTime == NO_VALUE) {
            followTipStartTime = System.currentTimeMillis();
            timeout = FOLLOW_TIP_INTERVAL_MS;
        } else {
            long dur = System.currentTimeMillis() - followTipStartTime;
            if (dur < FOLLOW_TIP_INTERVAL_MS) {
                timeout = FOLLOW_TIP_INTERVAL_MS - dur;
            } else if (tipShown) {
                timeout = NO_VALUE;
            } else {
                timeout = 0;
            }
        }

        // Once the user has followed, nothing is scheduled. removeMessages stops updateViews and
        // onResume from leaving two tips pending.
        if (timeout >= 0 && !followed) {
            handler.removeMessages(EventCode.EVENT_1015);
            handler.sendEmptyMessageDelayed(EventCode.EVENT_1015, timeout);
        }
    }

    /**
     * Shows the tip at most once per presenter and hides it again 5 s later through EVENT_1016.
     */
    private void showFollowTip() {
        if (followed) {
            return;
        }

        if (tipShown) {
            return;
        }

        tipShown = true;

        view.setFollowTipVisible(View.VISIBLE);
        handler.sendEmptyMessageDelayed(EventCode.EVENT_1016, 5000);
    }

    /**
     * Manual hide. Cancelling the pending auto-hide stops it from firing later, and tipShown stays
     * true so the tip does not come back.
     */
    public void hideFollowTip() {

        handler.removeMessages(EventCode.EVENT_1016);

        view.setFollowTipVisible(View.GONE);
    }

    /**
     * 发送评论
     */
    public void sendComment(String inputText) {
        // Blank or whitespace-only text is rejected before the cooldown is checked.
        if (TextUtils.isEmpty(inputText) || TextUtils.isEmpty(inputText.trim())) {
            ToastUtils.showToast(view.getContext(), "评论不能为空");
        } else if (System.currentTimeMillis() - lastCommentTime < commentIntervalMs) {
            // Uses the server's own cooldown text when there is one, otherwise the string
            // resource.
            String toast = TextUtils.isEmpty(playerBean.liveComment.intervalToast) ?
                    view.getContext().getString(R.string.player_live_comment_disabled) :
                    playerBean.liveComment.intervalToast;
            ToastUtils.showToast(view.getContext(), toast);
            view.toggleSoftInput(false);
        } else {
            view.toggleSoftInput(false);
            ActionLogUtils.writeActionLog(view.getContext(), "liveplaymain", "commensendout", playerBean.fullPath);
            // Sent asynchronously. The cooldown starts only once the server accepts the comment.
            sendMessage(inputText);
        }
    }


    /**
     * Logs the close by role and hands it to the activity's back handling. Nothing happens when
     * there is no activity.
     */
    public void onCloseClick() {
        if (mActivity != null) {
            if (isRecord) {
                ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "closeclick", recordBean.fullPath, "anchor");
            } else {
                ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "closeclick", playerBean.fullPath, "audience");
            }
            mActivity.onBackPressed();
        }
    }

    /**
     * Skips the refresh when the current detail already has both an action URL and share data. In
     * every other case it refreshes whenever the caller reports a share button.
     */
    public void refreshDetailIfNeeded(boolean hasShareBtn) {
        boolean waitLogin = detailBean != null
                && !TextUtils.isEmpty(detailBean.getGetActionUrl())
                && detailBean.getShare() != null;

        if (hasShareBtn && !waitLogin) {
            refreshDetail();
        }
    }

    /**
     * Stops the stats timer, takes input focus away for viewers and cancels a pending follow tip.
     * On resume, scheduleFollowTip works out the remaining delay from followTipStartTime.
     */
    @Override
    public void onPause() {
        cancelAutoRefresh();

        if (!isRecord) {
            view.setInputFocus(false);
        }

        handler.removeMessages(EventCode.EVENT_1015);
    }

    /**
     * Opens the advert's action URI when there is one. The click is logged either way.
     */
    public void onAdvertClick() {

        if (detailBean != null && detailBean.getAdvert() != null && !TextUtils.isEmpty(detailBean.getAdvert().getAction())) {
            Uri uri = Uri.parse(detailBean.getAdvert().getAction());
            TransferHandler.jump(mActivity, uri);
        }

        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "click",
                "-", buildLogParams("bl_event_type", "chain",
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));
    }

    /**
     * At 10 or more entries the list is cut to its first 5. For example, 12 users keep indexes 0
     * to 4, while 9 users are left untouched.
     */
    private void trimUserList() {
        if (userList != null && userList.size() >= MAX_USER_LIST_SIZE) {
            userList = new ArrayList<UserMessage>(userList.subList(0, MAX_USER_LIST_SIZE / 2));
        }
    }

    /**
     * Applies a snapshot from initRoomInfo. The activity gets the total user count minus one, the
     * description gets the online count, and the avatars come from the list already merged on the
     * worker.
     */
    private void applyRoomInfo(RoomInfo roomInfo) {

        if (activityCallback != null) {
            activityCallback.setOnlineNum(roomInfo.getTotalUser() - 1);
            activityCallback.setLiveStartTime(roomInfo.getBeginTimeInMS());
        }

        updateOnlineCount(roomInfo);

        updateUserList();
    }

    /**
     * Linear search that matches on userInfo.id. A null or empty list contains nothing.
     */
    private boolean containsUser(UserMessage userMessage, List<UserMessage> items) {
        boolean isExistUser = false;
        if (items != null) {
            if (items.size() == 0) {
                isExistUser = false;
            } else {
                for (UserMessage item : items) {
                    if (item.userInfo.id.equals(userMessage.userInfo.id)) {
                        isExistUser = true;
                        break;
                    }
                }
            }
        }
        return isExistUser;
    }

    /**
     * Viewers only. It sends a stats report at once and then every 60 s, and stores the key so
     * cancelAutoRefresh can stop it. Exceptions inside a run are caught and logged within the
     * task.
     */
    private void startAutoRefresh(boolean isPusherAction) {

        if (!isPusherAction) {
            autoRefreshKey = TimerTaskManager.getInstance().scheduleRepeating(new Runnable() {
                @Override
                public void run() {
                    try {
                        StatsReport report = new StatsReport();
                        // Uses an empty channel when the viewer bean or its room info is missing.
                        report.channel_id = playerBean != null &&
                                playerBean.liveRoomInfo != null ?
                                playerBean.liveRoomInfo.channelID : "";
                        report.time = "" + System.currentTimeMillis();
                        report.reportType = "0";
                        report.userType = "1";
                        // Playback figures are read only when the host is a LiveVideoActivity.
                        if (mActivity instanceof LiveVideoActivity) {
                            report.fps = ((LiveVideoActivity) mActivity).getReportSource();
                            report.kbps = ((LiveVideoActivity) mActivity).getReportContent();
                        }

                        // The network type is "wifi" on Wi-Fi, otherwise whatever
                        // NetUtils.getNetGeneration returns.
                        if (mActivity != null) {
                            report.netType = NetUtils.isWifi(mActivity) ? "wifi" : NetUtils.getNetGeneration(mActivity);
                        }

                        requestKit.sendReportSync(getUserToken(), report.toString());
                    } catch (Exception e) {
                        LogUtils2.e("startOrUpdateAutoRefresh catch exception: ", e);
                        Collector.write("[live]", LiveSurfaceFragment.class, e, "startOrUpdateAutoRefresh catch exception");
                    }
                }
            }, 0L, 60000L);
        }
    }

    /**
     * Runs once per connection. disconnected is set here and cleared only when the socket is
     * reconnected after login, so later calls return early. onDestroy calls this directly and
     * again through 1003; only the first call
     * disconnects.
     */
    private void disconnectServer() {
        if (disconnected) {
            return;
        }
        disconnected = true;
        requestKit.disConnectServer();
        Collector.write("[live]", LiveSurfaceFragment.class, "disConnect server");
    }

    /**
     * Logs the leave time together with onStart's enterTime, so the two records can be matched.
     */
    @Override
    public void onStop() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "leavetime",
                "-", buildLogParams("bl_entrytimeid", enterTime, "bl_leavetimeid", System.currentTimeMillis(), "bl_liveid", channelId, "bl_uidbeclick", broadcasterId));
    }

    /**
     * Pusher only. It sets closing first so that a failing join no longer opens the retry dialog,
     * and reports state 1. It then closes the channel on a worker and posts 1006 when the result
     * is 0, or 1007 otherwise.
     */
    public void closeLiveChannel() {

        if (!isRecord) {
            return;
        }

        closing = true;

        if (fragmentListener != null) {
            fragmentListener.onStateChanged(1);
        }

        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {

                int res = requestKit.closeLiveChannelSync(getUserToken(), channelId);

                if (res == 0) {
                    handler.sendEmptyMessage(EventCode.EVENT_1006);
                } else {
                    handler.sendEmptyMessage(EventCode.EVENT_1007);
                }

                Collector.write("[live]", LiveSurfaceFragment.class, "live pusher close live channel: res=", res);
                LogUtils2.d("closeLiveChannelSync res=" + res);
            }
        });
    }

    /**
     * Registers a receiver for LOGIN_REQUEST_CODE. Callers then start the login flow themselves.
     */
    private void requestLogin() {
        if (loginCallback == null) {
            loginCallback = new LoginApi.LoginReceiver(LOGIN_REQUEST_CODE) {
                @Override
                public void onLoginResult(int requestCode, boolean success, Intent data) {
                    super.onLoginResult(requestCode, success, data);

                    Collector.write("[live]", LiveSurfaceFragment.class, "login finished, success=", success);

                    try {
                        // Other request codes are ignored here but still reach the unregister in
                        // finally.
                        if (requestCode != LOGIN_REQUEST_CODE) {
                            return;
                        }

                        if (success) {
                            // Without a view context the flow ends here, without reloading
                            // anything.
                            if (view.getContext() == null) {
                                return;
                            }

                            onLoginSucceeded();
                        }
                    } finally {
                        // Runs on every path, so each registration handles a single login result.
                        LoginApi.unregisterReceiver(loginCallback);
                    }
                }
            };
        }


        LoginApi.registerReceiver(loginCallback);
    }

    /**
     * 登录成功之后，获取直播View的协议信息
     */
    private void onLoginSucceeded() {
        if (!isRecord) {
            //播放者才需要控制 loading
            view.setLoadingVisibility(View.VISIBLE);
            requestPlayerProtocol();
        }
    }

    /**
     * 请求登录之后的Player（新协议）
     */
    private void requestPlayerProtocol() {

        // Without an action URL, detail is fetched first. The callback calls back into this method
        // only once a URL exists, so the second call always takes the request path below.
        if (detailBean == null || TextUtils.isEmpty(detailBean.getGetActionUrl())) {

            requestLiveDetail(new Runnable() {
                @Override
                public void run() {
                    if (detailBean != null && !TextUtils.isEmpty(detailBean.getGetActionUrl())) {
                        requestPlayerProtocol();
                    } else {
                        view.setLoadingVisibility(View.GONE);
                    }
                }
            });


            // Logged each time this branch starts a detail fetch, before any result is known.
            Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol failed, mRoomChannelId=", channelId,
                    ", mLiveDetailBean=", detailBean, ", getActionUrl=", detailBean == null ? "null" : detailBean.getGetActionUrl());

            return;
        }

        // Cancels an earlier post-login request so that only the latest one replaces playerBean.
        if (actionSubscription != null && !actionSubscription.isUnsubscribed()) {
            actionSubscription.unsubscribe();
        }

        actionSubscription = LiveHttpApi.getPlayerResult(detailBean.getGetActionUrl(), channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Collector.write("[live]", LiveSurfaceFragment.class, e, "request live player protocol catch exception.");
                        view.setLoadingVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((LivePlayerResultBean) o);
                    }

                    public void handleResult(LivePlayerResultBean res) {

                        // The spinner is hidden before the result is checked, so every outcome
                        // clears it.
                        view.setLoadingVisibility(View.GONE);

                        // Needs status 1 and a player bean. Anything else leaves the current
                        // session untouched.
                        if (res == null || res.getStatus() == null || res.getStatus() != 1 || res.getPlayerBean() == null) {
                            Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol failed, mRoomChannelId=", channelId,
                                    ", res.status=", res == null ? "null" : res.getStatus());
                            return;
                        }

                        applyDetail(res.getDetail());

                        // The token is read before playerBean is replaced, so the old session
                        // leaves the room with its own credentials.
                        final String token = getUserToken();
                        ThreadPoolManager.addExecuteTask(new Runnable() {
                            @Override
                            public void run() {
                                requestKit.exitLiveRoomSync(token, channelId);
                            }
                        });

                        // From here on every getter uses the server's bean, and loadPlayerInfo
                        // rebuilds the channel, app id, user info and comment interval.
                        playerBean = res.getPlayerBean();

                        loadPlayerInfo();

                        // Disconnects, then clears the flag so that connectRoom opens a fresh
                        // session and a later disconnectServer call works again.
                        disconnectServer();

                        disconnected = false;

                        connectRoom();

                        Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol succeed, mRoomChannelId=", channelId, ", status=", res.getStatus());
                    }
                });
    }

    /**
     * Does nothing when no task is scheduled, so it can be called from both onPause and onDestroy.
     */
    private void cancelAutoRefresh() {
        if (!TextUtils.isEmpty(autoRefreshKey)) {
            TimerTaskManager.getInstance().cancelTask(autoRefreshKey);
            autoRefreshKey = null;
        }
    }

    /**
     * The click is logged before the share data is checked, so failed shares are counted too.
     */
    public void onShareClick() {

        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong",
                "-", buildLogParams("bl_event_type",
                        "share",
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));

        // applyDetail may have replaced or cleared this data.
        LiveShareBean shareBean = isRecord ? recordBean.displayInfo.share : playerBean.displayInfo.share;

        if (shareBean == null) {
            ToastUtils.showToast(mActivity, "分享失败，分享的信息有误");
            Collector.write("[live]", LiveSurfaceFragment.class, "share live failed, shareBean is null");
            return;
        }

        ShareInfoBean data = shareBean.covertToShareInfoBeans();
        ShareActions.shareOne(mActivity, data);
    }

    /**
     * Reads playerBean, so it is for viewers only. The broadcaster is followed through an Rx
     * request, and a new click cancels any request still pending.
     */
    public void onFollowClick() {

        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong",
                "-", buildLogParams("bl_event_type", "follow",
                        "bl_disptype", "btn",
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId,
                        "bl_clickzone", "top"));

        String userId = playerBean.liveRoomInfo.broadcasterUserId;

        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
        }

        followSubscription = LiveHttpApi.followUser(mActivity, userId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(mActivity, "关注失败");
                        Collector.write("[live]", LiveSurfaceFragment.class, e, "request follow user catch exception");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleFollowResult((LiveFollowBean) o);
                    }

                    public void handleFollowResult(LiveFollowBean bean) {

                        // Success needs status 1 and a non-zero subscribe flag. Any other response
                        // shows the failure toast and leaves the follow UI as it is.
                        if (bean.status == 1 && bean.subscribe != 0) {
                            ToastUtils.showToast(mActivity, "关注成功");
                            onFollowed();
                        } else {
                            ToastUtils.showToast(mActivity, "关注失败");
                        }

                        Collector.write("[live]", LiveSurfaceFragment.class, "request follow user, result=", bean);
                    }
                });
    }

    /**
     * Switches between typing mode and normal mode. In normal mode an unset switch (NO_VALUE)
     * counts as on for share, comment and like, while gift shows only when it is exactly 0.
     */
    public void updateInputLayout(boolean isShowInputBox) {

        LOGGER.d("[live]", "onViewChangeAboveFixedHeight" +
                ",isShowInputBox=" + isShowInputBox +
                ",gift=" + giftSwitch +
                ",comment=" + commentSwitch +
                ",share=" + shareSwitch +
                ",praise=" + praiseSwitch);

        view.setBottomInputVisibility(isShowInputBox ? View.VISIBLE : View.GONE);
        view.setVisibilityCommentList(isShowInputBox ? View.GONE : View.VISIBLE);
        view.setBottomBarVisibility(isShowInputBox ? View.GONE : View.VISIBLE);

        if (isShowInputBox) {
            view.setInputHintVisibility(View.GONE);
            view.setLikeViewVisibility(View.GONE);
        } else {

            // 底部的分享按钮显示开关
            if (shareSwitch == 0 || shareSwitch == NO_VALUE) {
                view.setShareVisible(View.VISIBLE);
                logShareShown();
            } else {
                view.setShareVisible(View.GONE);
            }

            // 底部的赠送按钮显示开关
            if (giftSwitch == 0) {
                view.setGiftVisible(View.VISIBLE);
            } else {
                view.setGiftVisible(View.GONE);
            }

            // 底部的评论按钮显示开关
            if (commentSwitch == 0 || commentSwitch == NO_VALUE) {
                if (!isRecord) {
                    view.setInputHintVisibility(View.VISIBLE);
                } else {
                    view.setInputHintVisibility(View.GONE);
                }
            } else {
                view.setInputHintVisibility(View.GONE);
            }

            // 底部的点赞按钮显示开关
            if (praiseSwitch == 0 || praiseSwitch == NO_VALUE) {
                view.setLikeViewVisibility(View.VISIBLE);
            } else {
                view.setLikeViewVisibility(View.GONE);
            }
        }



        // The advert follows the mode only when one exists. Otherwise it stays as updateAdvert
        // left it.
        if (detailBean != null && detailBean.getAdvert() != null) {
            view.setAdvertVisibility(isShowInputBox ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Logs only non-empty input. inputString must not be null.
     */
    public void onCommentInput(String inputString) {
        if (inputString.length() <= 0) {
            return;
        }
        ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "commeninput", playerBean.fullPath);
    }

    /**
     * Does nothing when the role has no thumbnail action. Otherwise it logs the click and opens
     * the action URI.
     */
    public void onThumbnailClick() {
        String thumbnailAction = isRecord ?
                recordBean.displayInfo.thumbnailAction :
                playerBean.displayInfo.thumbnailAction;

        if (TextUtils.isEmpty(thumbnailAction)) {
            return;
        }

        ActionLogUtils.writeActionLogWithMap(view.getContext(), getPageType(), "click",
                "-", buildLogParams("bl_event_type", "head", "bl_disptype", "uidbe", "bl_liveid",
                        channelId, "bl_uidbeclick", broadcasterId));

        TransferHandler.jump(mActivity, Uri.parse(thumbnailAction));
    }

    /**
     * Pusher only, because it casts the host to LiveRecordActivity. cameraFacing is flipped after
     * the switch so the log label names the new camera.
     */
    public void onSwitchCameraClick() {
        ((LiveRecordActivity) mActivity).switchCamera();
        cameraFacing = cameraFacing == CAMERA_FACING_BACK ? CAMERA_FACING_FRONT : CAMERA_FACING_BACK;

        ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "cameraiconclick", recordBean.fullPath, getCameraLabel());
    }

    public void onFaceClick() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "click",
                "-", buildLogParams("bl_event_type", "face",
                        "bl_liveid", channelId,
                        "bl_uidbeclick", broadcasterId));
    }

    /**
     * Not logged in: start login, and the comment box opens only on a later click. Logged in: open
     * the keyboard and log the click.
     */
    public void onCommentButtonClick() {

        if (!LoginApi.isLogin()) {
            requestLogin();
            LoginApi.startTradelineLogin(LOGIN_REQUEST_CODE);
        } else {
            view.toggleSoftInput(true);
            ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "click",
                    "-", buildLogParams("bl_event_type", "btn",
                            "bl_disptype", "subtitles",
                            "bl_liveid", channelId,
                            "bl_uidbeclick", broadcasterId));

        }
    }

    /**
     * Marks the user as followed, which stops scheduleFollowTip and showFollowTip, and cancels
     * both pending tip messages.
     */
    private void onFollowed() {
        view.setFollowVisible(View.GONE);

        followed = true;

        view.setFollowVisible(View.GONE);

        handler.removeMessages(EventCode.EVENT_1015);
        handler.removeMessages(EventCode.EVENT_1016);

        view.setFollowTipVisible(View.GONE);
    }

    /**
     * Sends a type-2 comment on a worker and reports through the handler. Result 0 is success and
     * starts the cooldown, 303 means the comment failed review, and any other value is a generic
     * failure.
     */
    private void sendMessage(String message) {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                WLMessage wlMessage = new WLMessage(2,
                        "0",
                        message,
                        userInfo,
                        new UserInfo(null, null, null, null, 0));

                SendEntity sendEntity = new SendEntity(wlMessage, "0");

                int res = requestKit.sendMessageSync(sendEntity, getUserToken(), channelId);
                if (res == 0) {
                    ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong",
                            "-", buildLogParams("bl_event_type", "subtitles",
                                    "bl_liveid", channelId,
                                    "bl_uidbeclick", broadcasterId,
                                    "bl_clickzone", "bottom"));
                    Collector.write("[live]", LiveSurfaceFragment.class, "send comment succeed");
                    handler.sendEmptyMessage(EventCode.EVENT_1001);
                } else if (res == SEND_BANNED_CODE) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "send comment failed: res=", res);
                    handler.sendEmptyMessage(EventCode.EVENT_1008);
                } else {
                    Collector.write("[live]", LiveSurfaceFragment.class, "send comment failed: res=", res);
                    handler.sendEmptyMessage(EventCode.EVENT_1009);
                }
            }
        });

        // 清空输入框
        view.setCommentText("");
        // The input is cleared at once on the calling thread, before the send result is known.
        view.setInputFocus(false);
    }

    /**
     * The room counts as closed when the code is 2 or the status is "CLOSE". A closed room also
     * triggers onRoomClosed.
     */
    private boolean isRoomClosed(@NonNull RoomInfo roomInfo) {
        boolean closed = roomInfo.getCode() == RoomCodes.ROOM_CLOSED_CODE || "CLOSE".equals(roomInfo.getStatus());
        if (closed) {
            Collector.write("[live]", LiveSurfaceFragment.class, "is room closed, roomInfo=", roomInfo);
            onRoomClosed();
        }
        return closed;
    }

    /**
     * Stops stats reporting and posts a ViewStateHolder marked as ended on the Rx bus.
     */
    private void onRoomClosed() {
        cancelAutoRefresh();

        ViewStateHolder vh = new ViewStateHolder();
        vh.end();
        RxDataManager.getBus().post(vh);

        handler.removeMessages(EventCode.EVENT_1005);
    }

    /**
     * Cancel finishes the activity. Retry calls joinRoom again, and a further failure of the same
     * kind brings this dialog back.
     */
    private void showRetryDialog() {

        // 录制结束时不弹出
        if (closing) {
            return;
        }

        new WubaDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessageRes(R.string.live_room_error)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                mActivity.finish();
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("重试",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);

                                joinRoom();
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Any value other than back, including NO_VALUE, is labelled "front".
     */
    private String getCameraLabel() {
        return cameraFacing == CAMERA_FACING_BACK ? "after" : "front";
    }

    /**
     * One is taken off unless the device field is "on", and the result never drops below 0. With 5
     * online and the device not on, the text is "4" plus onlineInfoStr; with 0 online it stays 0.
     */
    private void updateOnlineCount(RoomInfo roomInfo) {

        int count = roomInfo.getOnlineUser();

        int delta = isDeviceOn() ? 0 : 1;

        count = Math.max(0, count - delta);

        StringBuilder sb = new StringBuilder();
        sb.append(count);

        if (isRecord) {
            sb.append(recordBean.displayInfo.onlineInfoStr);
        } else {
            sb.append(playerBean.displayInfo.onlineInfoStr);
        }

        view.setDescText(sb.toString());
    }

    /**
     * Only the empty case changes the container's visibility here.
     */
    private void updateUserList() {
        if (userList == null || userList.size() == 0) {
            view.setViewerContainerVisibility(View.GONE);
            return;
        }

        view.showViewerAvatars(userList);
    }

    /**
     * Splits a socket batch. Like messages (type 5) update the counter, type 4 is skipped, types
     * 10001 to 10003 carry announcements and switches, and all other messages go to
     * dispatchChatMessages.
     */
    @Override
    public void onMessageReceived(MessageList messageList) {
        if (messageList == null || messageList.WLMessageList == null || messageList.WLMessageList.isEmpty()) {
            return;
        }

        ArrayList<ChatMessage> items = new ArrayList<>();

        for (WLMessage message : messageList.getWLMessageList()) {
            if (null == message) {
                continue;
            }
            try {

                if (message.messageType == RoomCodes.LIKE_MESSAGE_TYPE) {
                    onLikeCountReceived(message.messageContent);
                    continue;
                }

                // 过滤类型为4的消息
                if (message.messageType == 4) {
                    continue;
                }

                // Parsed before the control-type checks, so a control message that fails to parse
                // is dropped together with the chat ones.
                ChatMessage m = new ChatMessage(message);

                LOGGER.d("[live]", "onMessageReceived " +
                                ",messageType=" + message.messageType +
                                ",messageContent=" + message.getMessageContent()
                );

                if (message.messageType == 10001) {
                    showAnnouncement(AnnouncementMessage.parse(message.getMessageContent()));
                } else if (message.messageType == 10002) {
                    handleCommentSwitch(message.getMessageContent());
                } else if (message.messageType == 10003) {
                    handlePushSwitches(message.getMessageContent());
                } else {
                    items.add(m);
                }
            } catch (JSONException e) {
                LogUtils2.e("onMessageReceived catch exception: ", e);
                Collector.write("[live]", LiveSurfaceFragment.class, e, "onMessageReceived catch exception");
            }
        }

        // The remaining messages still pass through the type-2 filter.
        dispatchChatMessages(items);
    }

    /**
     * A null announcement, such as from content that failed to parse, is ignored.
     */
    private void showAnnouncement(AnnouncementMessage am) {
        if (am == null) {
            return;
        }

        view.showCountdown(am.durationSeconds, am.content);
    }

    /**
     * Same rules as the comment part of applyDetailSwitches. Empty or unparsable content changes
     * nothing.
     */
    private void handleCommentSwitch(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        CommentMessage cm = CommentMessage.parse(content);
        if (cm == null) {
            return;
        }

        commentSwitch = cm.comment;
        LOGGER.d("[live]", "request live push result, comment=" + commentSwitch);

        if (commentSwitch == 0) {
            if (!isRecord) {
                view.setInputHintVisibility(View.VISIBLE);
            } else {
                view.setInputHintVisibility(View.GONE);
            }
        } else if (commentSwitch == 1) {
            view.setInputHintVisibility(View.GONE);
        }
    }

    /**
     * Applies the share, gift and like switches pushed over the socket, with the detail rules: 0
     * shows, 1 hides, and other values are stored without changing the view.
     */
    private void handlePushSwitches(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        SwitchMessage sm = SwitchMessage.parse(content);
        if (sm == null) {
            return;
        }

        shareSwitch = sm.share;
        giftSwitch = sm.gift;
        praiseSwitch = sm.praise;

        LOGGER.d("[live]", "request live push result, share=" + shareSwitch +
                ",gift=" + giftSwitch +
                ",praise=" + praiseSwitch);

        // 底部的分享按钮显示开关
        if (shareSwitch == 0) {
            view.setShareVisible(View.VISIBLE);
            logShareShown();
        } else if (shareSwitch == 1) {
            view.setShareVisible(View.GONE);
        }

        // 底部的赠送按钮显示开关
        if (giftSwitch == 0) {
            view.setGiftVisible(View.VISIBLE);
        } else if (giftSwitch == 1) {
            view.setGiftVisible(View.GONE);
        }

        // 底部的点赞按钮显示开关
        if (praiseSwitch == 0) {
            view.setLikeViewVisibility(View.VISIBLE);
        } else if (praiseSwitch == 1) {
            view.setLikeViewVisibility(View.GONE);
        }
    }

    /**
     * Handles pushed changes to the room. A closed room stops here; otherwise the counts are
     * updated and the avatar list is edited in place with joins and exits, then trimmed and
     * redrawn.
     */
    @Override
    public void onRoomInfoReceived(RoomInfo roomInfo) {

        if (roomInfo == null) {
            Collector.write("[live]", LiveSurfaceFragment.class, "onRoomInfoReceived: roomInfo is null");
            return;
        }
        LogUtils2.d("onRoomInfoReceived roomInfo.status:" + roomInfo.getStatus()
                + "，roomInfo.beginTimeInMS:" + roomInfo.getBeginTimeInMS()
                + "，roomInfo:" + roomInfo
                + ", mRoomChannelId: " + channelId);

        Collector.write("[live]", LiveSurfaceFragment.class, "onRoomInfoReceived: mRoomChannelId=", channelId, ", roomInfo.status=", roomInfo.getStatus(), ", roomInfo=", roomInfo);

        if (isRoomClosed(roomInfo)) {
            return;
        }

        if (activityCallback != null) {
            activityCallback.setOnlineNum(roomInfo.getTotalUser() - 1);
            activityCallback.setLiveStartTime(roomInfo.getBeginTimeInMS());
        }

        updateOnlineCount(roomInfo);

        if (userList == null) {
            userList = new ArrayList<>();
        }

        // 人数增加，添加到list中展示
        if (roomInfo.getJoinUserList() != null) {
            // Joins are handled from last to first, and each goes to the front after any old entry
            // with the same id is removed. With [x] and joins [a, b], b gives [b, x], then a gives
            // [a, b, x].
            for (int i = roomInfo.getJoinUserList().size() - 1; i >= 0; i--) {

                UserInfo userInfo = roomInfo.getJoinUserList().get(i);

                try {
                    if (broadcasterId.equals(userInfo.getId())) {
                        // 用户信息是主播，直接过滤掉
                        continue;
                    }

                    if (userList != null && userList.size() > 0) {
                        int index = -1;
                        for (int j = 0, len2 = userList.size(); j < len2; j++) {
                            if (userList.get(j).userInfo.getId().equals(userInfo.getId())) {
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            userList.remove(index);
                        }
                    }

                    if (userList != null) {
                        userList.add(0, new UserMessage(userInfo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 人数减少，移除对应的用户头像
        if (roomInfo.getExitUserList() != null) {
            if (userList != null && userList.size() > 0) {

                // Each exiting user removes only the first entry with a matching id.
                for (UserInfo userInfo : roomInfo.getExitUserList()) {

                    Iterator<UserMessage> it = userList.iterator();

                    while (it.hasNext()) {
                        if (it.next().userInfo.getId().equals(userInfo.getId())) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
        // Trimming happens after joins are added at the front, so the newest joiners are the ones
        // kept.
        trimUserList();

        updateUserList();
    }

    /**
     * Status 1 means the socket is up: the avatars are reset, the room is joined and history is
     * loaded. Status 2 or 3 starts the reconnect loop. Other values are only logged.
     */
    @Override
    public void onSessionStatusChanged(int status) {
        LogUtils2.d("onSessionStatusChanged: status=" + status);
        Collector.write("[live]", LiveSurfaceFragment.class, "onSessionStatusChanged: status=", status);
        if (status == 1) {
            socketConnected = true;
            // Clears the avatars so that the snapshot loaded after joining rebuilds them.
            userList.clear();
            joinRoom();
            loadHistoryMessages();
        } else if (status == 2
                || status == 3) {
            socketConnected = false;
            startRetry();
        }
    }

    @Nullable
    public WLiveRequestKit getRequestKit() {
        return requestKit;
    }

    /**
     * Starts one reconnect loop with the attempt count at 0. Calls made while a loop is running
     * are ignored.
     */
    private void startRetry() {
        if (retrying) {
            return;
        }

        retrying = true;
        retryCount = 0;

        retryConnectServer();
    }

    /**
     * Each attempt queries the room on a worker and decides what to do. The count is raised before
     * the task is queued, so the check below counts attempts already started.
     */
    private void retryConnectServer() {

        if (retryCount >= 10 || socketConnected) {
            retrying = false;
            Collector.write("[live]", LiveSurfaceFragment.class,
                    "retry connect server: interrupt, retryCount=", retryCount, ", mIsSocketConnected=", socketConnected);
            return;
        }

        retryCount++;

        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                RoomInfo roomInfo = queryRoomInfo();

                Collector.write("[live]", LiveSurfaceFragment.class,
                        "retry connect server: retryCount=", retryCount, ", roomInfo=", roomInfo);

                // No answer: reconnect the socket anyway, and the 3 s check after that continues
                // the loop.
                if (roomInfo == null) {
                    handler.sendEmptyMessage(EventCode.EVENT_1013);
                    return;
                }

                LogUtils2.d("retryConnectServer, count: " + retryCount + ", roomInfo: " + roomInfo);

                if (roomInfo.getCode() == 0) {
                    // The room is still live, so the socket is reconnected.
                    if ("NORMAL".equals(roomInfo.getStatus())) {
                        handler.sendEmptyMessage(EventCode.EVENT_1013);
                    }
                } else if (roomInfo.getCode() == RoomCodes.ROOM_CLOSED_CODE) {
                    ViewStateHolder vh = new ViewStateHolder();
                    vh.end();
                    RxDataManager.getBus().post(vh);
                } else {
                    // Any other code also reconnects the socket.
                    handler.sendEmptyMessage(EventCode.EVENT_1013);
                }
            }
        });
    }

    /**
     * Keeps only comment messages (type 2). When none are left, the view is not touched.
     */
    private void dispatchChatMessages(ArrayList<ChatMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }

        List<ChatMessage> items = new ArrayList<>();

        for (ChatMessage ms : msgs) {
            // 只展示评论类消息
            if (2 == ms.message.messageType) {
                items.add(ms);
            }
        }

        if (items.size() == 0) {
            return;
        }

        addMessages(items);
    }

    /**
     * Role-specific user id from the launch bean, or the logged-in user's id when the bean has
     * none.
     */
    private String getUserId() {
        String res = isRecord ?
                (recordBean == null || recordBean.liveRoomInfo == null ? "" :
                        recordBean.liveRoomInfo.broadcasterUserId) :
                (playerBean == null || playerBean.displayInfo == null ? "" :
                        playerBean.displayInfo.playUserId);

        return TextUtils.isEmpty(res) ?
                LoginApi.getUserId() :
                res;
    }

    /**
     * Empty string when the bean or its part is missing. Only sendLike uses it.
     */
    private String getLiveToken() {
        return isRecord ?
                (recordBean == null || recordBean.liveRoomInfo == null ? "" :
                        recordBean.liveRoomInfo.liveToken) :
                (playerBean == null || playerBean.displayInfo == null ? "" :
                        playerBean.displayInfo.liveToken);
    }

    /**
     * Role-specific token sent with every socket and room call.
     */
    private String getUserToken() {
        String res = isRecord ?
                recordBean.liveRoomInfo.broadcasterUserToken :
                playerBean.displayInfo.playUserToken;

        return TextUtils.isEmpty(res) ?
                LoginApi.getUserAvatar() :
                res;
    }

    /**
     * True only when the role's device field is exactly "on". updateOnlineCount takes one off the
     * count otherwise.
     */
    private boolean isDeviceOn() {
        return "on".equals(isRecord ?
                recordBean.displayInfo.device :
                playerBean.displayInfo.device);
    }

    /**
     * Computed once and cached, so a later change of bean does not change it. A null pagetype is
     * stored as "".
     */
    private String getPageType() {
        if (mPageType != null) {
            return mPageType;
        }

        mPageType = isRecord ?
                recordBean.liveRoomInfo.pagetype :
                playerBean.liveRoomInfo.pagetype;

        if (mPageType == null) {
            mPageType = "";
        }

        return mPageType;
    }


    /**
     * Base log fields from the role's launch data, or an empty map when it has none.
     */
    private Map<String, Object> getLogParams() {

        LiveLogParamsBean bean = isRecord ?
                recordBean.displayInfo.logParams :
                playerBean.displayInfo.logParams;

        if (bean != null && bean.logParamsMap != null) {
            return bean.logParamsMap;
        }

        return new HashMap<>();
    }

    /**
     * Arguments are key, value pairs added on top of the base log fields. A pair whose key or
     * value is null is skipped, so a null channelId just leaves out bl_liveid. The result is a map
     * whose only entry, "json", holds the whole object.
     */
    private HashMap<String, Object> buildLogParams(Object... params) {

        JSONObject param = new JSONObject(getLogParams());

        if (params != null && params.length > 0) {
            try {
                for (int i = 0, len = params.length; i < len; i += 2) {
                    Object key = params[i];
                    Object value = params[i + 1];

                    if (null == key || null == value) {
                        continue;
                    }

                    param.put(key.toString(), value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> map = new HashMap<>(4);
        map.put("json", param);

        return map;
    }

    /**
     * Returns true when a viewer is not logged in and login has been started, so the caller should
     * stop the like.
     */
    public boolean checkLoginForLike() {
        if (!isRecord && !LoginApi.isLogin()) {
            requestLogin();
            LoginApi.startTradelineLogin(LOGIN_REQUEST_CODE);
            Collector.write("[live]", LiveSurfaceFragment.class, "click like, live player is not login");
            return true;
        }
        return false;
    }

    /**
     * likeExist 0 is logged as "nolike", any other value as "like".
     */
    public void logLikeClick(int count, int likeExist) {

        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong", "-", buildLogParams("bl_event_type", "liketribelive",
                "bl_liveid", channelId, "bl_uidbeclick", broadcasterId, "bl_likeshow", likeExist == 0 ? "nolike" : "like"));
    }

    /**
     * Cancels the pending 20 s re-enable. Does nothing when the role has no praise info.
     */
    public void onLikeClick(final int likeNum) {
        handler.removeMessages(EventCode.EVENT_1017);
        LivePraiseInfoBean bean = isRecord ? recordBean.displayInfo.praise : playerBean.displayInfo.praise;
        if (bean == null) {
            return;
        }
        LOGGER.d("[live]", "live click send like num,likeNum=" + likeNum);
        sendLike(bean, likeNum, false);
    }

    /**
     * On a request error or a status other than 1, the same likeNum is resent once after 1 s. Only
     * the first attempt shows a toast; the retry fails silently. On success the like state is set to
     * liked with the server's total. That total is then broadcast so other viewers update.
     */
    private void sendLike(final LivePraiseInfoBean praiseInfo, final int likeNum, final boolean isRetry) {
        LiveHttpApi.sendPraise(praiseInfo.getUrl(), channelId, getLiveToken(), String.valueOf(likeNum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LOGGER.d("[live]", "request praise live api go complete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.d("[live]", "request praise live api go error");
                        if (!isRetry) {
                            ToastUtils.showToast(mActivity, "点赞失败，检查下网络吧");
                        }
                        scheduleRetry();
                        Collector.write("[live]", LiveSurfaceFragment.class, e, "request like catch exception.");
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePraiseResult((LivePraiseBean) o);
                    }

                    public void handlePraiseResult(LivePraiseBean bean) {
                        // A null body or a status other than 1 counts as failure.
                        if (bean == null || bean.getStatus() != 1) {
                            LOGGER.d("[live]", "request praise live api go success");
                            Collector.write("[live]", LiveSurfaceFragment.class, "request like failed, res.status=", bean == null ? "null" : bean.getStatus());

                            if (!isRetry) {
                                String message = bean == null ? null : bean.getMessage();
                                ToastUtils.showToast(mActivity, TextUtils.isEmpty(message) ? "点赞失败，检查下网络吧" : message);
                            }

                            scheduleRetry();

                            return;
                        }

                        // 请求点赞接口成功后，直接更新面板上的点赞个数，并且展示动画
                        int total = bean.getTotal();

                        LOGGER.d("[live]", "live request api message:total=" + total);

                        // State 1 marks the post as liked. The view is left alone when praise is
                        // switched off (1).
                        if (praiseSwitch != 1) {
                            view.updateLikeState(1, total);
                        }

                        sendLikeMessage(total);
                    }

                    // Only the first attempt schedules a retry, so one click sends at most two
                    // requests.
                    private void scheduleRetry() {
                        if (isRetry) return;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendLike(praiseInfo, likeNum, true);
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Broadcasts the new total as a type-5 message on a worker. The send result is not checked.
     */
    private void sendLikeMessage(final int likeCount) {
        LOGGER.d("[live]", "live send socket message,likeNum=" + likeCount);
        // 发送socket消息
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                WLMessage wlMessage = new WLMessage(RoomCodes.LIKE_MESSAGE_TYPE,
                        "0",
                        String.valueOf(likeCount),
                        userInfo,
                        new UserInfo(null, null, null, null, 0));

                SendEntity sendEntity = new SendEntity(wlMessage, "0");

                requestKit.sendMessageSync(sendEntity, getUserToken(), channelId);
            }
        });
    }

    /**
     * The content is the total as text, so "42" shows 42, and content that does not parse shows 0.
     */
    private void onLikeCountReceived(String js) {
        LOGGER.d("[live]", "live accept socket message: content=" + js);
        // 点赞数量
        int count = 0;
        try {
            count = Integer.parseInt(js);
        } catch (Exception e) {
        }
        if (praiseSwitch != 1) {
            view.setupLikeNum(count);
        }
    }

    /**
     * Clears the avatars and has a viewer leave the room asynchronously. Then it closes the
     * pusher's channel, disconnects, stops the stats timer, drops the login receiver and cancels
     * pending Rx requests.
     */
    @Override
    public void onDestroy() {
        if (userList != null) {
            userList.clear();
        }

        if (!isRecord) {
            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    RoomInfo roomInfo = requestKit.exitLiveRoomSync(getUserToken(), channelId);
                    if (roomInfo == null) return;
                    handler.sendEmptyMessage(EventCode.EVENT_1003);
                    Collector.write("[live]", LiveSurfaceFragment.class, "live player exit room: res=", roomInfo.getCode());
                    LogUtils2.d("exitLiveRoomSync res=" + roomInfo.getCode());
                }
            });
        }

        // Returns at once for viewers.
        closeLiveChannel();

        // Runs before the viewer's EVENT_1003 can arrive, so the later handler call is the one
        // that returns early.
        disconnectServer();

        cancelAutoRefresh();

        if (loginCallback != null) {
            LoginApi.unregisterReceiver(loginCallback);
            loginCallback = null;
        }

        // Unsubscribing stops these requests from delivering results to the view after destroy.
        RxUtils.unsubscribeIfNotNull(detailSubscription);

        RxUtils.unsubscribeIfNotNull(actionSubscription);

        RxUtils.unsubscribeIfNotNull(followSubscription);
    }
}
