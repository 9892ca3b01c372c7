package com.dortefen.star.client.map.location;

import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.R;
import com.dortefen.star.client.center.StarCenterActivity;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.utils.VirtualLocationStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.AppServer;

/**
 * Jobs 29 (first run) and 32: on a first start the town page is opened with isFirst; the nationwide picker walks
 * province, city, county and town from the bundled dictionary, each row on screen and uncovered, and the town
 * picked is saved and the home screen opened on it. Leaving without a pick opens the home screen too, with nothing chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LocationSelectTest {
    private Application app;
    private AppServer server;
    private ActivityController<LocationActivity> town;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // the home's pictures (Fresco, with the build's native stand-ins)
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        new ImagesTask().call();
        new InitServerEnvTask().call();
        NetClientHolder.setDelegate(new RetrofitProvider());
        new InitWBRouterTask().call();
        // the map's frames only on the clock
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        town.pause().stop().destroy();
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The view on screen with this text (not on a page turned away); with rowsOnly, only one in a list row. */
    private static View find(View v, String text, boolean rowsOnly) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (!rowsOnly || inList(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, rowsOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean inList(View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof RecyclerView) {
                return true;
            }
        }
        return false;
    }

    /** Taps the list row, or else the tab, that shows this text (the located town's header may show it too). */
    public static void tap(Activity page, String text) throws InterruptedException {
        View v = find(page.getWindow().getDecorView(), text, true);
        if (v == null) {
            v = find(page.getWindow().getDecorView(), text, false);
        }
        assertNotNull(text + " not shown", v);
        if (inList(v)) {
            usable(v);
        }
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
        // a device draws frames all along: the pickers' pagers turn their page while they are drawn
        View root = page.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            root.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }
    }

    private LocationActivity firstRunTownPage() throws InterruptedException {
        Intent first = new Intent(app, LocationActivity.class).putExtra("isFirst", true);
        town = Robolectric.buildActivity(LocationActivity.class, first).setup();
        LocationActivity page = town.get();
        settle();
        return page;
    }

    @Test
    public void pickingATownLevelByLevelSavesItAndOpensHome() throws Exception {
        LocationActivity page = firstRunTownPage();
        tap(page, "全国");
        tap(page, "河北省");
        tap(page, "廊坊市");
        // the county list of a city opens with "all of the city"
        assertNotNull(find(page.getWindow().getDecorView(), "全市", true));
        tap(page, "三河市");
        tap(page, "燕郊镇");

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LocationBean picked = (LocationBean) shadowOf(page).getResultIntent().getSerializableExtra("key_location_bean");
        assertEquals("131082101", picked.getCode());
        assertEquals("131082101", VirtualLocationStore.getVirLocationId());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(StarCenterActivity.class.getName(), home.getComponent().getClassName());
        // the home it opens shows the town picked
        StarCenterActivity main = Robolectric.buildActivity(StarCenterActivity.class, home).setup().get();
        settle();
        assertEquals(picked.getTzShowArea(), ((TextView) main.findViewById(R.id.star_town_selected)).getText().toString());
    }

    @Test
    public void theWholeCountyEntryPicksTheCountyOnce() throws Exception {
        LocationActivity page = firstRunTownPage();
        tap(page, "全国");
        tap(page, "河北省");
        tap(page, "廊坊市");
        tap(page, "三河市");
        tap(page, "全县");

        assertTrue(page.isFinishing());
        assertEquals(StarCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheFirstRunPageOpensHomeWithNothingChosen() throws Exception {
        LocationActivity page = firstRunTownPage();
        page.onBackPressed();
        settle();

        assertTrue(page.isFinishing());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("location_is_have", true));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(StarCenterActivity.class.getName(), home.getComponent().getClassName());
    }
}
