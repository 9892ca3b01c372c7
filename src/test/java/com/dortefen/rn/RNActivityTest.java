/*
 * Opens RNActivity under Robolectric in two ways: through TestRNEntranceActivity's form, and from
 * intents built by RNActivity.createIntent2 and WubaRNActivity.createIntent. The tests check the
 * title, the fragment, the error view and closing. The entrance form is reached by child index:
 * child 0 is the EditText that takes the protocol JSON and child 1 is the open button. Only the
 * first test starts a server and runs the environment tasks; the others need neither, and three of
 * them expect the error view.
 */
package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.activity.more.TestRNEntranceActivity;
import com.dortefen.rn.base.WubaRNActivity;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The older RN path: the developer entrance opens RNActivity, which shows the page in an RNCommonFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class RNActivityTest {

    @Test
    public void entranceOpensTheProtocolsPageWithItsTitleAndBackClosesIt() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();

            TestRNEntranceActivity entrance = Robolectric.buildActivity(TestRNEntranceActivity.class).setup().get();
            ViewGroup form = (ViewGroup) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
            Button open = (Button) form.getChildAt(1);
            // An empty field is refused with a toast, and no activity is started.
            open.performClick();
            assertEquals("请输入协议", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(entrance).getNextStartedActivity());

            ((EditText) form.getChildAt(0)).setText(
                    "{\"bundleid\":\"102\",\"title\":\"Town talk\",\"params\":{\"tradeid\":\"7\"}}");
            // With a valid protocol the same click starts RNActivity.
            open.performClick();
            Intent opened = shadowOf(entrance).getNextStartedActivity();
            assertEquals(RNActivity.class.getName(), opened.getComponent().getClassName());

            RNActivity page = Robolectric.buildActivity(RNActivity.class, opened).setup().get();
            // Runs the posted fragment transaction so the lookup below finds the fragment.
            shadowOf(Looper.getMainLooper()).idle();
            // The tag ends with the tradeid from the protocol's params: "7" gives
            // RN_FRAGMENT_TAG_7.
            RNCommonFragment fragment = (RNCommonFragment) page.getSupportFragmentManager()
                    .findFragmentByTag("RN_FRAGMENT_TAG_7");
            assertTrue(fragment != null && fragment.isAdded());
            assertEquals("Town talk", ((TextView) fragment.getView().findViewById(R.id.titlebar_title_tv)).getText().toString());

            page.onBackPressed();
            assertTrue(page.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aProtocolWithoutItsBundleShowsTheRetryPageUnderTheTitleBar() {
        TestRNEntranceActivity entrance = Robolectric.buildActivity(TestRNEntranceActivity.class).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("{\"title\":\"Town talk\"}");
        // A protocol with a title and no bundleid still starts the page; it then ends on the error
        // view.
        form.getChildAt(1).performClick();
        RNActivity page = Robolectric.buildActivity(RNActivity.class, shadowOf(entrance).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Screens.usable(page.findViewById(R.id.titlebar_back_ibtn));
        View error = page.findViewById(R.id.cl_rn_net_error);
        Screens.usable(error);
        ImageView picture = page.findViewById(R.id.cl_rn_net_error_img);
        // Measured in pixels after layout, at this screen's default density.
        assertEquals(96, Screens.usable(picture).height());
        assertTrue(picture.getDrawable() != null);
        // shown is given the error view and the retry text, and the view it returns must also be
        // usable.
        Screens.usable(Screens.shown(error, "加载失败，点击重试"));
        // Once the failure shows, the loading view is gone.
        assertEquals(View.GONE, page.findViewById(R.id.cl_rn_loading).getVisibility());
        // a tap loads the page again, which fails the same way
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the error view is visible again, because the second load fails too.
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void aPageThatAsksForNoBarHasNone() {
        // hideBar true in the protocol's params hides the title bar. The error view still shows,
        // since no bundle is named.
        RNActivity page = Robolectric.buildActivity(RNActivity.class, RNActivity.createIntent2(
                RuntimeEnvironment.getApplication(), "{\"title\":\"Town talk\",\"params\":{\"hideBar\":true}}", false, true))
                .setup().get();
        // Advances the clock by 100 ms so that work delayed during setup also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, page.findViewById(R.id.rn_title_bar).getVisibility());
        Screens.usable(page.findViewById(R.id.cl_rn_net_error));
    }

    @Test
    public void theBaseHostsIntentOpensAPage() throws Exception {
        Intent intent = WubaRNActivity.createIntent(RuntimeEnvironment.getApplication(), "{\"title\":\"Town talk\"}", false, true);
        // The class to build comes from the intent's component, so the test follows whichever
        // activity createIntent targets.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.usable(page.findViewById(R.id.cl_rn_net_error));
    }

    @Test
    public void emptyProtocolClosesThePage() {
        Activity page = Robolectric.buildActivity(RNActivity.class,
                RNActivity.createIntent2(RuntimeEnvironment.getApplication(), "", false, true)).setup().get();
        assertTrue(page.isFinishing());
    }
}
