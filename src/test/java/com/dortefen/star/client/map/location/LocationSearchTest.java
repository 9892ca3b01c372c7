/*
 * Builds the town page directly, with no home screen, against a local AppServer, with the action
 * log enabled and its file deleted so only this test's events appear in it. The test waits for the
 * page's dictionary version request, then types keywords through search() and compares the result
 * rows, and checks that no server search request was made. It then taps a result, reads the picked
 * LocationBean from the page's result and finally scans the action log file for the search and
 * click events.
 */
package com.dortefen.star.client.map.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.actionlog.utils.ActionLogPaths;
import com.dortefen.star.client.R;
import com.dortefen.star.client.launch.task.ActionLogTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.map.location.adapter.LocationSearchAdapter;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.utils.VirtualLocationStore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * Jobs 31, 33 and 35: the town page brings its town dictionary up to the server's version, and a keyword typed in its
 * search box is answered from that dictionary (Chinese, initials), nearest first by the distance() extension;
 * what the user does there is written to the action log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LocationSearchTest {
    private AppServer server;
    /**
     * Assigned by the test; tearDown drives it through pause, stop and destroy so the page ends
     * before the server stops.
     */
    private ActivityController<LocationActivity> town;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        NetClientHolder.setDelegate(new RetrofitProvider());
        new InitRxDataManagerStorageTask().call();
        new ActionLogTask().call();
        // Deleting the log here means the file read at the end holds only events written during
        // this test.
        ActionLogPaths.getLogFile().delete();
    }

    @After
    public void tearDown() {
        town.pause().stop().destroy();
        server.stop();
    }

    /**
     * Thirty 100 ms looper steps (3 s of simulated time), with a 20 ms real sleep each, so the
     * dictionary download can finish and post back.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The result rows: the first ones on screen, all of them in the list's adapter. */
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        if (list.getChildCount() > 0) {
            TextView name = list.getChildAt(0).findViewById(R.id.name);
            TextView sub = list.getChildAt(0).findViewById(R.id.sub_name);
            rows.add(name.getText() + " " + sub.getText());
        }
        LocationSearchAdapter results = (LocationSearchAdapter) list.getAdapter();
        for (int i = 1; i < results.getItemCount(); i++) {
            rows.add(results.getItem(i).getName() + " " + results.getItem(i).getSubName());
        }
        return rows;
    }

    private static List<String> search(LocationActivity page, String keyword) throws InterruptedException {
        EditText box = page.findViewById(R.id.edt_search);
        // Focus comes first so the page is in its search state when the text arrives.
        box.requestFocus();
        box.setText(keyword);
        settle();
        return shown(page.findViewById(R.id.result_list));
    }

    @Test
    public void keywordsAreAnsweredFromTheUpdatedTownDictionary() throws Exception {
        // The map's frames then run only when the looper's clock is advanced.
        ShadowChoreographer.setPaused(true);
        town = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity page = town.get();
        settle();
        // The page must ask for the dictionary increment on start; the log is the failure message.
        assertTrue(server.requestLog().toString(),
                server.requestLog().stream().anyMatch(r -> r.contains("/position/talent/increment/data?dicVersion=")));

        // One keyword is in Chinese characters and the next is made of initials.
        assertEquals(List.of("燕郊镇 河北省-廊坊市-三河市"), search(page, "燕郊"));
        assertEquals(List.of("宋庄镇 北京市-北京市-通州区"), search(page, "szz"));
        // a town only the server's increment brought
        assertEquals(List.of("潞城镇 北京市-北京市-通州区"), search(page, "潞城"));
        // a closed town (status 0) and an unknown word find nothing
        assertEquals(List.of(), search(page, "台湖"));
        assertEquals(List.of(), search(page, "qqq"));
        // initials first, then the rest by distance from the device (here near 皇庄镇)
        VirtualLocationStore.saveRealLat("40.02");
        VirtualLocationStore.saveRealLon("117.01");
        assertEquals(List.of("宋庄镇 北京市-北京市-通州区", "皇庄镇 河北省-廊坊市-三河市", "张家湾镇 北京市-北京市-通州区"),
                search(page, "zz"));
        // No server search path was called, so every answer above came from the local dictionary.
        assertFalse(server.requestLog().toString(),
                server.requestLog().stream().anyMatch(r -> r.contains("/position/talent/search")));

        // The same RecyclerView instance holds the rows of each new search, so it can be fetched
        // before searching.
        RecyclerView list = page.findViewById(R.id.result_list);
        search(page, "燕郊");
        list.getChildAt(0).performClick();
        settle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LocationBean picked = (LocationBean) shadowOf(page).getResultIntent().getSerializableExtra("key_location_bean");
        // The code must be that of the town tapped, not of a row shown earlier.
        assertEquals("131082101", picked.getCode());

        // the page's statistics reach the action log
        String log = new String(Files.readAllBytes(ActionLogPaths.getLogFile().toPath()), StandardCharsets.UTF_8);
        // Only the "szz" search is matched, as the seventh entry of params after six empty ones.
        assertTrue(log, log.contains("\"searchword\",\"cate\":\"-\",\"params\":[\"\",\"\",\"\",\"\",\"\",\"\",\"szz\"]"));
        assertTrue(log, log.contains("\"searchresultclick\"") && log.contains("燕郊镇"));
    }
}
