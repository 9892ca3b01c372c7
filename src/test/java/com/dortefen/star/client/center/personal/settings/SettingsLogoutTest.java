/*
 * Signs in against a local AppServer, reaches the settings page through the router, taps the
 * logout entry, and checks both the page and the login state. Only the start-up tasks that sign-in
 * and routing need are run, in the order the host preferences require. The router starts the page
 * on a worker thread, so its intent is polled for rather than read once.
 */
package com.dortefen.star.client.center.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.R;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wbrouter.core.WBRouter;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** A signed-in user signs out from the settings page (/star/setting); the passport drops the ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsLogoutTest {
    private AppServer server;

    @After
    public void stopServer() {
        // No sign-out is needed here because the test itself signs out through the settings page.
        server.stop();
    }

    @Test
    public void logoutButtonSignsOutAndClosesThePage() throws Exception {
        server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        new InitWBRouterTask().call();
        settle();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
        assertTrue(UserSession.getInstance().isLogin());

        // A plain empty activity serves only as the origin of the navigation, so the settings
        // intent is recorded on it.
        Activity from = Robolectric.setupActivity(Activity.class);
        WBRouter.navigation(from, "/star/setting");
        Intent settings = null;
        // Polls up to 200 times with 10 ms sleeps, about 2 s of real time, idling the main looper
        // each round so the start posted back by the router can run.
        for (int i = 0; i < 200 && settings == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            settings = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(settings);
        MoreActivity page = Robolectric.buildActivity(MoreActivity.class, settings).setup().get();
        View logout = page.findViewById(R.id.more_logout);
        // The logout entry is visible only because the user is signed in; SettingsPagesTest opens
        // the same page signed out and expects it to be GONE.
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        settle();
        // Three outcomes are checked separately: the page closes, both login views report signed
        // out, and the server received the logout POST.
        assertTrue(page.isFinishing());
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(LoginApi.isLogin());
        // The full request log is the failure message, so a missing logout call shows what was
        // sent instead.
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /passport/logout"));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
