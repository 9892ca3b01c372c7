/*
 * Checks LiveEndingFragment's duration format for a live of one hour, two minutes and five
 * seconds: the application is prepared as in the activity tests, the fragment is hosted in a bare
 * FragmentActivity with the duration in its arguments, and the rendered text is read back.
 */
package com.dortefen.live.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.ApplicationHolder;
import com.dortefen.live.R;
import com.dortefen.star.client.launch.task.ImagesTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ending screen shows hours once a live runs past one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveEndingFragmentTest {

    @Test
    public void liveOverAnHourShowsHoursMinutesSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        // Run once the folder above exists and before the fragment is shown.
        new ImagesTask().call();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveEndingFragment ending = new LiveEndingFragment();
        Bundle args = new Bundle();
        // The argument is in milliseconds: 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s,
        // so the text should read 01:02:05.
        args.putLong("total_live_time", 3_725_000L);
        ending.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ending).commitNow();

        assertEquals("01:02:05", ((TextView) ending.getView().findViewById(R.id.duration)).getText().toString());
    }
}
