/*
 * Opens a resume page and sends it picker actions through HybridPageTest's send, following each
 * into the screen it starts for a result. That screen must be the named class, be declared in the
 * manifest, show the page's default_value as the checked row and the picker's own title in its
 * title bar. After a row is tapped or back is pressed, the picker's result goes back to the page,
 * and the last script its WebView evaluated is the callback call each test compares. The choose
 * helper carries this whole round trip; the @Before method sets up the application state first.
 */
package com.dortefen.activity.personal.choose;

import static com.dortefen.hybird.HybridPageTest.open;
import static com.dortefen.hybird.HybridPageTest.send;
import static com.dortefen.hybird.HybridPageTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pickers a page's form opens by class name (home town, area, job, industry): sent as a page sends them, each
 * opens its screen with the page's current value checked, and the row a user taps comes back to the page through
 * the action's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class PersonalChooseTest {
    private static final String PAGE = "https://m.portal.example/resume.html";
    private Application app;
    /**
     * JUnit makes a new instance for each test, so page starts null in every test; choose opens it
     * on first use and reuses it for later calls in the same test.
     */
    private Activity page;

    @Before
    public void startTasks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
    }

    /**
     * Sends the action from a page, opens the screen it starts (as the manifest declares it), checks the checked
     * row and the app's title bar with the picker's title, taps the row named (the title bar's back when null) and
     * returns what the page's callback was called with.
     */
    private String choose(String action, String params, String screen, String checked, String row) throws Exception {
        // Reusing the page lets two choose calls in one test go through the same WebView, whose
        // last evaluated script is read at the end.
        page = page == null ? open(PAGE) : page;
        WebView web = webView(page);
        send(web, action, params);
        // Pops the next activity the page started for a result; its intent is also what
        // receiveResult is given below to match the request.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(screen, started.intent.getComponent().getClassName());
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(started.intent, 0));
        // Builds the picker from the very intent the page sent, so the action's extras reach the
        // screen as they would on a device.
        Activity picker = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), started.intent).setup().get();
        ListView list = picker.findViewById(app.getResources().getIdentifier("list", "id", app.getPackageName()));
        // At most 250 rounds of 20 ms, about five seconds, idling the main looper so a background
        // load can post its adapter; the loop stops as soon as an adapter is set.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) { // the cities are read in the background
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        android.widget.TextView title = picker.findViewById(app.getResources().getIdentifier("title", "id", app.getPackageName()));
        com.dortefen.Screens.usable(title);
        // Each screen passed to choose must extend PersonalChooseListActivity; its titleText is
        // what the title bar has to show.
        assertEquals(((PersonalChooseListActivity) picker).titleText(), title.getText().toString());
        android.view.View back = picker.findViewById(app.getResources().getIdentifier("top_titlebar_left_btn", "id", app.getPackageName()));
        com.dortefen.Screens.usable(back);
        // No checked row (a position below zero) compares as null; otherwise the item at the
        // checked position must equal the expected name, such as "唐山" for the default hometownName
        // 唐山.
        assertEquals(checked, list.getCheckedItemPosition() < 0 ? null : list.getItemAtPosition(list.getCheckedItemPosition()));
        if (row == null) {
            back.performClick();
        } else {
            int at = 0;
            // The named row must be in the list: positions are walked from 0 until an item equals
            // it.
            while (!row.equals(list.getItemAtPosition(at))) {
                at++;
            }
            // The click is delivered without a row view, with the position also passed as the row
            // id.
            list.performItemClick(null, at, at);
        }
        // Both a row tap and back must finish the picker on their own before its result is handed
        // on.
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and data into the page, as the system would after the
        // picker closes; the idle that follows lets the page evaluate the callback script.
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void homeTownIsPickedFromTheCitiesAndBackSendsNone() throws Exception {
        // isNew true must start PersonalChooseCityActivity; the replace below sets it false, which
        // must start PersonalChooseCityOldActivity with the same default town checked.
        String pick = "{\"callback\":\"onTown\",\"isNew\":true,\"default_value\":[{\"hometownId\":\"130200\",\"hometownName\":\"唐山\"}]}";
        assertEquals("javascript:onTown({\"state\":\"0\",\"data\":[{\"hometownId\":\"130300\",\"hometownName\":\"秦皇岛\"}]})",
                choose("city_picker", pick, PersonalChooseCityActivity.class.getName(), "唐山", "秦皇岛"));
        // Leaving by back returns only state "1", while a tapped row returns state "0" with the
        // row's id and name.
        assertEquals("javascript:onTown({\"state\":\"1\"})", choose("city_picker", pick.replace("true", "false"),
                PersonalChooseCityOldActivity.class.getName(), "唐山", null));
    }

    @Test
    public void areaIsPickedFromTheCities() throws Exception {
        // Unlike the home town, whose data is an array of one entry, the area comes back as a
        // single object.
        assertEquals("javascript:onArea({\"state\":\"0\",\"data\":{\"locationId\":\"131000\",\"locationName\":\"廊坊\"}})",
                choose("info_area_picker", "{\"callback\":\"onArea\",\"default_value\":[{\"locationId\":\"110100\",\"locationName\":\"北京\"}]}",
                        PersonalChooseAreaActivity.class.getName(), "北京", "廊坊"));
    }

    @Test
    public void jobIsPickedWithItsId() throws Exception {
        // The profession joins an id and a name with "|": the default "5|司机" is checked under its
        // name 司机, and tapping 厨师 returns "6|厨师".
        assertEquals("javascript:onJob({\"state\":\"0\",\"data\":{\"profession\":\"6|厨师\"}})",
                choose("info_job_picker", "{\"callback\":\"onJob\",\"default_value\":[{\"profession\":\"5|司机\"}]}",
                        PersonalChooseJobActivity.class.getName(), "司机", "厨师"));
    }

    @Test
    public void industryIsPicked() throws Exception {
        // The industry is a bare name: the default 物流 is checked and 餐饮 comes back unchanged.
        assertEquals("javascript:onTrade({\"state\":\"0\",\"data\":{\"business\":\"餐饮\"}})",
                choose("info_industry_picker", "{\"callback\":\"onTrade\",\"default_value\":[{\"business\":\"物流\"}]}",
                        PersonalChooseTradeActivity.class.getName(), "物流", "餐饮"));
    }
}
