/*
 * Opens the settings page and the developer page through the router without a server or a sign-in,
 * then drives their controls. The route helper holds the polling that the router's thread hop
 * needs. The host-switch test reads back both the saved preferences and the live URL field, so it
 * proves the switch applies without a restart.
 */
package com.dortefen.star.client.center.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.R;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27-28: the settings page (/star/setting) leads to the about page; developer options switch the server host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsPagesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Only the router is set up, so neither test signs in; the settings page is therefore in
        // its signed-out state.
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitWBRouterTask().call();
    }

    /** The routed screen: interceptors run on a worker thread, the start comes back on the main thread. */
    private Intent route(Activity from, String path) throws InterruptedException {
        WBRouter.navigation(from, path);
        Intent started = null;
        // At most 200 rounds of 10 ms: about 2 s of real time before the assertion below reports
        // the path that started nothing.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(path + " started nothing", started);
        return started;
    }

    @Test
    public void settingsPageOpensAbout() throws Exception {
        Intent settings = route(Robolectric.setupActivity(Activity.class), "/star/setting");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, settings).setup().get();
        assertEquals(View.GONE, more.findViewById(R.id.more_logout).getVisibility());
        more.findViewById(R.id.more_about).performClick();
        Intent about = null;
        // The about entry may also go through the router, so its start is polled in the same way
        // as the route helper.
        for (int i = 0; i < 200 && about == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            about = shadowOf(more).getNextStartedActivity();
        }
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void customHostIsSavedAndAnEmptyOneRefused() throws Exception {
        Intent dev = route(Robolectric.setupActivity(Activity.class), "/star/WbuDevActivity");
        WbuDevActivity page = Robolectric.buildActivity(WbuDevActivity.class, dev).setup().get();

        ((RadioButton) page.findViewById(R.id.rb_env_customer)).setChecked(true);
        // With the custom-address box still empty, choosing the custom host is refused with a
        // toast, and the saved type stays HOST_TYPE_FORMAL, the value read back when nothing else
        // has been stored.
        assertEquals("请先指定自定义Host!", ShadowToast.getTextOfLatestToast());
        // Checks that the refused choice did not overwrite the stored host type.
        assertEquals(WbuDevActivity.HOST_TYPE_FORMAL, PreferenceHelper.getInt(app, ServerUrls.HOST_TYPE));

        ((EditText) page.findViewById(R.id.edi_customer_address)).setText("http://127.0.0.1:8123/");
        ((RadioButton) page.findViewById(R.id.rb_env_test)).setChecked(true);
        ((RadioButton) page.findViewById(R.id.rb_env_customer)).setChecked(true);
        // The test radio is checked first so that the custom radio goes from unchecked to checked
        // again; setChecked(true) on a button that is already checked fires no change listener, so
        // the switch would not run.
        assertEquals(WbuDevActivity.HOST_TYPE_CUSTOMER, PreferenceHelper.getInt(app, ServerUrls.HOST_TYPE));
        assertEquals("http://127.0.0.1:8123/", PreferenceHelper.getString(app, ServerUrls.HOST_CUSTOMER_ADDRESS));
        // The live default URL field already holds the new address, with no restart in between.
        assertEquals("http://127.0.0.1:8123/", ServerUrls.defaultTalentUrl);
    }
}
