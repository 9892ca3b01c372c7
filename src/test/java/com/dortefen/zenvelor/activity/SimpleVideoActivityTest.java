package com.dortefen.zenvelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.zenvelor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video page opened by its route /core/video with a HeadvideoBean protocol (issue 17). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleVideoActivityTest {
    private static final String PROTOCOL =
            "{\"url\":\"http://media.example/river.mp4\",\"title\":\"River walk\",\"autoplay\":true}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        new InitWBRouterTask().call();
    }

    @Test
    public void routeOnWifiPlaysTheVideoThroughTheCacheProxy() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        SimpleVideoActivity page = open(PROTOCOL);

        assertEquals("River walk", ((TextView) page.findViewById(R.id.video_title)).getText().toString());
        WPlayerVideoView player = page.findViewById(R.id.video_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onMobileDataAskFirstAndPlayNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        SimpleVideoActivity page = open(PROTOCOL);

        WPlayerVideoView player = page.findViewById(R.id.video_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    private SimpleVideoActivity open(String protocol) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WBRouter.navigation(from, "wbstar://jump/core/video?params=" + Uri.encode(protocol));
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            opened = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(SimpleVideoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SimpleVideoActivity.class, opened).setup().get();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setConnectionType(type);
        shadowOf(info).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
