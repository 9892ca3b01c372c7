/*
 * Runs the live room overlay for both the broadcaster, when attached to a LiveRecordActivity, and
 * a viewer, when attached to a LiveVideoActivity. onAttach fixes that role, onCreate restores the
 * matching launch bean, and onDetach draws the header, requests the room detail over HTTP and
 * opens a message session through WLiveRequestKit. Blocking kit calls run as ThreadPoolManager
 * tasks and post event codes back to the handler, which does the follow-up view work. Session
 * callbacks (messages, room info, status) update the comment list, the joined-user strip, the
 * online count and the feature switches, which the detail response can also set.
 */
package com.dortefen.live.mvp;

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
import com.dortefen.live.LiveConfig;
import com.dortefen.live.activity.IEndTimeListener;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.model.LiveAnnoucementBean;
import com.dortefen.live.model.LiveCommentBean;
import com.dortefen.live.model.LiveControlSwitchBean;
import com.dortefen.live.model.LiveDetailBean;
import com.dortefen.live.model.LiveExtJsonBean;
import com.dortefen.live.model.LiveFollowBean;
import com.dortefen.live.model.LiveLogParamsBean;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.LivePlayerResultBean;
import com.dortefen.live.model.LivePraiseBean;
import com.dortefen.live.model.LivePraiseInfoBean;
import com.dortefen.live.model.LivePushSwitchBean;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.model.LiveReportModel;
import com.dortefen.live.model.LiveRoomAnnoucementBean;
import com.dortefen.live.model.LiveRoomInfoBean;
import com.dortefen.live.model.LiveShareBean;
import com.dortefen.live.model.event.LiveEvent;
import com.dortefen.live.network.LiveHttpApi;
import com.dortefen.live.utils.BeautyCacheManager;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.utils.StatusBarUtils;
import com.dortefen.live.utils.TimerTaskManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.walle.ext.share.ShareUtils;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.zenvelor.utils.VideoLogs;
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

/**
 * Acts as the session listener for the message kit (messages, room info, session status) and as
 * the screen's lifecycle presenter. isAnchor selects which of recordBean or playerBean the other
 * methods read, and most of them dereference that bean without a null check.
 */
public class LiveSurfacePresenter implements WLiveRequestKit.MessageSessionListener, ILivePresenter {
    /**
     * Passed both to the login call and to the login receiver; onLoginFinishReceived only runs the
     * success path when the returned request code matches.
     */
    private static final int          LOGIN_REQUEST_CODE           = 100;
    /**
     * A sendMessageSync result equal to this selects the censored-comment toast (EVENT_1008)
     * instead of the generic failure toast (EVENT_1009).
     */
    private static final int          SEND_CENSORED_CODE           = 303;
    /**
     * Used when the player bean's comment interval is 0, so two accepted comments must be at least
     * 30 000 ms apart.
     */
    private static final long         DEFAULT_COMMENT_INTERVAL_MS  = 30 * 1000L;
    /**
     * doRetryConnect stops once retryCount reaches this, giving at most 10 reconnect attempts per
     * retryConnect call.
     */
    private static final int          MAX_RETRY_COUNT              = 10;

    /**
     * Tracked only for the action logs: getCameraName maps CAMERA_FACING_BACK to "after" and any
     * other value to "front".
     */
    private static final int CAMERA_FACING_BACK    = 0;
    private static final int CAMERA_FACING_FRONT   = 1;

    private ILiveView view;

    private Activity mActivity;
    private LiveRecordBean recordBean;
    private LivePlayerBean playerBean;

    // 请求直播信息用到
    private String channelId;
    private String mAppId;
    /**
     * A bean value of UNSET_VALUE (-1) is replaced by 2 before it is stored here.
     */
    private int source;
    private String mBiz;

    private IEndTimeListener endTimeListener;

    /**
     * Built from the bean's official text and shown once, ahead of any chat, by
     * showInitialMessages; it stays null when the text is missing or LiveMessage throws.
     */
    private LiveMessage officialMessage;

    /**
     * Joined users without the broadcaster, newest first. initRoomInfo (on a worker thread) and
     * onRoomInfoReceived both rewrite it, and trimJoinUsers cuts it down to 5 entries once it
     * reaches 10.
     */
    private ArrayList<LiveRoomInfoBean> joinUsers = new ArrayList<>();
    // 分享 礼物 赞赏 评论开关
    private int shareSwitch = -1;
    private int giftSwitch = -1;
    private int praiseSwitch = -1;
    private int commentSwitch = -1;

    /**
     * Created lazily by ensureLoginReceiver and reused, so repeated login prompts register the
     * same instance again.
     */
    private LoginPreferenceUtils.Receiver loginReceiver;
    private WLiveRequestKit messageKit;
    private UserInfo userInfo;
    private LiveSurfaceFragment.ILivePushListener pushListener;

    /**
     * One subscription per request kind; a new request of the same kind unsubscribes the previous
     * one, and onDestroy releases all three.
     */
    private Subscription detailSubscription;
    private Subscription playerSubscription;
    private Subscription followSubscription;

    /**
     * Assigned in onAttach; an activity of any other type leaves it at its default of false.
     */
    private boolean isAnchor;
    /**
     * Starts as an empty string so the equals checks that filter the broadcaster out of the join
     * lists never run on null.
     */
    private String broadcasterUserId = "";
    private int retryCount;

    /**
     * Stamped in onStart and logged again in onStop next to the leave time, so the two log events
     * can be paired.
     */
    private long enterTime = 0;

    /**
     * Id returned by TimerTaskManager for the viewer report task; empty or null means no task is
     * scheduled.
     */
    private String reportTaskId;

    /**
     * Computed once by getPageType and then reused, even if playerBean is later replaced.
     */
    private String mPageType;
    /**
     * Only initPlayerInfo assigns this, so for a broadcaster it stays 0 and the sendComment rate
     * limit never triggers.
     */
    private long commentIntervalMs;
    /**
     * -1 lets the first comment through: the current time minus -1 is larger than any interval.
     */
    private long lastCommentTime = -1;


    /**
     * Makes the follow tip one-shot: once scheduleRefresh shows it, updateFollowEntry stops
     * scheduling further EVENT_1015 messages.
     */
    private boolean refreshTipShown;

    /**
     * Set when the broadcaster starts closing the channel so a late join failure no longer opens
     * the retry dialog.
     */
    private boolean pushClosing;
    /**
     * 5 * 60 * 1000 = 300 000 ms between the first follow-entry check and the follow tip.
     */
    private static final long FOLLOW_REFRESH_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Time of the first updateFollowEntry call; remains -1 until then, and later calls measure
     * their remaining delay from it.
     */
    private long refreshStartTime = -1;
    /**
     * Set by hideFollowEntries after a successful follow; updateFollowEntry and scheduleRefresh
     * both skip their work once it is true.
     */
    private boolean followed;
    private int cameraFacing = -1;
    /**
     * Written by onSessionStatusChanged; doRetryConnect ends its chain as soon as this becomes
     * true.
     */
    private boolean socketConnected;
    /**
     * One-shot guard for disconnectServer; connectServer clears it again.
     */
    private boolean serverDisconnected;
    /**
     * Prevents a second retry chain from starting while one is running; doRetryConnect clears it
     * when the chain ends on the count limit or on a live connection.
     */
    private boolean retryingConnect;
    private static final int UNSET_VALUE = -1;
    private static final String FOLLOW_ENABLED_FLAG = "1";

