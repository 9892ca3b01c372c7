package com.dortefen.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.live.R;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.model.state.ViewStateHolder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The audience's live page, opened with its protocol (issue 17). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveVideoActivityTest {
    private static final String PROTOCOL = "{\"fullPath\":\"1,2\",\"displayInfo\":{\"nickname\":\"River anchor\","
            + "\"userid\":\"u9\",\"token\":\"t9\",\"colorConfig\":{\"commentBgColor\":\"#66000000\"}},"
            + "\"broadcastInfo\":{\"appID\":\"live-app\",\"channelID\":\"c1\",\"playUrl\":\"http://media.example/live/c1.flv\"}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setConnectionType(ConnectivityManager.TYPE_WIFI);
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void audienceOnWifiWatchesTheLiveWithTheRoomOverlay() {
        LiveVideoActivity page = Robolectric.buildActivity(LiveVideoActivity.class,
                new Intent(app, LiveVideoActivity.class).putExtra("protocol", PROTOCOL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WPlayerVideoView player = page.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof LiveSurfaceFragment);
    }

    @Test
    public void liveEndEventShowsTheEndingPageAndBackCloses() {
        LiveVideoActivity page = Robolectric.buildActivity(LiveVideoActivity.class,
                new Intent(app, LiveVideoActivity.class).putExtra("protocol", PROTOCOL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewStateHolder end = new ViewStateHolder();
        end.end();
        RxDataManager.getBus().post(end);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof LiveEndingFragment);
        assertEquals("00:00", ((TextView) page.findViewById(R.id.duration)).getText().toString());
        page.findViewById(R.id.confirm).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void badProtocolToastsAndCloses() {
        LiveVideoActivity page = Robolectric.buildActivity(LiveVideoActivity.class,
                new Intent(app, LiveVideoActivity.class).putExtra("protocol", "{broadcastInfo")).setup().get();

        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("协议解析出错~", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
