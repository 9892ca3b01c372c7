package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.activity.more.TestRNEntranceActivity;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The older RN path: the developer entrance opens RNActivity, which shows the page in an RNCommonFragment (issue 17). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
            open.performClick();
            assertEquals("请输入协议", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(entrance).getNextStartedActivity());

            ((EditText) form.getChildAt(0)).setText(
                    "{\"bundleid\":\"102\",\"title\":\"Town talk\",\"params\":{\"tradeid\":\"7\"}}");
            open.performClick();
            Intent opened = shadowOf(entrance).getNextStartedActivity();
            assertEquals(RNActivity.class.getName(), opened.getComponent().getClassName());

            RNActivity page = Robolectric.buildActivity(RNActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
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
    public void emptyProtocolClosesThePage() {
        Activity page = Robolectric.buildActivity(RNActivity.class,
                RNActivity.createIntent2(RuntimeEnvironment.getApplication(), "", false, true)).setup().get();
        assertTrue(page.isFinishing());
    }
}