    /**
     * Worker tasks never touch the view; they post an event code here and the matching case
     * performs the UI update or the next step on the handler's thread.
     */
    private WubaHandler handler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return mActivity == null || mActivity.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case EventCode.EVENT_1001:
                    // EVENT_1001 arrives only after the server accepted a comment, so the
                    // sendComment rate limit runs from acceptance rather than from the tap.
                    lastCommentTime = System.currentTimeMillis();
                    break;
                case EventCode.EVENT_1002:
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room success");
                    // A successful join is followed by a full room info fetch, which fills the
                    // joined-user strip and the online count.
                    initRoomInfo();
                    break;
                case EventCode.EVENT_1003:
                    Collector.write("[live]", LiveSurfaceFragment.class, "live player exit room success");
                    // Posted after the exit-room call made by onDestroy; because onDestroy already
                    // called disconnectServer, this second call normally finds serverDisconnected
                    // set and returns at once.
                    disconnectServer();
                    break;
                case EventCode.EVENT_1004:
                    // 显示聊天历史记录
                    view.showLoading();
                    // loadHistoryMessages puts an ArrayList<LiveMessage> in obj for this code,
                    // which is what makes the unchecked cast hold.
                    ArrayList<LiveMessage> liveMessages = (ArrayList<LiveMessage>) msg.obj;
                    appendChatMessages(liveMessages);
                    break;
                case EventCode.EVENT_1006:
                    Collector.write("[live]", LiveSurfaceFragment.class, "live pusher exit room succeed");
                    if (pushListener != null) {
                        // closeLiveChannel reports 1 before its request, then this case reports 2
                        // when closeLiveChannelSync returned 0, and the next case reports 3 for
                        // any other result.
                        pushListener.onPushStatusChanged(2);
                    }
                    break;
                case EventCode.EVENT_1007:
                    Collector.write("[live]", LiveSurfaceFragment.class, "live pusher exit room failed");
                    if (pushListener != null) {
                        pushListener.onPushStatusChanged(3);
                    }
                    break;
                case EventCode.EVENT_1008:
                    ToastUtils.showToast(mActivity, "评论内容违规，审核不通过!");
                    break;
                case EventCode.EVENT_1009:
                    ToastUtils.showToast(mActivity, "评论失败");
                    break;
                case EventCode.EVENT_1010:
                    // joinRoom posts this when the join failed while the room status was still
                    // NORMAL.
                    showRetryDialog();
                    break;
                case EventCode.EVENT_1011:
                    RoomInfo roomInfo = (RoomInfo) msg.obj;
                    // initRoomInfo puts the fetched RoomInfo in obj after it has already merged
                    // and trimmed joinUsers.
                    onRoomInfoUpdate(roomInfo);
                    break;
                case EventCode.EVENT_1012:
                    // restartRoom posts this only after the viewer's exit-room call returned a
                    // result, so the reconnect follows the exit.
                    connectServer();
                    break;
                case EventCode.EVENT_1013:
                    // Calls the kit directly instead of disconnectServer and connectServer, so the
                    // serverDisconnected flag is not touched by a reconnect attempt.
                    if (messageKit != null) {
                        messageKit.disConnectServer();
                    }
                    doConnectServer();
                    // Each reconnect queues the next doRetryConnect 3000 ms later; the chain ends
                    // when retryCount reaches 10, when the socket reports connected, or when an
                    // attempt posts nothing (code 2, or code 0 with a status other than NORMAL).
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doRetryConnect();
                        }
                    }, 3000);
                    break;
                case EventCode.EVENT_1014:
                    view.showLoading();
                    break;
                case EventCode.EVENT_1015:
                    // Posted by the timer in updateFollowEntry; scheduleRefresh then decides
                    // whether the tip is still due.
                    scheduleRefresh();
                    break;
                case EventCode.EVENT_1016:
                    // Posted 5 s after scheduleRefresh shows the tip, and removed early by
                    // hideRefreshTip and hideFollowEntries.
                    view.setRank(View.GONE);
                    break;
                case EventCode.EVENT_1017:
                    // Queued 20 s after a viewer's header is shown; onPraiseClick removes it first
                    // if the user taps like within that time.
                    view.setBeautyEnabled(true);
                    break;
            }
        }
    };

    /**
     * Only stores the view; nothing else is usable until onAttach has set the activity and role
     * and onCreate has restored a bean.
     */
    public LiveSurfacePresenter(ILiveView view) {
        this.view = view;
    }

    /**
     * Requires onAttach to have run, because isAnchor decides whether the "jump_data" entry is
     * read as a LiveRecordBean or a LivePlayerBean. With no saved state it returns at once and
     * leaves both beans unset, which the later onDetach needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (isAnchor) {
            initRecordBean((LiveRecordBean) savedInstanceState.getSerializable("jump_data"));
        } else {
            initPlayerBean((LivePlayerBean) savedInstanceState.getSerializable("jump_data"));
        }
        // channelId and broadcasterUserId were just filled by the init call, so the pageshow log
        // carries the restored room.
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "pageshow", "-", buildLogParams("bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));

    }

    /**
     * Copies the broadcaster's room identifiers out of the bean and builds the session UserInfo
     * from them; it has to run before connectServer, which reads mAppId and userInfo. A null bean
     * leaves every field unchanged.
     */
    private void initRecordBean(LiveRecordBean recordBean) {
        if (recordBean == null) {
            return;
        }

        this.recordBean = recordBean;

        // The display nickname and avatar are packed into the ext JSON string sent with the
        // broadcaster's UserInfo.
        LiveExtJsonBean liveExtJsonBean = new LiveExtJsonBean();
        liveExtJsonBean.avatarUrl = this.recordBean.displayInfo.thumbnailImgUrl;
        liveExtJsonBean.userName = this.recordBean.displayInfo.nickname;
        String extJson = liveExtJsonBean.toString();

        // Must come after recordBean is assigned, because getAnchorUserId reads it; an empty
        // broadcaster id in the bean falls back to the logged-in user's id.
        broadcasterUserId = getAnchorUserId();
        channelId = this.recordBean.liveRoomInfo.channelID;
        mAppId = this.recordBean.liveRoomInfo.appID;
        source = this.recordBean.liveRoomInfo.source == UNSET_VALUE ? 2 : this.recordBean.liveRoomInfo.source;
        // A null biz in the bean is replaced with a fixed default value before UserInfo is built.
        mBiz = this.recordBean.liveRoomInfo.biz == null ? "wuba" : this.recordBean.liveRoomInfo.biz;
        if (this.recordBean.displayInfo.officalMsg != null) {
            // The official text is wrapped as a message of type 1 so it can go through the same
            // message list as chat; a JSONException from LiveMessage leaves officialMessage null
            // and nothing extra is shown.
            WLMessage msg = new WLMessage(1, "", this.recordBean.displayInfo.officalMsg, null, null);
            try {
                officialMessage = new LiveMessage(msg);
            } catch (JSONException e) {
                VideoLogs.e("new LiveMessage() catch exception: ", e);
            }
        }
        // The fourth argument is the current time in ms as a string, so each presenter instance
        // sends a fresh value on connect.
        userInfo = new UserInfo(mBiz, extJson, getUserId(), System.currentTimeMillis() + "", source);
        ActionLogUtils.writeActionLog(view.getContext(), "liveplaymain", "pageshow", this.recordBean.fullPath, "anchor");
    }

    /**
     * Stores the viewer bean and derives the room fields through initPlayerInfo; a null bean is
     * ignored.
     */
    private void initPlayerBean(LivePlayerBean playerBean) {
        if (playerBean == null) {
            return;
        }
        this.playerBean = playerBean;
        initPlayerInfo();
        if (this.playerBean.displayInfo.officalMsg != null) {
            WLMessage msg = new WLMessage(1, "", this.playerBean.displayInfo.officalMsg, null, null);
            try {
                officialMessage = new LiveMessage(msg);
            } catch (JSONException e) {
                VideoLogs.e("new LiveMessage() catch exception: ", e);
            }
        }
        ActionLogUtils.writeActionLog(view.getContext(), "liveplaymain", "pageshow", this.playerBean.fullPath, "audience");
    }

    /**
     * Also reused after requestPlayerProtocol swaps in a new bean, so channelId, mAppId, userInfo
     * and the comment interval all follow that bean. Unlike the broadcaster path, the ext JSON
     * comes straight from the room info.
     */
    private void initPlayerInfo() {
        if (playerBean == null || playerBean.liveRoomInfo == null) {
            return;
        }

        String extJson = playerBean.liveRoomInfo.extJson;
        broadcasterUserId = playerBean.liveRoomInfo.broadcasterUserId;
        channelId = playerBean.liveRoomInfo.channelID;
        mAppId = playerBean.liveRoomInfo.appID;
        source = playerBean.liveRoomInfo.source == UNSET_VALUE ? 2 : playerBean.liveRoomInfo.source;
        mBiz = playerBean.liveRoomInfo.biz == null ? "wuba" : playerBean.liveRoomInfo.biz;
        userInfo = new UserInfo(mBiz, extJson, getUserId(), System.currentTimeMillis() + "", source);

        // A server interval of 0 means "unset": with 0 the default 30 000 ms applies, while a
        // value of 10 gives 10 * 1000 = 10 000 ms.
        if (playerBean.liveComment.interval == 0) {
            commentIntervalMs = DEFAULT_COMMENT_INTERVAL_MS;
        } else {
            //直播评论间隔时间 单位:秒
            commentIntervalMs = playerBean.liveComment.interval * 1000;
        }
    }

    /**
     * Draws the header from the restored bean, then queues the official message and the detail
     * request, and opens the socket last; the bean for the current role must already be set.
     */
    @Override
    public void onDetach() {
        showHeaderViews();
        showInitialMessages();
        connectServer();
    }

    /**
     * Runs before the detail response arrives, so the switch fields are usually still -1 here and
     * the praise-related branches behave as if praise were enabled.
     */
    private void showHeaderViews() {
        updateSubtitleViews();

        // The value passed is the status bar height plus 16 dp converted to pixels.
        view.setGiftNum(StatusBarUtils.getStatusBarHeight(mActivity) + DisplayUtils.dpToPx(16.0F));
        if (isAnchor) {
            view.setBeautyLevel(View.GONE);
            // praiseSwitch is still -1 at first display unless a value of 1 arrived earlier, so
            // this disables the entry in nearly every case.
            if (praiseSwitch != 1) {
                view.setBeautyEnabled(false);
            }
            if (recordBean.displayInfo.share == null) {
                view.setFansNum(View.GONE);
            } else {
                view.setFansNum(View.VISIBLE);
                logShareDisplay();
            }
            view.showShareDialog(recordBean.displayInfo.colorConfig.commentBgColor, recordBean.displayInfo.colorConfig.joinBgColor, recordBean.displayInfo.colorConfig.systemBgColor);
            view.setNickName(getNickName());
            if (!TextUtils.isEmpty(recordBean.displayInfo.thumbnailImgUrl)) {
                view.setTitle(recordBean.displayInfo.thumbnailImgUrl);
            }
            // The broadcaster starts on the back camera, and the liveshow log right below records
            // "after"; onSwitchCameraClick toggles from there.
            cameraFacing = CAMERA_FACING_BACK;
            ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "liveshow", recordBean.fullPath, getCameraName());
        } else {
            // Only the string "1" turns on the follow entry; that also starts the follow tip timer
            // through updateFollowEntry.
            if (FOLLOW_ENABLED_FLAG.equals(playerBean.displayInfo.displayFollow)) {
                view.setBeautyLevel(View.VISIBLE);
                updateFollowEntry();
                ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams("bl_event_type", "follow", "bl_disptype", "btn", "bl_uidbeclick", broadcasterUserId, "bl_liveid", channelId, "bl_clickzone", "top"));
            } else {
                view.setBeautyLevel(View.GONE);
            }
            if (playerBean.displayInfo.share == null) {
                view.setFansNum(View.GONE);
            } else {
                view.setFansNum(View.VISIBLE);
                logShareDisplay();
            }

            view.showShareDialog(playerBean.displayInfo.colorConfig.commentBgColor, playerBean.displayInfo.colorConfig.joinBgColor, playerBean.displayInfo.colorConfig.systemBgColor);
            view.setTitle(playerBean.displayInfo.thumbnailImgUrl);
            view.setNickName(getNickName());
            if (!TextUtils.isEmpty(playerBean.displayInfo.inputDefaultText)) {
                view.setSubtitle(playerBean.displayInfo.inputDefaultText);
            }
            if (praiseSwitch != 1) {
                // For viewers the beauty entry is enabled 20 s later through EVENT_1017, unless
                // praise is switched off or a like tap cancels the message.
                handler.sendEmptyMessageDelayed(EventCode.EVENT_1017, 20 * 1000);
            }
        }
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams(new Object[]{"bl_event_type", "head", "bl_disptype", "uidbe", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId}));
        ActionLogUtils.writeActionLogWithMap(view.getContext(), getPageType(), "display", "-", buildLogParams("bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
    }

    /**
     * Called each time the share entry is made visible (header, detail switches, push switches,
     * input box closing), so the display event can be logged several times per visit.
     */
    private void logShareDisplay() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams(new Object[]{"bl_event_type", "share", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId}));
    }

    /**
     * The broadcaster gets the viewer-num entry and loses the share-num entry, and a viewer gets
     * the reverse; the subtitles display event is logged for both roles.
     */
    private void updateSubtitleViews() {
        if (isAnchor) {
            view.setViewerNum(View.VISIBLE);
            view.setShareNum(View.GONE);
            ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "cameraiconshow", recordBean.fullPath);
        } else {
            view.setViewerNum(View.GONE);
            view.setShareNum(View.VISIBLE);
        }
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams(new Object[]{"bl_event_type", "subtitles"}));
    }

    /**
     * The official message is shown only when it has non-empty content. The detail request then
     * runs asynchronously, and the praise state is drawn from the launch bean right away.
     */
    private void showInitialMessages() {
        if (officialMessage != null && officialMessage.message != null && !TextUtils.isEmpty(officialMessage.message.messageContent)) {
            List<LiveMessage> messages = new ArrayList<LiveMessage>();
            messages.add(officialMessage);
            appendMessages(messages);
        }

        requestLiveDetail();

        showPraise();
    }

    /**
     * Clears the one-shot disconnect guard so the next disconnectServer acts on this connection.
     */
    private void connectServer() {
        serverDisconnected = false;
        doConnectServer();
    }

    /**
     * The kit is created once, bound to the application context with this presenter as its
     * listener, and reused for every reconnect. Connection results arrive later through
     * onSessionStatusChanged.
     */
    private void doConnectServer() {
        if (messageKit == null) {
            messageKit = new WLiveRequestKit(mActivity.getApplicationContext(), this);
        }
        messageKit.connectServer(mAppId, userInfo, LiveConfig.getServerHost(), LiveConfig.getServerPort());
    }

    /**
     * Null or empty lists are dropped so the view is not refreshed for nothing.
     */
    private void appendMessages(List<LiveMessage> newMessageList) {
        if (newMessageList == null || newMessageList.isEmpty()) {
            return;
        }

        view.showMessages(newMessageList);
        view.refreshView();
    }

    /**
     * Null state or count from the bean default to 0, so a missing praise value is drawn and
     * logged as "nolike" with a count of 0.
     */
    private void showPraise() {
        LivePraiseInfoBean LPIB = null;
        if (isAnchor) {
            LPIB = recordBean.displayInfo.praise;
        } else {
            LPIB = playerBean.displayInfo.praise;
        }

        if (LPIB != null) {
            int state = 0;
            int count = 0;
            if (LPIB.getState() != null) {
                state = LPIB.getState();
            }

            if (LPIB.getCount() != null) {
                count = LPIB.getCount();
            }

            if (praiseSwitch != 1) {
                view.updateStatus(state, count);
            }

            ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams(new Object[]{"bl_event_type", "liketribelive", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId, "bl_likeshow", state == 0 ? "nolike" : "like"}));
        } else {
            Collector.write("[live]", LiveSurfaceFragment.class, "live praise bean is null");
        }
    }

    /**
     * Last detail accepted with status 1, or the detail carried by a player protocol result, which
     * may be null; showAdvert, refreshDetailIfNeeded and requestPlayerProtocol read it.
     */
    private LiveDetailBean liveDetailBean;

    private void requestLiveDetail() {
        requestLiveDetail(null);
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread. Any request still running is
     * cancelled first, so only the newest response is applied. An empty detail URL returns without
     * calling onReceived, and onReceived runs only for a status-1 result.
     */
    private void requestLiveDetail(final Runnable onReceived) {
        String url = null;
        if (isAnchor) {
            url = recordBean.displayInfo.detailUrl;
        } else {
            url = playerBean.displayInfo.detailUrl;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (detailSubscription != null && !detailSubscription.isUnsubscribed()) {
            detailSubscription.unsubscribe();
        }
        detailSubscription = LiveHttpApi.requestLiveDetail(url, channelId, isAnchor).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onDetailLoaded((LiveDetailBean) o);
            }

            private void onDetailLoaded(LiveDetailBean result) {
                // Any status other than exactly 1, including a null status, counts as a failure;
                // the failure is only logged and the fields keep their previous values.
                if (result == null || result.getStatus() == null || result.getStatus() != 1) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "request live detail failed, res.status=", result == null ? "null" : result.getStatus());
                } else {
                    // onDetailBean runs first so the share bean is stored before the switches can
                    // show the share entry and log it.
                    onDetailBean(result);
                    showAnnouncementAndSwitches(result);
                    if (onReceived != null) {
                        onReceived.run();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Collector.write("[live]", LiveSurfaceFragment.class, e, "request live detail catch exception.");
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * The role is decided by the activity's class; a context that is not an Activity makes the
     * cast throw.
     */
    @Override
    public void onAttach(Context context) {
        mActivity = (Activity) context;
        if (mActivity instanceof LiveRecordActivity) {
            isAnchor = true;
        } else if (mActivity instanceof LiveVideoActivity) {
            isAnchor = false;
        }

        WeakReference<Activity> ref = new WeakReference<Activity>(mActivity);
        mActivity = ref.get();
    }

    public void setPushListener(LiveSurfaceFragment.ILivePushListener listener) {
        pushListener = listener;
    }

    public void setEndTimeListener(IEndTimeListener endTimeListener) {
        this.endTimeListener = endTimeListener;
    }

    /**
     * Paired with onStop: the same enterTime value is logged there as bl_entrytimeid beside the
     * leave time.
     */
    @Override
    public void onStart() {
        enterTime = System.currentTimeMillis();
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "entertime", "-", buildLogParams("bl_entrytimeid", enterTime, "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
    }

    /**
     * Blocking call, so it must run off the main thread (doRetryConnect calls it on a worker);
     * messageKit must already exist, which doConnectServer ensures.
     */
    public RoomInfo getRoomInfoSync() {
        return messageKit.getRoomInfo(getUserToken(), mAppId, channelId, "0", source, 4, 2);
    }

    /**
     * Starts from an empty join list, then fetches the room info and the history on worker
     * threads; both results come back through the handler.
     */
    public void enterRoom() {
        joinUsers = new ArrayList<LiveRoomInfoBean>();
        initRoomInfo();

        loadHistoryMessages();
    }

    /**
     * Copies the share bean into the active launch bean, which onShareClick and showHeaderViews
     * read; a null detail clears it.
     */
    private void onDetailBean(LiveDetailBean liveDetailBean) {
        this.liveDetailBean = liveDetailBean;
        if (isAnchor) {
            recordBean.displayInfo.share = liveDetailBean != null ? liveDetailBean.getShare() : null;
        } else {
            playerBean.displayInfo.share = liveDetailBean != null ? liveDetailBean.getShare() : null;
        }

        showAdvert();
        showBeautyEntry(this.liveDetailBean);
    }

    /**
     * Each switch uses 0 to show and 1 to hide; any other value leaves that entry as it is. The
     * comment switch at 0 only shows the entry for viewers, because the broadcaster never gets it.
     */
    private void showAnnouncementAndSwitches(LiveDetailBean liveDetailBean) {
        LiveAnnoucementBean annoucementBean = liveDetailBean.getAnnoucement();
        if (annoucementBean != null) {
            view.showError(annoucementBean.getTime(), annoucementBean.getContent());
        }

        LiveControlSwitchBean switchBean = liveDetailBean.getControlSwitch();
        if (switchBean == null) {
            return;
        }
        LOGGER.d("[live]", "request live api result: comment=" + switchBean.getComment() + ",share=" + switchBean.getShare() + ",gift=" + switchBean.getGift() + ",praise=" + switchBean.getPraise() + ",beauty=" + switchBean.getBeauty());

        commentSwitch = switchBean.getComment();
        praiseSwitch = switchBean.getPraise();
        giftSwitch = switchBean.getGift();
        shareSwitch = switchBean.getShare();

        if (commentSwitch == 0) {
            if (!isAnchor) {
                view.setShareNum(View.VISIBLE);
            } else {
                view.setShareNum(View.GONE);
            }
        } else if (commentSwitch == 1) {
            view.setShareNum(View.GONE);
        }

        if (shareSwitch == 0) {
            view.setFansNum(View.VISIBLE);
            logShareDisplay();
        } else if (shareSwitch == 1) {
            view.setFansNum(View.GONE);
        }

        if (giftSwitch == 0) {
            view.setTicketNum(View.VISIBLE);
        } else if (giftSwitch == 1) {
            view.setTicketNum(View.GONE);
        }

        if (praiseSwitch == 0) {
            view.setCoinNum(View.VISIBLE);
        } else if (praiseSwitch == 1) {
            view.setCoinNum(View.GONE);
        }
    }

    /**
     * With no detail or no advert, the entry shown through setLevel is hidden; otherwise the
     * advert is shown and a "chain" display event is logged.
     */
    private void showAdvert() {
        if (liveDetailBean == null || liveDetailBean.getAdvert() == null) {
            view.setLevel(View.GONE);
        } else {
            view.setLevel(View.VISIBLE);
            view.showAdvert(liveDetailBean.getAdvert());
            ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams("bl_event_type", "chain", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
        }
    }

    /**
     * Broadcaster only: a beauty switch of exactly 1 enables the entry and prepares the beauty
     * cache; a missing detail, a missing switch block or any other value disables it and logs the
     * "face" display event instead.
     */
    private void showBeautyEntry(LiveDetailBean liveDetailBean) {
        if (isAnchor) {
            boolean praiseEnabled = liveDetailBean != null && liveDetailBean.getControlSwitch() != null && liveDetailBean.getControlSwitch().getBeauty() == 1;
            view.setPraiseEnabled(praiseEnabled);
            if (praiseEnabled) {
                BeautyCacheManager.initBeautyCache(view.getContext());
            } else {
                ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "display", "-", buildLogParams("bl_event_type", "face", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
            }
        }
    }

    /**
     * Runs the blocking history fetch on a worker thread. The result list is reversed before
     * posting: server order [a, b, c] becomes [c, b, a]. Messages whose JSON fails to parse are
     * skipped. An empty result posts EVENT_1014, which only shows the loading view.
     */
    private void loadHistoryMessages() {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                MessageList messageList = messageKit.getHistoryMessageSync(getUserToken(), mAppId, channelId, "0", 100, 0, 2);
                if (messageList == null || messageList.WLMessageList == null || messageList.WLMessageList.size() <= 0) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "get history message is empty");
                    Message msg = handler.obtainMessage(EventCode.EVENT_1014);
                    handler.sendMessage(msg);
                    return;
                }

                ArrayList<LiveMessage> messages = new ArrayList<LiveMessage>();
                int size = messageList.WLMessageList.size();
                Collector.write("[live]", LiveSurfaceFragment.class, "get history message: size=", size);
                for (int i = size - 1; i >= 0; i--) {
                    try {
                        messages.add(new LiveMessage(messageList.WLMessageList.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = handler.obtainMessage(EventCode.EVENT_1004);
                msg.obj = messages;
                handler.sendMessage(msg);

            }
        });

    }

    /**
     * Runs the blocking join on a worker thread. Code 0 leads to a room info fetch through
     * EVENT_1002; a failure on a room whose status is not NORMAL ends the live; any other failure
     * offers the retry dialog. A null result ends the attempt with nothing shown.
     */
    private void joinRoom() {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                RoomInfo joinResult = messageKit.joinLiveRoomSync(getUserToken(), channelId);
                if (joinResult == null) {
                    return;
                }
                int res = joinResult.getCode();
                VideoLogs.d("joinRoom(): joinLiveRoomSync res=" + res);
                if (res == 0) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room succeed");
                    handler.sendEmptyMessage(EventCode.EVENT_1002);
                } else if (!TextUtils.equals(joinResult.getStatus(), "NORMAL")) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: room closed, res=", res);
                    // endLive is invoked on this worker thread, so its bus post and handler
                    // cleanup happen off the main thread.
                    endLive();
                } else {
                    Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: res=", res);
                    handler.sendEmptyMessage(EventCode.EVENT_1010);
                }
            }
        });
    }

    /**
     * Fetches the full room info on a worker thread and merges its users into joinUsers: existing
     * order is kept and unseen ids are appended, so [A, B] plus fetched [B, C] becomes [A, B, C].
     * The broadcaster is skipped, and entries that fail to parse are dropped.
     */
    private void initRoomInfo() {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                RoomInfo roomInfo = messageKit.getRoomInfo(getUserToken(), mAppId, channelId, "0", source, 4, 2);
                if (roomInfo == null) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "init room info: roomInfo is null");
                    return;
                }

                VideoLogs.d("initRoomInfo: " + roomInfo);
                Collector.write("[live]", LiveSurfaceFragment.class, "init room info: roomInfo=", roomInfo);
                List<LiveRoomInfoBean> tempJoinUsers = new ArrayList<>();
                if (roomInfo.getJoinUserList() != null) {
                    for (int size = roomInfo.getJoinUserList().size(), i = 0; i < size; i++) {
                        UserInfo userInfo = (UserInfo) roomInfo.getJoinUserList().get(i);
                        if (broadcasterUserId.equals(userInfo.getId())) {
                            continue;
                        }
                        try {
                            tempJoinUsers.add(new LiveRoomInfoBean(userInfo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (joinUsers != null && joinUsers.size() > 0) {
                    List<LiveRoomInfoBean> newList = new ArrayList<LiveRoomInfoBean>(joinUsers);
                    for (LiveRoomInfoBean LRIB : tempJoinUsers) {
                        if (!containsUser(LRIB, newList)) {
                            newList.add(LRIB);
                        }
                    }
                    joinUsers = new ArrayList<LiveRoomInfoBean>(newList);
                } else {
                    joinUsers = new ArrayList<LiveRoomInfoBean>(tempJoinUsers);
                }

                // Trimming happens before the post, so onRoomInfoUpdate already sees at most 9
                // entries, or 5 after a cut.
                trimJoinUsers();
                Message msg = handler.obtainMessage();
                msg.what = EventCode.EVENT_1011;
                msg.obj = roomInfo;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Only called from initRecordBean. For a viewer the local value stays empty, so the result
     * would be the logged-in user's id.
     */
    private String getAnchorUserId() {
        String broadcasterUserId = "";
        if (isAnchor) {
            broadcasterUserId = recordBean.liveRoomInfo.broadcasterUserId;
        }

        return TextUtils.isEmpty(broadcasterUserId) ? LoginPreferenceUtils.getUserId() : broadcasterUserId;
    }

    /**
     * A viewer leaves the room on a worker thread and reconnects only after the exit returned a
     * result (through EVENT_1012). A broadcaster reconnects at once without leaving.
     */
    public void restartRoom() {
        if (!isAnchor) {
            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    RoomInfo exitResult = messageKit.exitLiveRoomSync(getUserToken(), channelId);
                    if (exitResult == null) {
                        return;
                    }
                    handler.sendEmptyMessage(EventCode.EVENT_1012);
                    VideoLogs.d("restart room, exitLiveRoomSync res=" + exitResult.getCode());
                    Collector.write("[live]", LiveSurfaceFragment.class, "live player restart");
                }
            });
        } else {
            Collector.write("[live]", LiveSurfaceFragment.class, "live pusher restart");
            connectServer();
        }
    }

    /**
     * Re-arms the follow tip timer and the viewer report task; onPause cancels both, so they only
     * run while the screen is resumed.
     */
    @Override
    public void onResume() {
        updateFollowEntry();
        startReport(isAnchor);
    }

    /**
     * Names longer than 5 characters are cut and suffixed: "abcdefg" becomes "abcde...". Names of
     * 5 characters or fewer, empty names and null are returned unchanged.
     */
    private String getNickName() {
        String nickName = "";
        if (isAnchor) {
            nickName = recordBean.displayInfo.nickname;
        } else {
            nickName = playerBean.displayInfo.nickname;
        }

        if (!TextUtils.isEmpty(nickName) && nickName.length() > 5) {
            nickName = nickName.substring(0, 5) + "...";
        }

        return nickName;
    }


    /**
     * Viewer only, and only when the follow entry is enabled. It schedules the follow tip for 300
     * 000 ms after the first call: the first call waits 300 000 ms, a resume 120 000 ms later
     * waits 180 000 ms, and a resume after 300 000 ms fires at once unless the tip was already
     * shown. Pending messages are removed first, so at most one tip message is ever queued.
     */
    private void updateFollowEntry() {
        if (isAnchor) {
            return;
        }
        String displayFollow = playerBean.displayInfo.displayFollow;
        if (!FOLLOW_ENABLED_FLAG.equals(displayFollow)) {
            return;
        }

        long intervalTime = UNSET_VALUE;
        if (refreshStartTime == UNSET_VALUE) {
            refreshStartTime = System.currentTimeMillis();
            intervalTime = FOLLOW_REFRESH_INTERVAL_MS;
        } else {
            long duration = System.currentTimeMillis() - refreshStartTime;
            if (duration < FOLLOW_REFRESH_INTERVAL_MS) {
                intervalTime = FOLLOW_REFRESH_INTERVAL_MS - duration;
            } else if (!refreshTipShown) {
                intervalTime = 0;
            } else {
                intervalTime = UNSET_VALUE;
            }
        }

        if (intervalTime >= 0 && !followed) {
            handler.removeMessages(EventCode.EVENT_1015);
            handler.sendEmptyMessageDelayed(EventCode.EVENT_1015, intervalTime);

        }
    }

    /**
     * Shows the tip once per presenter and hides it again 5 s later; a user who has already
     * followed never sees it.
     */
    private void scheduleRefresh() {
        if (!followed && !refreshTipShown) {
            refreshTipShown = true;
            view.setRank(View.VISIBLE);
            handler.sendEmptyMessageDelayed(EventCode.EVENT_1016, 5 * 1000);
        }
    }

    /**
     * Removes the pending auto-hide message so it cannot fire after the tip was dismissed by hand.
     */
    public void hideRefreshTip() {
        handler.removeMessages(EventCode.EVENT_1016);
        view.setRank(View.GONE);
    }

    /**
     * Reads playerBean, so it serves the viewer path. With a 30 000 ms interval and the last
     * accepted comment at time t, a send at t + 10 000 shows the limit toast (10 000 < 30 000); a
     * send at t + 30 000 goes through. Both branches call setShareEnabled(false).
     */
    public void sendComment(String msgContent) {
        if (TextUtils.isEmpty(msgContent) || TextUtils.isEmpty(msgContent.trim())) {
            ToastUtils.showToast(view.getContext(), "评论不能为空");
            return;
        }

        if (System.currentTimeMillis() - lastCommentTime < commentIntervalMs) {
            String limitInfo = playerBean.liveComment.intervalToast;
            if (TextUtils.isEmpty(limitInfo)) {
                // The fallback limit text comes from an app string resource when the bean supplies
                // none.
                limitInfo = view.getContext().getString(2131821002);
            }
            ToastUtils.showToast(view.getContext(), limitInfo);
            view.setShareEnabled(false);
        } else {
            view.setShareEnabled(false);
            ActionLogUtils.writeActionLog(view.getContext(), "liveplaymain", "commensendout", playerBean.fullPath);
            sendCommentMessage(msgContent);
        }
    }

    /**
     * Logs the close with the role, then hands the close to the activity's back handling; nothing
     * happens while no activity is attached.
     */
    public void onCloseClick() {
        if (mActivity != null) {
            if (isAnchor) {
                ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "closeclick", recordBean.fullPath, "anchor");
            } else {
                ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "closeclick", playerBean.fullPath, "audience");
            }
            mActivity.onBackPressed();
        }
    }

    /**
     * Re-fetches only when force is true and the stored detail lacks either the action URL or the
     * share bean; a complete detail is never re-requested.
     */
    public void refreshDetailIfNeeded(boolean force) {
        boolean checkInvalid = liveDetailBean == null || TextUtils.isEmpty(liveDetailBean.getGetActionUrl()) || liveDetailBean.getShare() == null;
        if (force && checkInvalid) {
            requestLiveDetail();
        }
    }

    /**
     * Stops the viewer report task and drops any pending follow tip; onResume schedules both
     * again.
     */
    @Override
    public void onPause() {
        cancelReportTask();

        if (!isAnchor) {
            view.setGiftEnabled(false);
        }

        handler.removeMessages(EventCode.EVENT_1015);
    }

    /**
     * The click is logged even when there is no advert or the advert has no action to open.
     */
    public void onAdvertClick() {
        if (liveDetailBean != null && liveDetailBean.getAdvert() != null) {
            if (!TextUtils.isEmpty(liveDetailBean.getAdvert().getAction())) {
                Uri uri = Uri.parse(liveDetailBean.getAdvert().getAction());
                TransferHandler.jump(mActivity, uri);
            }
        }
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "click", "-", buildLogParams("bl_event_type", "chain", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));

    }

    /**
     * Lists shorter than 10 are kept as they are; 10 or more are cut to the first 5, so 12 users
     * become the 5 newest. subList returns a view, which is why it is copied into a new list.
     */
    private void trimJoinUsers() {
        if (joinUsers != null) {
            if (joinUsers.size() < 10) {
                return;
            }

            List<LiveRoomInfoBean> newList = joinUsers.subList(0, 5);
            joinUsers = new ArrayList<>(newList);
        }
    }

    /**
     * The viewer count passed on is the total minus one, so a total of 8 gives 7.
     */
    private void onRoomInfoUpdate(RoomInfo roomInfo) {
        if (endTimeListener != null) {
            endTimeListener.setViewerCount(roomInfo.getTotalUser() - 1);
            endTimeListener.setBeginTime(roomInfo.getBeginTimeInMS());
        }
        showOnlineCount(roomInfo);
        showJoinUsers();
    }

    /**
     * Matches on userInfo.id only; an empty or null list never contains anything.
     */
    private boolean containsUser(LiveRoomInfoBean LRIB, List<LiveRoomInfoBean> newList) {
        if (newList == null || newList.size() == 0) {
            return false;
        }
        for (LiveRoomInfoBean bean : newList) {
            if (bean.userInfo.id.equals(LRIB.userInfo.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Viewer only. The task is scheduled with 0 and 60 000 ms and sends the channel, current time,
     * fps and kbps from a LiveVideoActivity, and the network type. Exceptions are caught inside
     * run so a failed report does not escape into the timer.
     */
    private void startReport(final boolean isAnchor) {
        if (isAnchor) {
            return;
        }
        reportTaskId = TimerTaskManager.getInstance().scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveReportModel model = new LiveReportModel();
                    model.channel_id = playerBean != null && playerBean.liveRoomInfo != null ? playerBean.liveRoomInfo.channelID : "";
                    model.time = System.currentTimeMillis() + "";
                    model.reportType = "0";
                    model.pushType = "1";

                    if (mActivity instanceof LiveVideoActivity) {
                        model.fps = ((LiveVideoActivity) mActivity).getFps();
                        model.kpbs = ((LiveVideoActivity) mActivity).getKbps();
                    }
                    if (mActivity != null) {
                        model.netType = NetUtils.isWifi(mActivity) ? "wifi" : NetUtils.getNetGeneration(mActivity);
                    }
                    messageKit.sendReportSync(getUserToken(), model.toString());
                } catch (Exception e) {
                    VideoLogs.e("startOrUpdateAutoRefresh catch exception: ", e);
                    Collector.write("[live]", LiveSurfaceFragment.class, e, "startOrUpdateAutoRefresh catch exception");
                }
            }
        }, 0, 60 * 1000);
    }

    /**
     * One-shot per connection. serverDisconnected is set here and cleared by connectServer, so only
     * the first caller disconnects. Both onDestroy and the 1003 exit-room result call this.
     */
    private void disconnectServer() {
        if (serverDisconnected) {
            return;
        }
        serverDisconnected = true;

        // messageKit is created by doConnectServer, so this relies on a connection having been
        // started earlier.
        messageKit.disConnectServer();

        Collector.write("[live]", LiveSurfaceFragment.class, "disConnect server");

    }

    /**
     * Logs the leave time together with the enterTime stamped in onStart.
     */
    @Override
    public void onStop() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "leavetime", "-", buildLogParams("bl_entrytimeid", enterTime, "bl_leavetimeid", System.currentTimeMillis(), "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
    }

    /**
     * Broadcaster only. pushClosing is set before the request so a join failure arriving meanwhile
     * does not open the retry dialog; the listener hears 1 now, then 2 or 3 through the handler
     * once closeLiveChannelSync returns 0 or any other value.
     */
    public void closeLiveChannel() {
        if (!isAnchor) {
            return;
        }

        pushClosing = true;
        if (pushListener != null) {
            pushListener.onPushStatusChanged(1);
        }

        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                int res = messageKit.closeLiveChannelSync(getUserToken(), channelId);
                if (res == 0) {
                    handler.sendEmptyMessage(EventCode.EVENT_1006);
                } else {
                    handler.sendEmptyMessage(EventCode.EVENT_1007);
                }
                Collector.write("[live]", LiveSurfaceFragment.class, "live pusher close live channel: res=", res);
                VideoLogs.d("closeLiveChannelSync res=" + res);
            }
        });
    }

    /**
     * Registers the shared receiver on every call. The receiver unregisters itself after any login
     * result, and also before rethrowing when onLoginSuccess throws, so it does not stay
     * registered after a failure.
     */
    private void ensureLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginPreferenceUtils.Receiver(LOGIN_REQUEST_CODE) {
                @Override
                public void onLoginFinishReceived(int requestCode, boolean isSuccess, Intent payload) {
                    super.onLoginFinishReceived(requestCode, isSuccess, payload);
                    Collector.write("[live]", LiveSurfaceFragment.class, "login finished, success=", isSuccess);
                    if (requestCode == LOGIN_REQUEST_CODE && isSuccess) {
                        try {
                            if (view.getContext() != null) {
                                onLoginSuccess();
                            }
                        } catch (Throwable e) {
                            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
                            throw e;
                        }
                    }
                    LoginPreferenceUtils.unregisterReceiver(loginReceiver);
                }
            };
        }
        LoginPreferenceUtils.registerReceiver(loginReceiver);
    }

    /**
     * Viewer only: shows the entry driven by setTimeLeft while the player protocol is fetched;
     * every path of requestPlayerProtocol eventually hides it again.
     */
    private void onLoginSuccess() {
        if (isAnchor) {
            return;
        }

        view.setTimeLeft(View.VISIBLE);
        requestPlayerProtocol();
    }

    /**
     * Needs the detail's action URL. When it is missing, the detail is fetched again and this
     * method re-runs from the callback only when that detail has the URL. That callback fires only
     * on a status-1 detail, and never when the detail URL is empty, so a failed detail ends the chain.
     */
    private void requestPlayerProtocol() {
        if (liveDetailBean == null || TextUtils.isEmpty(liveDetailBean.getGetActionUrl())) {
            Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol failed, mRoomChannelId=", channelId, ", mLiveDetailBean=", liveDetailBean, ", getActionUrl=", (liveDetailBean == null ? "null" : liveDetailBean.getGetActionUrl()));
            this.requestLiveDetail(new Runnable() {
                @Override
                public void run() {
                    if (liveDetailBean != null && !TextUtils.isEmpty(liveDetailBean.getGetActionUrl())) {
                        requestPlayerProtocol();
                    } else {
                        view.setTimeLeft(View.GONE);
                    }
                }
            });
            return;
        }

        // A protocol request still running is cancelled, so only the latest result can replace
        // playerBean.
        if (playerSubscription != null && !playerSubscription.isUnsubscribed()) {
            playerSubscription.unsubscribe();
        }
        playerSubscription = LiveHttpApi.requestPlayerProtocol(liveDetailBean.getGetActionUrl(), channelId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onPlayerResult((LivePlayerResultBean) o);
            }

            private void onPlayerResult(LivePlayerResultBean result) {
                // Hidden first, so the entry goes away on both the success and the failure path.
                view.setTimeLeft(View.GONE);
                if (result == null || result.getStatus() == null || result.getStatus() != 1 || result.getPlayerBean() == null) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol failed, mRoomChannelId=", channelId, ", res.status=", result == null ? "null" : result.getStatus());
                } else {
                    onDetailBean(result.getDetail());
                    // The token is taken before playerBean is replaced below, because getUserToken
                    // reads playerBean; the worker therefore leaves the old room with the old
                    // token.
                    final String token = getUserToken();
                    ThreadPoolManager.addExecuteTask(new Runnable() {
                        @Override
                        public void run() {
                            messageKit.exitLiveRoomSync(token, channelId);
                        }
                    });

                    // From here on channelId, mAppId, userInfo and the comment interval come from
                    // the new bean, which the reconnect below uses.
                    playerBean = result.getPlayerBean();
                    initPlayerInfo();
                    // disconnectServer acts only once per connection, and connectServer clears that
                    // state so a later disconnect acts again. connectServer reuses the existing
                    // messageKit.
                    disconnectServer();
                    connectServer();
                    Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol succeed, mRoomChannelId=", channelId, ", status=", result.getStatus());
                }
            }

            @Override
            public void onError(Throwable e) {
                Collector.write("[live]", LiveSurfaceFragment.class, e, "request live player protocol catch exception.");
                view.setTimeLeft(View.GONE);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Safe to call repeatedly: the id is cleared after cancelling, so later calls do nothing.
     */
    private void cancelReportTask() {
        if (!TextUtils.isEmpty(reportTaskId)) {
            TimerTaskManager.getInstance().cancelTask(reportTaskId);
            reportTaskId = null;
        }
    }

    /**
     * The share data is the bean that onDetailBean copied from the detail response; without a
     * detail response it is null and the failure toast is shown.
     */
    public void onShareClick() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong", "-", buildLogParams("bl_event_type", "share", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));

        LiveShareBean shareBean = null;
        if (isAnchor) {
            shareBean = recordBean.displayInfo.share;
        } else {
            shareBean = playerBean.displayInfo.share;
        }

        if (shareBean == null) {
            ToastUtils.showToast(mActivity, "分享失败，分享的信息有误");
            Collector.write("[live]", LiveSurfaceFragment.class, "share live failed, shareBean is null");
            return;
        }

        ShareInfoBean shareInfoBean = shareBean.covertToShareInfoBeans();
        ShareUtils.share(mActivity, shareInfoBean);
    }

    /**
     * Viewer path: follows the broadcaster id taken from playerBean's room info. Success needs
     * status 1 and a non-zero subscribe flag; only then is the follow entry hidden and the tip
     * timer stopped.
     */
    public void onFollowClick() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong", "-", buildLogParams("bl_event_type", "follow", "bl_disptype", "btn", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId, "bl_clickzone", "top"));

        String broadcasterUserId = playerBean.liveRoomInfo.broadcasterUserId;
        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
        }
        followSubscription = LiveHttpApi.followUser(mActivity, broadcasterUserId, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onFollowResult((LiveFollowBean) o);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(mActivity, "关注失败");
                Collector.write("[live]", LiveSurfaceFragment.class, e, "request follow user catch exception");
            }

            private void onFollowResult(LiveFollowBean data) {
                if (data.status == 1 && data.subscribe != 0) {
                    ToastUtils.showToast(mActivity, "关注成功");
                    hideFollowEntries();
                } else {
                    ToastUtils.showToast(mActivity, "关注失败");
                }
                Collector.write("[live]", LiveSurfaceFragment.class, "request follow user, result=", data);
            }

            @Override
            public void onCompleted() {

            }
        });
    }


    /**
     * Opening the input box hides the share-num and coin entries. Closing it restores them from
     * the switches, where -1 counts as enabled except for gifts. With all switches still -1, a
     * viewer gets the fans, share-num and coin entries back while the ticket entry stays hidden.
     */
    public void onInputBoxVisibilityChanged(boolean isShowInputBox) {
        LOGGER.d("[live]", "onViewChangeAboveFixedHeight,isShowInputBox=" + isShowInputBox + ",gift=" + giftSwitch + ",comment=" + commentSwitch + ",share=" + shareSwitch + ",praise=" + praiseSwitch);

        view.setStatus(isShowInputBox ? View.VISIBLE : View.GONE);
        view.setDuration(isShowInputBox ? View.GONE : View.VISIBLE);
        view.setPraiseNum(isShowInputBox ? View.GONE : View.VISIBLE);

        if (isShowInputBox) {
            view.setShareNum(View.GONE);
            view.setCoinNum(View.GONE);
        } else {
            if (shareSwitch == 0 || shareSwitch == -1) {
                view.setFansNum(View.VISIBLE);
                logShareDisplay();
            } else {
                view.setFansNum(View.GONE);
            }

            if (giftSwitch == 0) {
                view.setTicketNum(View.VISIBLE);
            } else {
                view.setTicketNum(View.GONE);
            }

            if (commentSwitch == 0 || commentSwitch == -1) {
                if (!isAnchor) {
                    view.setShareNum(View.VISIBLE);
                } else {
                    view.setShareNum(View.GONE);
                }
            } else {
                view.setShareNum(View.GONE);
            }

            if (praiseSwitch == 0 || praiseSwitch == -1) {
                view.setCoinNum(View.VISIBLE);
            } else {
                view.setCoinNum(View.GONE);
            }
        }

        // The advert entry is touched only when an advert exists, so a missing advert stays hidden
        // in both states.
        if (liveDetailBean != null && liveDetailBean.getAdvert() != null) {
            view.setLevel(isShowInputBox ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Empty input is not logged; the string must not be null, since its length is read directly.
     */
    public void onCommentInput(String str) {
        if (str.length() <= 0) {
            return;
        }

        ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "commeninput", playerBean.fullPath);
    }

    /**
     * An empty thumbnail action does nothing, not even the click log.
     */
    public void onThumbnailClick() {

        String url = null;
        if (isAnchor) {
            url = recordBean.displayInfo.thumbnailAction;
        } else {
            url = playerBean.displayInfo.thumbnailAction;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        ActionLogUtils.writeActionLogWithMap(view.getContext(), getPageType(), "click", "-", buildLogParams(new Object[]{"bl_event_type", "head", "bl_disptype", "uidbe", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId}));

        Uri uri = Uri.parse(url);
        TransferHandler.jump(mActivity, uri);
    }

    /**
     * Only valid for a broadcaster, since the activity is cast to LiveRecordActivity. The field
     * flips between back and front; any other value, such as the initial -1, becomes back.
     */
    public void onSwitchCameraClick() {
        ((LiveRecordActivity) mActivity).switchCamera();
        if (cameraFacing == CAMERA_FACING_BACK) {
            cameraFacing = CAMERA_FACING_FRONT;
        } else {
            cameraFacing = CAMERA_FACING_BACK;
        }
        ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "cameraiconclick", recordBean.fullPath, getCameraName());
    }

    public void onBeautyClick() {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "click", "-", buildLogParams("bl_event_type", "face", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
    }

    /**
     * A logged-out user is sent to login with the receiver armed, and this call ends there; a
     * logged-in user gets setShareEnabled(true) and a click log.
     */
    public void onSubtitleClick() {
        if (!LoginPreferenceUtils.isLogin()) {
            ensureLoginReceiver();
            LoginPreferenceUtils.login(LOGIN_REQUEST_CODE);
            return;
        }

        view.setShareEnabled(true);
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "click", "-", buildLogParams("bl_event_type", "btn", "bl_disptype", "subtitles", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId));
    }

    /**
     * Setting followed stops future follow tips, and removing both messages cancels a tip that is
     * queued or currently shown.
     */
    private void hideFollowEntries() {
        view.setBeautyLevel(View.GONE);
        followed = true;
        view.setBeautyLevel(View.GONE);
        handler.removeMessages(EventCode.EVENT_1015);
        handler.removeMessages(EventCode.EVENT_1016);
        view.setRank(View.GONE);
    }

    /**
     * The send runs on a worker thread and its result comes back as EVENT_1001 on success,
     * EVENT_1008 for code 303, or EVENT_1009 for anything else. The input is cleared right away,
     * before the result is known.
     */
    private void sendCommentMessage(final String content) {
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                WLMessage message = new WLMessage(SocketMsg.CHAT_MESSAGE_TYPE, "0", content, userInfo, new UserInfo(null, null, null, null, 0));
                SendEntity sendEntity = new SendEntity(message, "0");
                int res = messageKit.sendMessageSync(sendEntity, getUserToken(),
                        channelId);
                if (res == 0) {
                    ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong", "-", buildLogParams("bl_event_type", "subtitles", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId, "bl_clickzone", "bottom"));
                    Collector.write("[live]", LiveSurfaceFragment.class, "send comment succeed");
                    handler.sendEmptyMessage(EventCode.EVENT_1001);
                } else if (res == SEND_CENSORED_CODE) {
                    Collector.write("[live]", LiveSurfaceFragment.class, "send comment failed: res=", res);
                    handler.sendEmptyMessage(EventCode.EVENT_1008);
                } else {
                    Collector.write("[live]", LiveSurfaceFragment.class, "send comment failed: res=", res);
                    handler.sendEmptyMessage(EventCode.EVENT_1009);
                }
            }
        });
        view.setInputText("");
        view.setGiftEnabled(false);

    }

    /**
     * Code 2 or status "CLOSE" ends the live through endLive, and true tells the caller to stop
     * processing this room info.
     */
    private boolean isRoomClosed(@NonNull RoomInfo roomInfo) {
        if (roomInfo.getCode() == 2
                || "CLOSE".equals(roomInfo.getStatus())) {
            Collector.write("[live]", LiveSurfaceFragment.class, "is room closed, roomInfo=", roomInfo);
            endLive();
            return true;
        }
        return false;
    }

    /**
     * Stops the report task, announces the end on the Rx bus for other listeners, and drops any
     * pending EVENT_1005 message.
     */
    private void endLive() {
        cancelReportTask();
        LiveEvent event = new LiveEvent();
        event.end();
        RxDataManager.getBus().post(event);
        handler.removeMessages(EventCode.EVENT_1005);
    }

    /**
     * Skipped while the broadcaster is closing the channel. Cancel finishes the activity; retry
     * calls joinRoom again, which can lead back to this dialog.
     */
    private void showRetryDialog() {
        if (pushClosing) {
            return;
        }

        new WubaDialog.Builder(mActivity).setTitle("提示").setMessage(2131821606).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                mActivity.finish();
                dialog.dismiss();
            }
        }).setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                joinRoom();
                dialog.dismiss();
            }
        }).create().show();
    }


    private String getCameraName() {
        return cameraFacing == CAMERA_FACING_BACK ? "after" : "front";
    }

    /**
     * One is subtracted unless the device field is "on", and the result never goes below 0: 5
     * online with the device off shows 4, and 0 online shows 0. The bean's online suffix is
     * appended after the number.
     */
    private void showOnlineCount(RoomInfo roomInfo) {
        int n = isDeviceOn()?0:1;
        int totalUserCount = Math.max(0, roomInfo.getOnlineUser() - n);
        StringBuilder sb = new StringBuilder();
        sb.append(totalUserCount);
        if (isAnchor) {
            sb.append(recordBean.displayInfo.onlineInfoStr);
        } else {
            sb.append(playerBean.displayInfo.onlineInfoStr);
        }
        view.setChannelName(sb.toString());
    }


    /**
     * An empty list hides the strip; otherwise the list is handed to the view as it is.
     */
    private void showJoinUsers() {
        if (joinUsers == null || joinUsers.size() == 0) {
            view.setJoinUserListVisibility(View.GONE);
        } else {
            view.showRoomInfoList(joinUsers);
        }
    }

    /**
     * Like messages (type 5) only update the like count and type 4 is dropped. Types 10001, 10002
     * and 10003 update the announcement and the switches. Everything else is collected and later
     * filtered to chat by appendChatMessages. LiveMessage is built before dispatch, so a
     * JSONException skips even control messages.
     */
    @Override
    public void onMessageReceived(MessageList messageList) {
        if (messageList == null || messageList.WLMessageList == null || messageList.WLMessageList.isEmpty()) {
            return;
        }

        ArrayList<LiveMessage> liveMessages = new ArrayList<>();
        for (WLMessage msg : messageList.getWLMessageList()) {
            if (msg == null) {
                continue;
            }
            try {
                if (msg.messageType == SocketMsg.LIKE_MESSAGE_TYPE) {//点赞
                    handleLikeMessage(msg.messageContent);
                    continue;
                } else if (msg.messageType == 4) {
                    continue;
                }
                LiveMessage chatMsg = new LiveMessage(msg);
                LOGGER.d("[live]", "onMessageReceived ,messageType=" + msg.messageType + ",messageContent=" + msg.getMessageContent());
                if (msg.messageType == 10001) {
                    showAnnouncement(LiveRoomAnnoucementBean.parse(msg.getMessageContent()));
                } else if (msg.messageType == 10002) {
                    handleCommentSwitch(msg.getMessageContent());
                } else if (msg.messageType == 10003) {
                    handlePushSwitch(msg.getMessageContent());
                } else {
                    liveMessages.add(chatMsg);
                }
            } catch (JSONException e) {
                VideoLogs.e("onMessageReceived catch exception: ", e);
                Collector.write("[live]", LiveSurfaceFragment.class, e, "onMessageReceived catch exception");
            }
        }

        appendChatMessages(liveMessages);
    }

    private void showAnnouncement(LiveRoomAnnoucementBean liveRoomAnnoucementBean) {
        if (liveRoomAnnoucementBean == null) {
            return;
        }
        view.showError(liveRoomAnnoucementBean.displayTime, liveRoomAnnoucementBean.content);
    }

    /**
     * Empty or unparsable content is ignored; 0 shows the comment entry for viewers only, 1 hides
     * it, and other values only update the field.
     */
    private void handleCommentSwitch(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        LiveCommentBean LCB = LiveCommentBean.parse(msgContent);
        if (LCB == null) {
            return;
        }
        commentSwitch = LCB.comment;
        LOGGER.d("[live]", "request live push result, comment=" + commentSwitch);
        if (commentSwitch == 0) {
            if (!isAnchor) {
                view.setShareNum(View.VISIBLE);
            } else {
                view.setShareNum(View.GONE);
            }
        } else if (commentSwitch == 1) {
            view.setShareNum(View.GONE);
        }
    }

    /**
     * Same 0/1 rules as the detail switches; all three fields are overwritten from one message, so
     * values outside 0 and 1 leave the views as they are.
     */
    private void handlePushSwitch(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        LivePushSwitchBean LPIB = LivePushSwitchBean.parse(msgContent);
        if (LPIB == null) {
            return;
        }
        shareSwitch = LPIB.share;
        giftSwitch = LPIB.gift;
        praiseSwitch = LPIB.praise;

        LOGGER.d("[live]", "request live push result, share=" + shareSwitch + ",gift=" + giftSwitch + ",praise=" + praiseSwitch);
        if (shareSwitch == 0) {
            view.setFansNum(View.VISIBLE);
            logShareDisplay();
        } else if (shareSwitch == 1) {
            view.setFansNum(View.GONE);
        }

        if (giftSwitch == 0) {
            view.setTicketNum(View.VISIBLE);
        } else if (giftSwitch == 1) {
            view.setTicketNum(View.GONE);
        }

        if (praiseSwitch == 0) {
            view.setCoinNum(View.VISIBLE);
        } else if (praiseSwitch == 1) {
            view.setCoinNum(View.GONE);
        }
    }

    /**
     * Incremental room update from the session. A closed room stops here after endLive. Join ids
     * are walked from last to first and each is inserted at the front after removing any older
     * copy: [A] plus joins [X, Y] becomes [X, Y, A]. Exits remove the first entry with a matching
     * id, and the list is trimmed before display.
     */
    @Override
    public void onRoomInfoReceived(RoomInfo roomInfo) {
		if (roomInfo == null) {
            Collector.write("[live]", LiveSurfaceFragment.class, "onRoomInfoReceived: roomInfo is null");
			return;
		}
        VideoLogs.d("onRoomInfoReceived roomInfo.status:" + roomInfo.getStatus() +
                "，roomInfo.beginTimeInMS:" + roomInfo.getBeginTimeInMS() +
                "，roomInfo:" + roomInfo + ", mRoomChannelId: " + channelId);
        Collector.write("[live]", LiveSurfaceFragment.class, "onRoomInfoReceived: mRoomChannelId=", channelId, ", roomInfo.status=", roomInfo.getStatus(), ", roomInfo=", roomInfo);
		if (isRoomClosed(roomInfo)) {
            return;
        }
        if (endTimeListener != null) {
            endTimeListener.setViewerCount(roomInfo.getTotalUser() - 1);
            endTimeListener.setBeginTime(roomInfo.getBeginTimeInMS());
        }
		showOnlineCount(roomInfo);
        if (joinUsers == null) {
            joinUsers = new ArrayList<>();
        }
        if (roomInfo.getJoinUserList() != null) {
            for (int i = roomInfo.getJoinUserList().size() - 1; i >= 0; i--) {
                UserInfo ui = (UserInfo) roomInfo.getJoinUserList().get(i);
                try {
                    if (broadcasterUserId.equals(ui.getId())) {
                        continue;
                    }
                    if (joinUsers != null && joinUsers.size() > 0) {
                        int index = -1;
                        for (int j = 0, len = joinUsers.size(); j < len; j++) {
                            if (joinUsers.get(j).userInfo.getId().equals(ui.getId())) {
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            joinUsers.remove(index);
                        }
                    }
                    if (joinUsers != null) {
                        joinUsers.add(0, new LiveRoomInfoBean(ui));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (roomInfo.getExitUserList() != null && joinUsers != null && joinUsers.size() > 0) {
            for (UserInfo ui : roomInfo.getExitUserList()) {
                Iterator<LiveRoomInfoBean> iterator = joinUsers.iterator();
                while (iterator.hasNext()) {
                    LiveRoomInfoBean userInfo = iterator.next();
                    if (userInfo.userInfo.getId().equals(ui.getId())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        trimJoinUsers();
		showJoinUsers();

    }

    /**
     * Status 1 marks the socket connected, clears the join list and runs the join and history
     * fetches; 2 or 3 marks it disconnected and starts a retry chain. Other values are only
     * logged.
     */
    @Override
    public void onSessionStatusChanged(int status) {
        VideoLogs.d("onSessionStatusChanged: status=" + status);
        Collector.write("[live]", LiveSurfaceFragment.class, "onSessionStatusChanged: status=", status);
        if (status == 1) {
            socketConnected = true;
            joinUsers.clear();
            joinRoom();
            loadHistoryMessages();
        } else if (status == 2 || status == 3) {
            socketConnected = false;
            retryConnect();
        }
    }

    /**
     * Null until doConnectServer has run for the first time.
     */
    @Nullable
    public WLiveRequestKit getMessageKit() {
        return messageKit;
    }

    /**
     * Starts a chain with the count at 0 unless one is already running.
     */
    private void retryConnect() {
        if (retryingConnect) {
            return;
        }
        retryingConnect = true;
        retryCount = 0;

        doRetryConnect();

    }

    /**
     * Each attempt raises the count and checks the room on a worker thread. A null result, any
     * code other than 0 or 2, or code 0 with status NORMAL posts EVENT_1013, which reconnects and
     * schedules the next attempt 3 s later. Code 2 posts the end event directly, without endLive's
     * cleanup.
     */
    private void doRetryConnect() {
        if (retryCount >= MAX_RETRY_COUNT || socketConnected) {
            retryingConnect = false;
            Collector.write("[live]", LiveSurfaceFragment.class, "retry connect server: interrupt, retryCount=", retryCount, ", mIsSocketConnected=", socketConnected);
            return;
        }
        retryCount++;

        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                RoomInfo roomInfo = getRoomInfoSync();
                Collector.write("[live]", LiveSurfaceFragment.class, "retry connect server: retryCount=", retryCount, ", roomInfo=", roomInfo);
                if (roomInfo == null) {
                    handler.sendEmptyMessage(EventCode.EVENT_1013);
                    return;
                }

                VideoLogs.d("retryConnectServer, count: " + retryCount + ", roomInfo: " + roomInfo);
                int errorCode = roomInfo.getCode();
                if (errorCode == 0) {
                    if ("NORMAL".equals(roomInfo.getStatus())) {
                        handler.sendEmptyMessage(EventCode.EVENT_1013);
                    }
                } else if (errorCode == 2) {
                    LiveEvent event = new LiveEvent();
                    event.end();
                    RxDataManager.getBus().post(event);
                } else {
                    handler.sendEmptyMessage(EventCode.EVENT_1013);
                }
            }
        });
    }

    /**
     * Only messages of CHAT_MESSAGE_TYPE (2) reach the view; if none remain, nothing is shown or
     * refreshed.
     */
    private void appendChatMessages(ArrayList<LiveMessage> liveMessages) {
        if (liveMessages == null || liveMessages.size() == 0) {
            return;
        }

        List<LiveMessage> messages = new ArrayList<>();
        for (LiveMessage msg : liveMessages) {
            if (SocketMsg.CHAT_MESSAGE_TYPE == msg.message.messageType) {
                messages.add(msg);
            }
        }
        if (messages.size() == 0) {
            return;
        }
        appendMessages(messages);
    }

    /**
     * Message types used both when sending through the kit and when filtering received messages.
     */
    static class SocketMsg {
        private static final int CHAT_MESSAGE_TYPE = 2;
        private static final int LIKE_MESSAGE_TYPE = 5;
    }

    /**
     * Uses the id from the active bean and falls back to the logged-in user's id when that is
     * missing or empty.
     */
    private String getUserId() {
        String userId = "";
        if (isAnchor) {
            if (recordBean != null && recordBean.liveRoomInfo != null) {
                userId = recordBean.liveRoomInfo.broadcasterUserId;
            }
        } else {
            if (playerBean != null && playerBean.displayInfo != null) {
                userId = playerBean.displayInfo.playUserId;
            }
        }
        userId = TextUtils.isEmpty(userId) ? LoginPreferenceUtils.getUserId() : userId;
        return userId;
    }

    /**
     * Returns an empty string when the bean or its section is missing; it is only used as the
     * praise request's token.
     */
    private String getLiveToken() {
        String liveToken = "";
        if (isAnchor) {
            if (recordBean != null && recordBean.liveRoomInfo != null) {
                liveToken = recordBean.liveRoomInfo.liveToken;
            }
        } else {
            if (playerBean != null && playerBean.displayInfo != null) {
                liveToken = playerBean.displayInfo.liveToken;
            }
        }
        return liveToken;
    }

    /**
     * Uses the token from the active bean and falls back to the login token when it is empty; the
     * bean itself must be non-null.
     */
    private String getUserToken() {
        String token = "";
        if (isAnchor) {
            token = recordBean.liveRoomInfo.broadcasterUserToken;
        } else {
            token = playerBean.displayInfo.playUserToken;
        }
        return TextUtils.isEmpty(token) ? LoginPreferenceUtils.getToken() : token;
    }


    /**
     * Only the exact value "on" counts; showOnlineCount uses it to decide whether to subtract one
     * from the online count.
     */
    private boolean isDeviceOn() {
        String device = isAnchor ? recordBean.displayInfo.device : playerBean.displayInfo.device;
        return "on".equals(device);
    }

    /**
     * Cached after the first call, so a later bean swap in requestPlayerProtocol does not change
     * it; a null page type becomes "".
     */
    private String getPageType() {
        if (mPageType != null) {
            return mPageType;
        }

        mPageType = isAnchor ? recordBean.liveRoomInfo.pagetype : playerBean.liveRoomInfo.pagetype;
        if (mPageType == null) mPageType = "";
        return mPageType;
    }

    /**
     * Base parameters from the active bean, or an empty map when the bean supplies none.
     */
    private Map<String, Object> getLogParams() {
        LiveLogParamsBean logParamsBean = isAnchor ? recordBean.displayInfo.logParams : playerBean.displayInfo.logParams;
        if (logParamsBean != null && logParamsBean.logParamsMap != null) {
            return logParamsBean.logParamsMap;
        }
        return new HashMap<>();
    }

    /**
     * Takes alternating key, value pairs and adds them on top of the base parameters, skipping
     * pairs with a null key or value: ("bl_liveid", "42", "x", null) adds only bl_liveid. The
     * argument count must be even, since items[i + 1] is read for every key. The result holds one
     * "json" entry.
     */
    private HashMap<String, Object> buildLogParams(Object... items) {
        JSONObject dataJson = new JSONObject(getLogParams());
        if (items != null && items.length > 0) {
            try {
                for (int i = 0, length = items.length; i < length; i += 2) {
                    Object key = items[i];
                    Object value = items[i + 1];
                    if (key != null && value != null) {
                        dataJson.put(key.toString(), value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> logParams = new HashMap<>(4);
        logParams.put("json", dataJson);
        return logParams;
    }

    /**
     * Returns true when a viewer is not logged in and login was started, telling the caller to
     * stop; broadcasters and logged-in viewers get false.
     */
    public boolean checkLoginForLike() {
        if (!isAnchor) {
            if (!LoginPreferenceUtils.isLogin()) {
                ensureLoginReceiver();
                LoginPreferenceUtils.login(LOGIN_REQUEST_CODE);
                Collector.write("[live]", LiveSurfaceFragment.class, "click like, live player is not login");
                return true;
            }
        }
        return false;
    }

    public void logPraise(int praiseCount, int praiseState) {
        ActionLogUtils.writeActionLogWithMap(mActivity, getPageType(), "hudong", "-", buildLogParams(new Object[]{"bl_event_type", "liketribelive", "bl_liveid", channelId, "bl_uidbeclick", broadcasterUserId, "bl_likeshow", praiseState == 0 ? "nolike" : "like"}));
    }

    /**
     * Cancels the delayed beauty enable first, then sends the tapped count; nothing is sent when
     * the bean has no praise info.
     */
    public void onPraiseClick(final int userCount) {
        handler.removeMessages(EventCode.EVENT_1017);
        LivePraiseInfoBean LPIB = null;
        if (isAnchor) {
            LPIB = recordBean.displayInfo.praise;
        } else {
            LPIB = playerBean.displayInfo.praise;
        }

        if (LPIB == null) {
            return;
        }
        LOGGER.d("[live]","live click send like num,likeNum="+userCount);
        sendPraise(LPIB, userCount, false);
    }


    /**
     * Posts a like count to the praise URL. A failed first attempt schedules one more attempt
     * 1000 ms later with the same count. The failure toast is shown only for the first attempt, so
     * the retry stays silent.
     */
    private void sendPraise(final LivePraiseInfoBean LPIB, final int likeNum, final boolean fromRetry) {
        LiveHttpApi.sendPraise(LPIB.getUrl(), channelId, getLiveToken(), String.valueOf(likeNum)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onPraiseResult((LivePraiseBean) o);
            }

            private void onPraiseResult(LivePraiseBean result) {
                // On status 1 the view shows the liked state with the server's total (unless
                // praise is switched off), and the total is broadcast over the socket so other
                // clients update through handleLikeMessage.
                if (result != null && result.getStatus() == 1) {
                    int total = result.getTotal();
                    LOGGER.d("[live]","live request api message:total="+total);
                    if (praiseSwitch != 1) {
                        view.updateStatus(1, total);
                    }

                    sendPraiseMessage(total);

                } else {
                    LOGGER.d("[live]","request praise live api go success");
                    Collector.write("[live]", LiveSurfaceFragment.class, "request like failed, res.status=", result == null ? "null" : result.getStatus());
                    if (!fromRetry) {
                        String message = result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "点赞失败，检查下网络吧";
                        ToastUtils.showToast(mActivity, message);
                    }
                    retryPraise();
                }
            }

            @Override
            public void onCompleted() {
                LOGGER.d("[live]","request praise live api go complete");
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.d("[live]","request praise live api go error");
                if (!fromRetry) {
                    ToastUtils.showToast(mActivity, "点赞失败，检查下网络吧");
                }
                retryPraise();
                Collector.write("[live]", LiveSurfaceFragment.class, e, "request like catch exception.");
            }

            private void retryPraise() {
                if (fromRetry) return;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendPraise(LPIB, likeNum, true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * The socket message carries the total as decimal text; the send result is not checked.
     */
    private void sendPraiseMessage(final int likeNum) {
        LOGGER.d("[live]","live send socket message,likeNum="+likeNum);
        ThreadPoolManager.addExecuteTask(new Runnable() {
            @Override
            public void run() {
                WLMessage message = new WLMessage(SocketMsg.LIKE_MESSAGE_TYPE, "0", String.valueOf(likeNum), userInfo, new UserInfo(null, null, null, null, 0));
                SendEntity sendEntity = new SendEntity(message, "0");
                messageKit.sendMessageSync(sendEntity, getUserToken(), channelId);
            }
        });
    }

    /**
     * Content that does not parse as an integer leaves likeNum at 0, and that 0 is still pushed to
     * the view unless praise is switched off.
     */
    private void handleLikeMessage(String msgContent) {
        LOGGER.d("[live]","live accept socket message: content="+msgContent);
        int likeNum = 0;
        try {
            likeNum = Integer.parseInt(msgContent);
        } catch (Exception e) {
        }
        if (praiseSwitch != 1) {
            view.setupLikeNum(likeNum);
        }
    }

    /**
     * A viewer leaves the room on a worker thread while the socket is disconnected right away, so
     * the later EVENT_1003 usually finds the guard already set. closeLiveChannel only acts for a
     * broadcaster. The login receiver and the three HTTP subscriptions are released last.
     */
    @Override
    public void onDestroy() {
        if (joinUsers != null) {
            joinUsers.clear();
        }
        if (!isAnchor) {
            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    RoomInfo exitResult = messageKit.exitLiveRoomSync(getUserToken(), channelId);
                    if (exitResult == null) {
                        return;
                    }
                    handler.sendEmptyMessage(EventCode.EVENT_1003);
                    Collector.write("[live]", LiveSurfaceFragment.class, "live player exit room: res=", exitResult.getCode());
                    VideoLogs.d("exitLiveRoomSync res=" + exitResult.getCode());
                }
            });
        }
        closeLiveChannel();
        disconnectServer();
        cancelReportTask();

        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

        RxUtils.unsubscribeIfNotNull(detailSubscription);
        RxUtils.unsubscribeIfNotNull(playerSubscription);
        RxUtils.unsubscribeIfNotNull(followSubscription);
    }
}
