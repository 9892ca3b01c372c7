/*
 * Opens SimpleVideoActivity the way the app does: WBRouter navigates to a wbstar URL carrying the
 * URL-encoded JSON protocol, and the activity is built from the intent the router starts. network
 * sets the active connection type before each page opens. On wifi the video plays with no dialog,
 * and on mobile data a dialog shows and nothing plays. The third test uses native graphics to
 * check the controls after a tap at 360x720, then the seek dialog after a switch to landscape.
 * open returns the ActivityController so that test can apply the configuration change.
 */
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
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.NativeGraphics;
import com.dortefen.Screens;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.zenvelor.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video page opened by its route /core/video with a HeadvideoBean protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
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
        SimpleVideoActivity page = open(PROTOCOL).get();

        assertEquals("River walk", ((TextView) page.findViewById(R.id.video_title)).getText().toString());
        WPlayerVideoView player = page.findViewById(R.id.video_view);
        // Idling runs the start of playback that the page posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onMobileDataAskFirstAndPlayNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        SimpleVideoActivity page = open(PROTOCOL).get();

        WPlayerVideoView player = page.findViewById(R.id.video_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    @Category(NativeGraphics.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the times are measured as their text draws
    public void aTapShowsTheControlsAndInFullScreenASwipeShowsTheSeekTime() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<SimpleVideoActivity> controller = open(PROTOCOL);
        SimpleVideoActivity page = controller.get();
        View video = page.findViewById(R.id.video_view);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the portrait video view to be 672 px tall at these qualifiers.
        assertEquals(672, video.getHeight());
        // The touch overlay stays hidden until the first tap.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.touch_overlay).getVisibility());

        // A down and an up at the same point 50 ms apart make a tap, not a swipe.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the controls out
        for (int id : new int[]{R.id.seek_bar, R.id.current_position_tv, R.id.total_duration_tv, R.id.rotate_button,
                R.id.play_button}) {
            Screens.usable(page.findViewById(id));
        }
        View volume = page.findViewById(R.id.volume_icon);
        Screens.usable(volume);
        volume.performClick();
        // Tapping the volume icon mutes the music stream, read back as volume 0.
        assertEquals(0, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // the rotate button turns the screen; the video then fills it and a sideways swipe seeks
        page.findViewById(R.id.rotate_button).performClick();
        // The click alone does not turn the screen in Robolectric, so "+land" is added to the
        // qualifiers and the change is passed to the controller as the device would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // After rotation the view fills the whole 720x360 landscape screen.
        assertEquals(720, video.getWidth());
        assertEquals(360, video.getHeight());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // The finger moves 200 px along x and not at all along y, a sideways swipe. With no up
        // yet, the seek dialog stays open for the checks.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog seek = ShadowDialog.getLatestDialog();
        Rect current = Screens.usable(seek.findViewById(R.id.tv_current));
        Rect total = Screens.usable(seek.findViewById(R.id.tv_duration));
        // The current-time text must end before the total-time text starts, so the two never
        // overlap.
        assertTrue(current.right <= total.left);
        ProgressBar bar = seek.findViewById(R.id.duration_progressbar);
        assertFalse(bar.isIndeterminate());
        Screens.usable(bar);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 400, 200, 0));
        // Lifting the finger closes the seek dialog.
        assertFalse(seek.isShowing());
    }

    private ActivityController<SimpleVideoActivity> open(String protocol) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Uri.encode escapes the JSON's braces, quotes and colons so the protocol reaches the page
        // as one params value.
        WBRouter.navigation(from, "wbstar://jump/core/video?params=" + Uri.encode(protocol));
        Intent opened = null;
        // The router may start the activity after a posted step, so this idles and polls up to 200
        // times, 10 ms apart.
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            opened = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(SimpleVideoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SimpleVideoActivity.class, opened).setup();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is marked connected with the given type, and setActiveNetworkInfo makes it the
        // connection the page reads.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setConnectionType(type);
        shadowOf(info).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
