/*
 * Checks that LocationDataManager sends its nearby-towns request to whichever host is in force at
 * the moment of the call. Two local servers start; the first is set as the customer host through
 * preferences and receives the first request. The developer settings page is then used to switch
 * the customer address to the second server, and the same singleton's next request must reach the
 * second server's log.
 */
package com.dortefen.star.client.map.location.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.R;
import com.dortefen.star.client.center.personal.settings.WbuDevActivity;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** Nearby towns are asked of the host in force: one the developer page switches to at run time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationDataManagerTest {

    /**
     * Twenty 100 ms looper steps (2 s of simulated time), with short real sleeps so the request
     * thread can finish.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void nearbyTownsFollowAHostSwitchedAtRunTime() throws Exception {
        // Both servers start on free ports; the finally block stops them even when an assertion
        // fails.
        AppServer first = AppServer.start(0);
        AppServer second = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, first.baseUrl());
            new InitServerEnvTask().call();
            NetClientHolder.setDelegate(new RetrofitProvider());
            // The coordinates are passed longitude first, matching the 116.76/39.92 fix used by
            // the other tests.
            LocationDataManager.getInstance().fetchLocationList("116.76", "39.92");
            settle();
            assertTrue(first.requestLog().toString(), first.requestLog().stream().anyMatch(r -> r.startsWith("GET /position/nearest/areas")));

            // The address is typed before the radio buttons change; checking the test button first
            // makes the customer button really change state, so its checked-change listener runs
            // even if the customer host was already selected.
            WbuDevActivity dev = Robolectric.buildActivity(WbuDevActivity.class).setup().get();
            ((EditText) dev.findViewById(R.id.edi_customer_address)).setText(second.baseUrl());
            ((RadioButton) dev.findViewById(R.id.rb_env_test)).setChecked(true);
            ((RadioButton) dev.findViewById(R.id.rb_env_customer)).setChecked(true);
            // Same singleton and same point as before; only the host has changed in between.
            LocationDataManager.getInstance().fetchLocationList("116.76", "39.92");
            settle();
            assertTrue(second.requestLog().toString(), second.requestLog().stream().anyMatch(r -> r.startsWith("GET /position/nearest/areas")));
        } finally {
            first.stop();
            second.stop();
        }
    }
}
