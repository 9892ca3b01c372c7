/*
 * Opens the map point picker at a fixed point with Geocoder shadowed by DeviceGeocoder, which
 * answers from a static list of two places built before each test. Picking a place from the nearby
 * list or from the search tips must finish the page with RESULT_OK and a JSON string under
 * "result", which the result helper parses. The choreographer is paused and settle advances the
 * looper clock, so layout and delayed search work run in step with the test.
 */
package com.dortefen.star.client.map.actionmap;

import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 34: the map point picker opened at a point shows the places around it, and finds places by a typed name (the
 * device's geocoder, here DeviceGeocoder); the place tapped is handed back to the opener as JSON under "result".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp", shadows = WBUMapActivityTest.DeviceGeocoder.class)
public class WBUMapActivityTest {

    /** The device's geocoder: a few places around 燕郊 by point, and by a part of their name. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and shared by every shadow instance, so the Before method clears it before adding
         * places.
         */
        static final List<Address> PLACES = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the picker uses it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and returns the first min(maxResults, size) places as a view
            // of the list; with two places and maxResults 5 both come back, and with maxResults 1
            // only the first does.
            return PLACES.subList(0, Math.min(maxResults, PLACES.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Keeps places whose feature name contains the trimmed query, up to maxResults; the
            // query 公园 matches one of the two places.
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) {
                if (a.getFeatureName().contains(name.trim()) && found.size() < maxResults) {
                    found.add(a);
                }
            }
            return found;
        }
    }

    private WBUMapActivity page;

    /**
     * The address line is the feature name with a fixed prefix, which is what the picker shows as
     * the address.
     */
    private static Address place(String name, double lat, double lon) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, "三河市" + name);
        a.setLocality("廊坊市");
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    private static void settle() throws InterruptedException {
        // 20 rounds of 100 ms simulated time with 50 ms real sleeps: 2 s simulated and about 1 s
        // real.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Before
    public void openAtAPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        DeviceGeocoder.PLACES.clear();
        DeviceGeocoder.PLACES.add(place("燕郊站", 39.9537, 116.8196));
        DeviceGeocoder.PLACES.add(place("燕郊公园", 39.9560, 116.8230));
        // With the choreographer paused, frame callbacks run only when settle advances the main
        // looper.
        ShadowChoreographer.setPaused(true);
        // The two numbers match the first place's longitude and latitude in that order.
        page = Robolectric.buildActivity(WBUMapActivity.class, WBUMapActivity.createIntent(app, 116.8196, 39.9537))
                .setup().get();
        settle();
    }

    private JSONObject result() throws Exception {
        // Checks that the page finished with RESULT_OK before parsing the "result" extra as JSON.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return new JSONObject(shadowOf(page).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void placeTappedNearThePointIsReturned() throws Exception {
        RecyclerView nearby = page.findViewById(R.id.rv_nearby);
        // Both places come back, since the shadow ignores the point and the list holds two.
        assertEquals(2, nearby.getAdapter().getItemCount());
        // The shown address is the first place's address line, the first entry the shadow returns
        // for the point.
        assertEquals("三河市燕郊站", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        // what the user sees before a search: back, the box with its hint, the address, the places, confirm
        usable(page.findViewById(R.id.ib_back));
        usable(page.findViewById(R.id.search_edit));
        assertEquals("搜索地点", ((TextView) page.findViewById(R.id.search_edit)).getHint().toString());
        assertFalse(page.findViewById(R.id.cancel).isShown() || page.findViewById(R.id.clear_text).isShown());
        assertFalse(page.findViewById(R.id.ll_loading).isShown());
        usable(page.findViewById(R.id.tv_address));
        usable(nearby.getChildAt(1));
        usable(page.findViewById(R.id.confirm));
        // The second row is the second place added, so its name must come back.
        nearby.getChildAt(1).performClick();

        JSONObject picked = result();
        assertEquals("燕郊公园", picked.getString("name"));
        // The returned status for a pick from the nearby list is 1.
        assertEquals(1, picked.getInt("status"));
    }

    @Test
    public void placeFoundByNameIsReturned() throws Exception {
        EditText box = page.findViewById(R.id.search_edit);
        // The box gets focus and settles before text is typed.
        box.requestFocus();
        settle();
        box.setText("公园");
        settle(); // past the 500 ms the box waits for typing to stop
        ListView tips = page.findViewById(R.id.listView);
        // Only the one place whose name contains the query is offered as a tip.
        assertEquals(1, tips.getAdapter().getCount());
        usable(page.findViewById(R.id.cancel));
        usable(page.findViewById(R.id.clear_text));
        usable(tips.getChildAt(0));
        assertFalse(page.findViewById(R.id.loadingView).isShown());
        tips.performItemClick(tips.getChildAt(0), 0, 0);

        JSONObject picked = result();
        assertEquals("燕郊公园", picked.getString("name"));
        // The latitude is compared within 1e-6, so it must be the value the place was created
        // with.
        assertEquals(39.956, picked.getDouble("lat"), 1e-6);
    }
}
