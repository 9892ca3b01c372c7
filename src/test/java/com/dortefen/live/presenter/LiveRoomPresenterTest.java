/*
 * Tests the audience's watching page against the AppServer from LiveRooms, with other phones
 * joined through WLiveRequestKit as extra devices. createRoom asks LiveHttpApi for an anchor
 * channel. watch looks that room up as an audience and opens LiveVideoActivity with the protocol
 * taken from the reply's action. device connects a kit, waits for its session, joins the channel
 * and collects what it hears into a list. Each kit is kept in devices so that leave can disconnect
 * it and sign out after the test; createRoom, watch and texts are public static so the activity
 * tests reuse them.
 */
package com.dortefen.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.Screens;
import com.dortefen.live.LiveRooms;
import com.dortefen.live.LiveUrlConfig;
import com.dortefen.live.R;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.model.LiveChannelBean;
import com.dortefen.live.network.LiveHttpApi;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.zenvelor.pushrequest.api.MessageList;
import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.SendEntity;
import com.zenvelor.pushrequest.api.UserInfo;
import com.zenvelor.pushrequest.api.WLMessage;
import com.zenvelor.pushrequest.api.WLiveRequestKit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The audience's room overlay against the live server stand-in: comments, viewers, the room's end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LiveRoomPresenterTest {
    @After
    public void closePages() {
        LiveRooms.finishAll();
    }

    /**
     * Holds every kit that device creates, so leave can disconnect them; JUnit builds a fresh
     * instance, and so a fresh list, for each test.
     */
    private final List<WLiveRequestKit> devices = new ArrayList<>();

    @After
    public void leave() throws InterruptedException {
        for (WLiveRequestKit kit : devices) {
            kit.disConnectServer();
        }
        // Signing out after each test keeps one test's sign-in from carrying into the next.
        LiveRooms.signOut();
    }

    @Test
    public void audienceSeesHistoryViewersAndNewCommentsOfOtherDevices() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        String channel = createRoom("River anchor");
        // The anchor joins as its own device, with "anchor-" plus the channel as its id; the
        // online count below must leave it out.
        device("anchor-" + channel, "River anchor", channel, new ArrayList<>());
        WLiveRequestKit lake = device("v1", "Lake viewer", channel, new ArrayList<>());
        // A return of 0 means the send succeeded; both comments go out before the page opens, so
        // they must come back as history.
        assertEquals(0, lake.sendMessageSync(comment("v1", "Lake viewer", "first!"), "", channel));
        assertEquals(0, lake.sendMessageSync(comment("v1", "Lake viewer", "nice view"), "", channel));

        LiveVideoActivity page = watch(channel);
        RecyclerView list = page.findViewById(R.id.comment_list);
        // History arrives after the page joins, so the list is polled until both rows are in.
        assertTrue(LiveRooms.until(() -> texts(list).size() == 2));
        assertEquals("[Lake viewer: first!, Lake viewer: nice view]", texts(list).toString());
        TextView online = page.findViewById(R.id.text_desc);
        // the anchor is not counted
        assertTrue(LiveRooms.until(() -> online.getText().toString().equals("1人在看")));
        // rows and avatars show at their sizes
        assertTrue(LiveRooms.until(() -> list.getChildCount() == 2));
        Screens.usable(list.getChildAt(1).findViewById(R.id.live_comment_item));
        // A comment row's avatar is 24 high; the viewer-strip avatar below is 28.
        assertEquals(24, list.getChildAt(1).findViewById(R.id.live_comment_avatar).getHeight());
        assertTrue(LiveRooms.until(() -> page.findViewById(R.id.viewer_avatar_1).isShown()));
        assertEquals(28, Screens.usable(page.findViewById(R.id.viewer_avatar_1)).height());
        // With one viewer, only the first avatar slot is filled and the second stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.viewer_avatar_2).getVisibility());

        // A comment sent while the page is open has to arrive live and land at the end, index 2.
        assertEquals(0, lake.sendMessageSync(comment("v1", "Lake viewer", "see you"), "", channel));
        assertTrue(LiveRooms.until(() -> texts(list).size() == 3));
        assertEquals("Lake viewer: see you", texts(list).get(2));
    }

    @Test
    public void commentsEmptyRefusedSentThenThrottled() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        String channel = createRoom("River anchor");
        // heard collects what the Hill viewer device receives, which proves the page's comment
        // leaves the phone.
        List<WLMessage> heard = new ArrayList<>();
        device("v2", "Hill viewer", channel, heard);
        LiveVideoActivity page = watch(channel);
        RecyclerView list = page.findViewById(R.id.comment_list);
        EditText input = page.findViewById(R.id.edittext);
        View send = page.findViewById(R.id.send);
        // Comments are tried only once the room info shows, that is, once the page has joined.
        assertTrue(LiveRooms.until(() -> ((TextView) page.findViewById(R.id.text_desc)).getText().length() > 0));

        // Whitespace alone counts as empty and is refused at once, so this toast is checked
        // without waiting.
        input.setText("   ");
        send.performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        // This refusal comes back asynchronously, so its toast is polled.
        input.setText("buy 广告 now");
        send.performClick();
        assertTrue(LiveRooms.until(() -> "评论内容违规，审核不通过!".equals(ShadowToast.getTextOfLatestToast())));

        input.setText("hello river");
        send.performClick();
        // A sent comment clears the input at once, before any reply.
        assertEquals("", input.getText().toString());
        // The comment has to show in the page's own list and also reach the other device.
        assertTrue(LiveRooms.until(() -> texts(list).size() == 1 && heard.size() == 1));
        assertEquals("hello river", heard.get(0).messageContent);

        // A second comment straight after is refused at once with the rate message.
        input.setText("again");
        send.performClick();
        assertEquals("发言太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anchorClosingTheChannelEndsTheAudiencesPage() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        String channel = createRoom("River anchor");
        LiveVideoActivity page = watch(channel);
        assertTrue(LiveRooms.until(() -> ((TextView) page.findViewById(R.id.text_desc)).getText().length() > 0));

        WLiveRequestKit anchor = device("anchor-" + channel, "River anchor", channel, new ArrayList<>());
        // Closing with an id that is not the anchor's returns -1 and leaves the room open; only
        // the anchor's id returns 0.
        assertEquals(-1, anchor.closeLiveChannelSync("not-the-anchor", channel));
        assertEquals(0, anchor.closeLiveChannelSync("anchor-" + channel, channel));

        // The page then swaps to the ending fragment without any action on the phone.
        assertTrue(LiveRooms.until(() -> page.getSupportFragmentManager().findFragmentById(R.id.root_layout)
                instanceof LiveEndingFragment));
    }

    @Test
    public void testModeReachesTheSameRoomsUnderTheTestPaths() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        String channel = createRoom("River anchor");
        // Test mode is global, so finally always switches it back; otherwise later tests would use
        // the test paths.
        LiveUrlConfig.setTestMode(true);
        try {
            assertTrue(LiveUrlConfig.getHttpUrl().endsWith("/test/live"));
            WLiveRequestKit viewer = device("v3", "Test viewer", channel, new ArrayList<>());
            // The room created before the switch is still found under the test paths, and its
            // single online user is this device.
            assertEquals(1, viewer.getRoomInfo("", "live-app", channel, "0", 2, 4, 2).getOnlineUser());
        } finally {
            LiveUrlConfig.setTestMode(false);
        }
    }

    @Test
    public void aTapLikesTheRoomAndOtherDevicesLikesShow() throws Exception {
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        // Liking needs a signed-in user; the signed-out test shows the touch being held for login.
        LiveRooms.signIn();
        String channel = createRoom("River anchor");
        List<WLMessage> heard = new ArrayList<>();
        WLiveRequestKit lake = device("v4", "Lake viewer", channel, heard);
        LiveVideoActivity page = watch(channel);
        assertTrue(LiveRooms.until(() -> ((TextView) page.findViewById(R.id.text_desc)).getText().length() > 0));
        View touch = page.findViewById(R.id.like_touch_area);
        TextView likes = page.findViewById(R.id.like_number_text);
        Screens.usable(touch);
        assertTrue(((ImageView) page.findViewById(R.id.like_icon)).getDrawable() != null);
        Screens.usable(likes);

        // A down and then an up 50 ms later at the same point, delivered as touch events to the
        // touch area.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The like reaches the other device as a message of type 5, and its content is the new
        // count.
        assertTrue(LiveRooms.until(() -> heard.stream().anyMatch(m -> m.messageType == 5)));
        assertEquals("1", heard.get(heard.size() - 1).messageContent);
        // The like is also posted over HTTP to the praise endpoint.
        assertTrue(server.requestLog().stream().anyMatch(r -> r.startsWith("POST /api/base/live/praise")));
        assertEquals("1", likes.getText().toString());

        // Another device's type 5 message with content 7 turns the shown count from 1 into 7, not
        // 8, so the received count replaces the local one.
        lake.sendMessageSync(new SendEntity(new WLMessage(5, "0", "7", user("v4", "Lake viewer"),
                new UserInfo(null, null, null, null, 0)), "0"), "", channel);
        assertTrue(LiveRooms.until(() -> "7".equals(likes.getText().toString())));
    }

    @Test
    public void shareOpensTheShareSheetWithTheRoomsLink() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        // Both set-up tasks run before the page opens.
        new ComManagerTask().call();
        new InitShareSdkTask().call();
        String channel = createRoom("River anchor");
        LiveVideoActivity page = watch(channel);
        View share = page.findViewById(R.id.share);
        // The share button is polled until it is visible.
        assertTrue(LiveRooms.until(() -> share.getVisibility() == View.VISIBLE));

        Screens.usable(share);
        assertEquals("分享", ((TextView) share).getText().toString());
        share.performClick();
        Intent[] sheet = new Intent[1];
        assertTrue(LiveRooms.until(() -> (sheet[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertEquals(ShareMainActivity.class.getName(), sheet[0].getComponent().getClassName());
        // The share data is read back from the share SDK's storage and has to hold the room's
        // share path for this channel.
        String shared = WubaShareInitializer.instance().getShareStorage().getShareInfos();
        assertTrue(shared, shared.contains("live/share/" + channel));

        // The page's close button finishes the watching page.
        Button close = page.findViewById(R.id.btn_close);
        Screens.usable(close);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void followTheAnchorFromTheButtonOrTheTipAfterFiveMinutes() throws Exception {
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveVideoActivity page = watch(createRoom("River anchor"));
        View follow = page.findViewById(R.id.btn_fans_desc);
        View tip = page.findViewById(R.id.follow_tip);
        Screens.usable(follow);
        assertEquals("关注", ((TextView) follow).getText().toString());
        // The follow tip starts hidden.
        assertEquals(View.GONE, tip.getVisibility());

        // Moves the main looper's clock ahead five minutes, so the delayed tip appears without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Screens.usable(tip);
        // the tip's close hides it
        View closeTip = page.findViewById(R.id.advert_close);
        Screens.usable(closeTip);
        closeTip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        follow.performClick();
        // The result is not asserted, so the next assertion can print the server log when the
        // toast never comes.
        LiveRooms.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.requestLog().toString(), "关注成功", ShadowToast.getTextOfLatestToast());
        // A successful follow hides the button and sends the subscribe request.
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(server.requestLog().contains("POST /api/community/pub/subscribe"));
    }

    @Test
    public void aSignedOutViewerIsSentToLoginAndSignedInGetsTheRoomsProtocolAgain() throws Exception {
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        // Signed out first, then the login SDK is set up, so the page's sign-in checks lead to the
        // login page.
        LiveRooms.signOut();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        LiveVideoActivity page = watch(createRoom("River anchor"));
        assertTrue(LiveRooms.until(() -> ((TextView) page.findViewById(R.id.text_desc)).getText().length() > 0));

        TextView hint = page.findViewById(R.id.input_hint);
        Screens.usable(hint);
        assertEquals("说点什么…", hint.getHint().toString());
        // Tapping the hint while signed out starts the login page from the application context,
        // which is why the application's shadow is polled.
        hint.performClick();
        Intent[] login = new Intent[1];
        assertTrue(LiveRooms.until(() -> (login[0] = shadowOf(page.getApplication()).getNextStartedActivity()) != null));
        assertEquals(UserAccountFragmentActivity.class.getName(), login[0].getComponent().getClassName());

        View touch = page.findViewById(R.id.like_touch_area);
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // the touch is held back for the login: no like counted, none sent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0", ((TextView) page.findViewById(R.id.like_number_text)).getText().toString());
        assertTrue(server.requestLog().stream().noneMatch(r -> r.contains("/praise")));

        ActivityController<UserAccountFragmentActivity> loginPage =
                Robolectric.buildActivity(UserAccountFragmentActivity.class, login[0]).setup();
        ((EditText) loginPage.get().findViewById(com.dortefen.loginsdk.R.id.login_username_edit)).setText("tester");
        ((EditText) loginPage.get().findViewById(com.dortefen.loginsdk.R.id.login_password_edit)).setText("tester123");
        // The join count is taken before login, to see the page rejoin the room afterwards.
        long joins = LiveRooms.joins(server);
        loginPage.get().findViewById(com.dortefen.loginsdk.R.id.login_btn).performClick();
        assertTrue(LiveRooms.until(() -> loginPage.get().isFinishing()));
        // the system destroys the closed page at once, before its success countdown ends
        loginPage.pause().stop().destroy();
        // One second of looper time lets the page react to the finished login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The assertion message is the request log, for the case where the rejoin never comes.
        assertTrue(server.requestLog().toString(),
                LiveRooms.until(() -> LiveRooms.joins(server) > joins));
        // signed in and rejoined, the viewer's comments carry the account's nickname
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) page.findViewById(R.id.edittext)).setText("hello river");
        page.findViewById(R.id.send).performClick();
        RecyclerView list = page.findViewById(R.id.comment_list);
        // The row has to show the signed-in test account's nickname in front of the comment.
        assertTrue(texts(list).toString(), LiveRooms.until(() -> texts(list).contains("测试用户: hello river")));
    }

    /**
     * Creates a room as anchor through the HTTP API, blocking on the first reply; code "0" is
     * success, and its channel ID is returned. The online suffix sent in the form reappears in the
     * page's viewer count text, as in "1人在看".
     */
    public static String createRoom(String nickname) {
        Map<String, String> form = new HashMap<>();
        form.put("nickname", nickname);
        form.put("onlineInfoStr", "人在看");
        LiveChannelBean bean = LiveHttpApi.getChannelList(RuntimeEnvironment.getApplication(), "anchor", form)
                .toBlocking().first();
        assertEquals("0", bean.code);
        return bean.channelID;
    }

    /** The audience's protocol for the room, as the room's action carries it, opens the watching page. */
    public static LiveVideoActivity watch(String channel) {
        Map<String, String> form = new HashMap<>();
        form.put("roomId", channel);
        LiveChannelBean bean = LiveHttpApi.getChannelList(RuntimeEnvironment.getApplication(), "audience", form)
                .toBlocking().first();
        // The action is a URI whose "params" query value is the protocol the page expects.
        String protocol = Uri.parse(bean.action).getQueryParameter("params");
        Application app = RuntimeEnvironment.getApplication();
        return LiveRooms.open(LiveVideoActivity.class,
                new Intent(app, LiveVideoActivity.class).putExtra("protocol", protocol));
    }

    /** Another phone in the room, through the room SDK. */
    private WLiveRequestKit device(String id, String name, String channel, List<WLMessage> heard) throws Exception {
        // Set from the session callback; only status 1 counts as connected.
        boolean[] connected = new boolean[1];
        WLiveRequestKit kit = new WLiveRequestKit(RuntimeEnvironment.getApplication(), new WLiveRequestKit.MessageSessionListener() {
            @Override
            public void onMessageReceived(MessageList messageList) {
                // Every received message is appended, so tests can wait on the list's size or
                // contents.
                heard.addAll(messageList.getWLMessageList());
            }

            @Override
            public void onRoomInfoReceived(RoomInfo roomInfo) {
            }

            @Override
            public void onSessionStatusChanged(int status) {
                connected[0] = status == 1;
            }
        });
        devices.add(kit);
        // Uses the current URL config, so test mode applies to these devices too.
        kit.connectServer("live-app", user(id, name), LiveUrlConfig.getSocketUrl(), LiveUrlConfig.getHttpUrl());
        assertTrue(LiveRooms.until(() -> connected[0]));
        // Joining has to return code 0 before the device is used.
        assertEquals(0, kit.joinLiveRoomSync("", channel).getCode());
        return kit;
    }

    private static UserInfo user(String id, String name) {
        // The nickname travels inside a small JSON string in the user info.
        return new UserInfo("wuba", "{\"nickname\":\"" + name + "\"}", id, "1", 2);
    }

    private static SendEntity comment(String id, String name, String text) {
        // A type 2 message with the text as its content, sent from this user with an empty second
        // UserInfo.
        return new SendEntity(new WLMessage(2, "0", text, user(id, name), new UserInfo(null, null, null, null, 0)), "0");
    }

    /**
     * Binds a fresh holder for every adapter position, so it returns all comments, not just the
     * rows laid out on screen; with no adapter set it returns an empty list.
     */
    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each row's text is read from live_comment_item, where the nickname and the comment
            // show as one string.
            texts.add(((TextView) holder.itemView.findViewById(R.id.live_comment_item)).getText().toString());
        }
        return texts;
    }
}
