/*
 * Drives the town page the way a user reaches it from the home screen, against a local AppServer.
 * setUp points the app's customer host at that server, runs the launch tasks, grants location
 * permissions and feeds a GPS fix before the map task starts. townPageFromHome opens the home
 * through a wbstar jump link, taps its town field and builds LocationActivity from the intent the
 * home started for a result. The test checks what is visible before and during a search, then taps
 * the first nearby row and hands the page's result back to the home. Time moves only through
 * settle(), which advances the paused main looper.
 */
package com.dortefen.star.client.map.location;

import static com.dortefen.Screens.shown;
import static com.dortefen.Screens.usable;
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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.star.client.R;
import com.dortefen.star.client.center.StarCenterActivity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.GDMapTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;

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

/**
 * Job 29 (with 30): the home's town opens the town page (/star/areaSelect), whose search box and nearby list the
 * user can see and use; a nearby town picked becomes the home's town (the nationwide picker: LocationSelectTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LocationActivityTest {
    /**
     * Started on port 0 so the system picks a free port; each test gets its own server, stopped in
     * tearDown, whose request log is checked at the end.
     */
    private AppServer server;
    private Application app;
    /**
     * Set by townPageFromHome and read by assertHomeShowsThePick, so the page must be opened
     * through that helper first.
     */
    private StarCenterActivity home;
    /**
     * Kept because receiveResult needs the very intent the home started to route the result back
     * to it.
     */
    private Intent townPage;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Both preferences are saved before InitServerEnvTask runs, so the server environment it
        // sets up sees the local server's address.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // Points native library lookup at the JVM's library path so that launch tasks which load
        // native code find the libraries built for the host.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        new AppCommonInfoTask().call();
        new ImagesTask().call();
        new InitServerEnvTask().call();
        // The network delegate is installed before any page is opened, so every request the pages
        // make goes through RetrofitProvider.
        NetClientHolder.setDelegate(new RetrofitProvider());
        new InitWBRouterTask().call();
        // Without these grants the page could not read the simulated fix below.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.76);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is delivered before GDMapTask runs, so the map and the nearby list have a
        // position to start from.
        shadowOf(manager).simulateLocation(fix);
        new GDMapTask().call();
        // frames only on the clock: the map view asks for a new layout on every frame
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Thirty rounds of 100 ms looper time give 3 s of simulated time; each 25 ms real sleep lets
     * work on other threads finish and post back to the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** The town page as the home's town opens it. */
    private LocationActivity townPageFromHome() throws InterruptedException {
        // The params JSON is URL-encoded because it sits inside the query string; the router only
        // records the start, so the next lines build the activity themselves.
        TransferHandler.jump(app, "wbstar://jump/star/main?params=" + Uri.encode("{\"tab\":\"home\"}"));
        settle();
        // Building from the recorded intent passes the jump's extras, such as the home tab, to the
        // activity.
        home = Robolectric.buildActivity(StarCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        View town = home.findViewById(R.id.star_town_selected);
        usable(town);
        town.performClick();
        settle();
        // The tap must start LocationActivity for a result; checking the class name fails early if
        // the town field leads anywhere else.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());
        townPage = asked.intent;
        // The page is built from the same intent, so whatever extras the home put in reach it.
        LocationActivity page = Robolectric.buildActivity(LocationActivity.class, townPage).setup().get();
        settle();
        return page;
    }

    /** The pick ends the page and the home shows the town it was handed. */
    private void assertHomeShowsThePick(LocationActivity page) throws InterruptedException {
        assertTrue(page.isFinishing());
        ShadowActivity result = shadowOf(page);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent back = result.getResultIntent();
        // The default is false, so a result without this extra fails the check.
        assertTrue(back.getBooleanExtra("location_is_have", false));
        assertNotNull(back.getSerializableExtra("key_location_bean"));
        // Plays the result back as onActivityResult would; Robolectric matches the intent to find
        // the request code the home used.
        shadowOf(home).receiveResult(townPage, Activity.RESULT_OK, back);
        settle();
        String town = back.getStringExtra("location_city_name");
        // Without this check an empty name on both sides would pass the equality below.
        assertFalse(town.isEmpty());
        assertEquals(town, ((TextView) home.findViewById(R.id.star_town_selected)).getText().toString());
    }

    @Test
    public void searchPanelAndNearbyListShowAndANearbyPickReachesHome() throws Exception {
        LocationActivity page = townPageFromHome();
        View root = page.getWindow().getDecorView();
        // before a search: the map's bar and relocate, the box, the way out, the sheet's toggle, the located town, the
        // tabs and the nearby rows, none covered; no cancel or clear
        usable(shown(root, "使用当前位置"));
        usable(page.findViewById(R.id.locate_btn));
        usable(page.findViewById(R.id.edt_search));
        usable(shown(root, "附近地区"));
        usable(page.findViewById(R.id.tv_history_item));
        usable(shown(root, "暂不切换"));
        assertNotNull(shown(root, "全国"));
        // None of the search state's views may show before the box is used.
        assertFalse(page.findViewById(R.id.search_cancel).isShown());
        assertFalse(page.findViewById(R.id.clear_btn).isShown());
        assertFalse(page.findViewById(R.id.searchContainer).isShown());

        // searching: cancel, the recommended towns under their title, then the answer to a keyword with its clear
        EditText box = page.findViewById(R.id.edt_search);
        // Focus alone opens the search state, with cancel and the recommended towns, before any
        // text is typed.
        box.requestFocus();
        settle();
        usable(shown(root, "取消"));
        usable(shown(root, "推荐乡镇"));
        usable(shown(root, "三河市燕郊镇"));
        // A keyword brings up the clear button and at least one laid-out result row.
        box.setText("燕郊");
        settle();
        usable(page.findViewById(R.id.clear_btn));
        usable(((RecyclerView) page.findViewById(R.id.result_list)).getChildAt(0));
        // Cancelling closes the search panel, so the nearby list below is what the next tap
        // reaches.
        page.findViewById(R.id.search_cancel).performClick();
        settle();
        assertFalse(page.findViewById(R.id.searchContainer).isShown());

        View nearby = ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0);
        usable(nearby);
        nearby.performClick();
        settle();
        assertHomeShowsThePick(page);
        // The request log is the failure message; any path containing /position/ shows the page
        // asked the server for towns.
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(r -> r.contains("/position/")));
    }
}
