/*
 * Sets the application holder and runs the three launch tasks, then opens a hybrid page. It calls
 * the page's JavaScript interface named "stub" with a detailmap action, as the page itself would.
 * The activity that action starts is then built from its intent. Its title, the map's camera
 * target and its first on-screen marker must carry the action's title, lat/lon and VillageName.
 */
package com.dortefen.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.activity.webactivity.LinkPages;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The frame page's detailmap action: the map detail shows the page's point, marked with the place's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class MapDetailAcyivityTest {

    @Test
    public void detailMapShowsThePagesPointOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The holder is set before the launch tasks are called; PersonalChooseTest sets them up in
        // the same order.
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        Activity page = LinkPages.openLink(app, "{\"url\":\"https://m.portal.example/detail.html\",\"title\":\"Flat\"}");
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        Object stub = shadowOf(web).getJavascriptInterface("stub");
        // getMethod finds only public methods; setAccessible lets the reflective call go through
        // even when the interface object's class is not accessible from this package.
        Method call = stub.getClass().getMethod("jsCallMethod", String.class);
        call.setAccessible(true);
        // The coordinates travel as JSON strings and are read back as doubles below: "39.9537"
        // must end up as a camera latitude of 39.9537.
        call.invoke(stub, "{\"action\":\"detailmap\",\"lat\":\"39.9537\",\"lon\":\"116.8196\",\"title\":\"燕郊两居室\","
                + "\"VillageName\":\"燕郊花园\"}");
        // Runs the work posted to the main looper, so the activity the action starts is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // resolveActivity returns null when no manifest entry matches the intent, so this fails if
        // the map detail screen is not declared.
        assertNotNull("the manifest has the map detail", app.getPackageManager().resolveActivity(intent, 0));
        Activity detail = Robolectric.buildActivity(MapDetailAcyivity.class, intent).setup().get();
        // A second idle lets work that the map detail posts during setup finish before its views
        // and map are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("燕郊两居室", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        AMap map = ((MapView) detail.findViewById(R.id.map_detail_view)).getMap();
        assertEquals(39.9537, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(116.8196, map.getCameraPosition().target.longitude, 1e-4);
        // get(0) requires at least one marker on screen; the first one must carry VillageName as
        // its title, not the action's title.
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals("燕郊花园", marker.getTitle());
        // The marker's latitude is held to 1e-6, a hundredth of the 1e-4 tolerance used for the
        // camera target.
        assertEquals(39.9537, marker.getPosition().latitude, 1e-6);
    }
}
