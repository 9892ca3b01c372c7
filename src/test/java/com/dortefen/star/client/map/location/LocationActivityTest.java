package com.dortefen.star.client.map.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.AppServer;

/** Job 29 (with 30): /star/areaSelect opens the town page; a nearby town picked is returned to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LocationActivityTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        NetClientHolder.setDelegate(new RetrofitProvider());
        new InitWBRouterTask().call();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.76);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static View firstListItem(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0 && v.getGlobalVisibleRect(new Rect())) {
            return ((RecyclerView) v).getChildAt(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View item = firstListItem(((ViewGroup) v).getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingANearbyTownReturnsIt() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        WBRouter.navigation(caller, new RoutePacket("/star/areaSelect").setRequestCode(0x111));
        settle();
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0x111, asked.requestCode);

        // frames only on the clock: the map view asks for a new layout on every frame
        ShadowChoreographer.setPaused(true);
        LocationActivity page = Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
        settle();
        View town = firstListItem(page.getWindow().getDecorView());
        assertNotNull("no town offered; server saw " + server.requestLog(), town);
        town.performClick();
        settle();

        assertTrue(page.isFinishing());
        ShadowActivity result = shadowOf(page);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent back = result.getResultIntent();
        assertTrue(back.getBooleanExtra("location_is_have", false));
        assertFalse(back.getStringExtra("location_city_name").isEmpty());
        assertNotNull(back.getSerializableExtra("key_location_bean"));
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(r -> r.contains("/position/")));
    }
}
