/*
 * Opens TestVideoListActivity on wifi and checks that it lists twenty rows, that the first row's
 * play button plays, pauses and plays again, and that scrolling to the last row stops that row's
 * player. Setup is inline since this is the only test. Wifi is set as the active network before
 * the activity is built, so the page sees it from its first lifecycle step. The main looper is
 * idled after each step that starts playback, because playback begins from a posted task.
 */
package com.dortefen.zenvelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.widget.ListVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The list playback test screen: twenty rows, one plays at a time, released when scrolled away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class TestVideoListActivityTest {

    @Test
    public void aTappedRowPlaysPausesAndIsReleasedWhenScrolledAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ActivityController<TestVideoListActivity> controller = Robolectric.buildActivity(TestVideoListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.video_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getCount());

        ListVideoView row = (ListVideoView) list.getChildAt(0).findViewById(R.id.lvVideo);
        // Each row's video view is laid out 200 px tall at 360x720 dp.
        assertEquals(200, row.getHeight());
        Screens.usable(row.findViewById(R.id.play_button));
        row.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((WPlayerVideoView) row.findViewById(R.id.video_view)).isPlaying());
        row.findViewById(R.id.play_button).performClick();
        // Pausing takes effect at once, so no idle is needed before this check.
        assertFalse(((WPlayerVideoView) row.findViewById(R.id.video_view)).isPlaying());
        row.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's own isVideoPlaying is checked here, as it is the state that scrolling away
        // must clear.
        assertTrue(row.isVideoPlaying());

        // Selecting position 19 scrolls the first row off the screen. The test keeps its reference
        // to that row's view to check it afterwards.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the list really scrolled before checking that the first row stopped.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertFalse(row.isVideoPlaying());
        assertFalse(((WPlayerVideoView) row.findViewById(R.id.video_view)).isPlaying());
        // The activity is taken through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
