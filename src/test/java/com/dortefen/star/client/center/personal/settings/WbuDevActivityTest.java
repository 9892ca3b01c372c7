/*
 * Drives the developer page's log, WebView-debug and devtools controls and checks that each one
 * reaches the shared state the rest of the app reads. It also checks that a host switched on that
 * page reaches the album's upload path and the wallet domain at once. Log output is checked
 * through Robolectric's captured log, WebView debug through HybridManager and saved preferences,
 * and opened pages through recorded intents. The first test restores the log radio in a finally
 * block, so logging is turned off again even when an assertion fails.
 */
package com.dortefen.star.client.center.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.EnvironmentConfig;
import com.dortefen.ServerUrls;
import com.dortefen.album.AlbumExtraKeys;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.PicFlowData;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.star.client.R;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Job 27 beyond the host switch (SettingsPagesTest): the log, WebView debug and H5 devtools jobs reach the app, and a switched host reaches uploads and API domains. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WbuDevActivityTest {

    /**
     * Sends a down and an up event at the same time and at point (1,1) instead of calling
     * performClick, so a view that reacts to touch events rather than to a click listener still
     * toggles.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static boolean logged(String text) {
        // Matches on the exact log message across everything captured so far, so a message that
        // only contains the text does not count.
        return ShadowLog.getLogs().stream().anyMatch(l -> text.equals(l.msg));
    }

    @Test
    public void logAndWebViewDebugSwitchesReachTheAppAndDevtoolsOpenAsAWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        PreferenceHelper.saveBoolean(app, WbuDevActivity.ISOPENLOG, true); // chosen on an earlier visit
        // Built without an intent, as the page needs no extras to open.
        WbuDevActivity dev = Robolectric.buildActivity(WbuDevActivity.class).setup().get();
        try {
            // the saved log choice is applied again on open: the app's log goes to logcat
            LOGGER.d("dev", "log on", null);
            assertTrue(logged("log on"));

            // WebView debug: the hybrid config the web pages read follows the switch, and the choice is saved
            View label = ((ViewGroup) dev.findViewById(R.id.sbStatus).getParent()).getChildAt(0);
            assertEquals("the switch's word", "WebView debug", ((TextView) label).getText().toString());
            // Debug starts off, so the first tap must turn it on and the second must turn it off
            // again.
            assertFalse(HybridManager.getInstance().isDebugEnabled());
            tap(dev.findViewById(R.id.sbStatus));
            assertTrue(HybridManager.getInstance().isDebugEnabled());
            // The default of false means this passes only if true was really stored.
            assertTrue(PreferenceHelper.getBoolean(app, WbuDevActivity.IS_WEBVIEW_DEBUG, false));
            tap(dev.findViewById(R.id.sbStatus));
            assertFalse(HybridManager.getInstance().isDebugEnabled());

            // H5 devtools: the tool list opens in the app's web page
            dev.findViewById(R.id.btn_open_h5).performClick();
            Intent page = null;
            // Up to 200 rounds of 10 ms, about 2 s of real time, before giving up.
            for (int i = 0; i < 200 && page == null; i++) { // the router's interceptors run on a thread
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                page = shadowOf(dev).getNextStartedActivity();
            }
            assertNotNull("devtools opened nothing", page);
            assertEquals("com.dortefen.hybird.TownHybirdWebActivity", page.getComponent().getClassName());
            // The target URL is searched for in the extras' string form, so the test does not
            // depend on which extra key carries it.
            assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("http://devtools.example/sdk/list.html"));
        } finally {
            ((RadioButton) dev.findViewById(R.id.rbCloseLog)).setChecked(true);
        }
        // Runs after the finally block has checked the close-log radio, so this message must not
        // reach the captured log.
        LOGGER.d("dev", "log off", null);
        assertFalse(logged("log off"));
        // A default of true makes this fail unless false was actually saved.
        assertFalse(PreferenceHelper.getBoolean(app, WbuDevActivity.ISOPENLOG, true));
    }

    @Test
    public void pictureUploadFollowsAHostSwitchedWithoutRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The storage read permission is granted first, so the album request does not depend on a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, WbuDevActivity.HOST_TYPE_CUSTOMER);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, "http://first.test/");
        // The server environment is loaded from the first custom host saved just above.
        new InitServerEnvTask().call();
        Activity form = Robolectric.setupActivity(Activity.class);
        AlbumUtils.requestAddImage(form, 1, new PicFlowData(), new ArrayList<>());
        // The upload path is the custom host followed by post/uploadPic, so the first host gives
        // its own address plus that path.
        assertEquals("http://first.test/post/uploadPic",
                shadowOf(form).getNextStartedActivity().getStringExtra(AlbumExtraKeys.EXTRA_IMAGE_UPLOAD_SERVER_PATH));

        // the developer page switches the host at run time (its toast asks for no restart)
        WbuDevActivity dev = Robolectric.buildActivity(WbuDevActivity.class).setup().get();
        ((EditText) dev.findViewById(R.id.edi_customer_address)).setText("http://second.test/");
        ((RadioButton) dev.findViewById(R.id.rb_env_test)).setChecked(true);
        ((RadioButton) dev.findViewById(R.id.rb_env_customer)).setChecked(true);
        // The same form asks again after the switch with no new start-up task run, so the second
        // host's path can come only from the developer page's change applied at run time.
        AlbumUtils.requestAddImage(form, 1, new PicFlowData(), new ArrayList<>());
        assertEquals("http://second.test/post/uploadPic",
                shadowOf(form).getNextStartedActivity().getStringExtra(AlbumExtraKeys.EXTRA_IMAGE_UPLOAD_SERVER_PATH));
        assertEquals("http://second.test/", EnvironmentConfig.walletDomain); // what the wallet requests read
    }
}
