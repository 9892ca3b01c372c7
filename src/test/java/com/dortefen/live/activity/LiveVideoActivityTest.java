/*
 * Runs the audience's LiveVideoActivity in Robolectric against rooms on the AppServer that
 * LiveRooms.start returns. Most tests create a room, open the watching page through
 * LiveRoomPresenterTest.watch, and idle the main looper so queued player and fragment work runs.
 * setUp must come first: it registers the application, gives it a native library folder, runs
 * ImagesTask and reports a connected Wi-Fi network, in that order. The tests then check which
 * fragment fills root_layout, whether the player plays, and the toasts, dialogs and view sizes
 * shown. closePages finishes the opened pages after each test.
 */
package com.dortefen.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.live.LiveRooms;
import com.dortefen.live.R;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.model.state.ViewStateHolder;
import com.dortefen.live.presenter.LiveRoomPresenterTest;
import com.dortefen.live.widget.LiveVideoView;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The audience's live page, opened with its protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LiveVideoActivityTest {
    @After
    public void closePages() {
        LiveRooms.finishAll();
    }


    /**
     * Set in setUp before each test; badProtocolToastsAndCloses builds its Intent from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered first, ahead of the image setup and the pages that run after it.
        ApplicationHolder.setApplication(app);
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        // Has to run after the folder line above.
        new ImagesTask().call();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setConnectionType(ConnectivityManager.TYPE_WIFI);
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // Made the active network, so the page's connection check sees Wi-Fi rather than mobile
        // data.
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void audienceOnWifiWatchesTheLiveWithTheRoomOverlay() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveVideoActivity page = LiveRoomPresenterTest.watch(LiveRoomPresenterTest.createRoom("River anchor"));
        // Idling runs the posted start-up work; on Wi-Fi the player is expected to be playing
        // straight after.
        shadowOf(Looper.getMainLooper()).idle();

        WPlayerVideoView player = page.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        // While the live runs, root_layout holds the surface fragment; the ending test checks that
        // it is swapped for LiveEndingFragment.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof LiveSurfaceFragment);
    }

    @Test
    public void theSoundComesBackWithTheNetwork() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveVideoActivity page = LiveRoomPresenterTest.watch(LiveRoomPresenterTest.createRoom("River anchor"));
        shadowOf(Looper.getMainLooper()).idle();
        // The helper's returned text is compared with the message shown while the network was
        // down.
        assertEquals("当前网络不给力", LiveRooms.dropAndRestoreNetwork());

        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        // Once the network is back, the music stream must not stay muted.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void liveEndEventShowsTheEndingPageAndBackCloses() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveVideoActivity page = LiveRoomPresenterTest.watch(LiveRoomPresenterTest.createRoom("River anchor"));
        shadowOf(Looper.getMainLooper()).idle();

        // The page listens on the RxDataManager bus, and an ended ViewStateHolder posted there
        // acts as the live-end event.
        ViewStateHolder end = new ViewStateHolder();
        end.end();
        RxDataManager.getBus().post(end);
        // Bus delivery and the fragment swap run on the main looper, so it is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof LiveEndingFragment);
        TextView duration = page.findViewById(R.id.duration);
        Screens.usable(duration);
        // Zero seconds of live time renders as minutes and seconds only; LiveEndingFragmentTest
        // covers the hour format.
        assertEquals("00:00", duration.getText().toString());
        Button confirm = page.findViewById(R.id.confirm);
        Screens.usable(confirm);
        assertEquals("确定", confirm.getText().toString());
        assertEquals(72, Screens.usable(page.findViewById(R.id.live_end_cover)).height());
        confirm.performClick();
        // Confirm finishes the whole watching page, not just the fragment.
        assertTrue(page.isFinishing());
    }

    @Test
    public void badProtocolToastsAndCloses() {
        // The protocol is cut off mid-object, so parsing fails; no server is started, because the
        // page has to give up on the protocol alone.
        LiveVideoActivity page = LiveRooms.open(LiveVideoActivity.class,
                new Intent(app, LiveVideoActivity.class).putExtra("protocol", "{broadcastInfo"));

        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("协议解析出错~", ShadowToast.getTextOfLatestToast());
        // A parse failure both shows a toast and finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aStallInALiveRoomRebuildsThePlayerAndIsReported() throws Exception {
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveVideoActivity page = LiveRoomPresenterTest.watch(LiveRoomPresenterTest.createRoom("River anchor"));
        // Waits for the page's join request in the server log, so the error below hits a player
        // that is already in the room.
        assertTrue(LiveRooms.until(() -> server.requestLog().stream().anyMatch(r -> r.startsWith("POST /live/room/join"))));
        LiveVideoView view = page.findViewById(R.id.windowplayer);
        WPlayerVideoView player = page.findViewById(R.id.videoView);

        // Calls the video view's error callback directly, as the player would when it stalls.
        view.onError(player, -10000, 0);
        // the stalled player shows its play mark in the middle, not over the whole page
        View play = page.findViewById(R.id.play_view);
        assertEquals(View.VISIBLE, play.getVisibility());
        // A mark covering the whole page would measure the page's height here, not 56.
        assertEquals(56, play.getHeight());
        // Both requests have to reach the server: the stall report and a fresh room-info lookup.
        assertTrue(LiveRooms.until(() -> server.requestLog().contains("POST /live/report")
                && server.requestLog().contains("POST /live/room/info")));
        // videoView is looked up again on each poll because the player is rebuilt, and the old
        // reference would not show the new one playing.
        assertTrue(LiveRooms.until(() -> ((WPlayerVideoView) page.findViewById(R.id.videoView)).isPlaying()));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof LiveSurfaceFragment);
    }

    @Test
    public void onMobileDataTheAudienceChoosesToWatch() throws Exception {
        // On mobile data the page holds playback back and asks first.
        LiveRooms.start(ConnectivityManager.TYPE_MOBILE);
        LiveVideoActivity page = LiveRoomPresenterTest.watch(LiveRoomPresenterTest.createRoom("River anchor"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((WPlayerVideoView) page.findViewById(R.id.videoView)).isPlaying());

        // The question is the latest dialog, and its OK button carries the label for going on to
        // watch.
        Button watch = ShadowDialog.getLatestDialog().findViewById(R.id.wdialog_ok_btn);
        assertEquals("继续看", watch.getText().toString());
        watch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The player starts only after the choice.
        assertTrue(((WPlayerVideoView) page.findViewById(R.id.videoView)).isPlaying());
    }
}
