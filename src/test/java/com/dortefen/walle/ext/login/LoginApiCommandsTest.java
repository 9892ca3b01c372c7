/*
 * Tests LoginApi end to end against a local server. Setup saves that server as the custom host,
 * runs the launch tasks in order and lets pending work settle. The test registers a receiver for
 * request code 7, starts a tradeline login, fills in and submits the login page it opens, and
 * checks the receiver's calls and the login state. It then logs out. settle() advances the main
 * looper in steps with short real sleeps between them, so work on other threads can post back and
 * be run.
 */
package com.dortefen.walle.ext.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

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
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * Login commands other modules send through LoginApi and the app's login provider: a
 * tradeline login with a request code opens the login page, and its result comes back to the registered receiver
 * with that code; logout through the same path signs out the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginApiCommandsTest {
    /**
     * A new server for each test, started in startSdk and stopped in stopServer.
     */
    private AppServer server;
    private Application app;

    @Before
    public void startSdk() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Both preferences are saved before InitServerEnvTask runs, so the server environment it
        // sets up can use this server's address.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new AppCommonInfoTask().call();
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        // Lets work started by the launch tasks finish before any test begins.
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tradelineLoginReportsToItsReceiverAndLogoutSignsOut() throws Exception {
        final List<String> got = new ArrayList<>();
        // The receiver uses request code 7, the same code passed to startTradelineLogin below, and
        // records each call it receives as text, in order.
        LoginApi.LoginReceiver receiver = new LoginApi.LoginReceiver(7) {
            @Override
            public void onLoginResult(int requestCode, boolean success, Intent data) {
                got.add("result " + requestCode + " " + success);
            }

            @Override
            public void onRequestHit(int requestCode, Intent data) {
                got.add("hit " + requestCode);
            }
        };
        LoginApi.registerReceiver(receiver);
        assertFalse(LoginApi.isLogin());

        // The login page is not shown by this call directly. After settling, its intent is read
        // from the application's shadow.
        LoginApi.startTradelineLogin(7);
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAccountFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the recorded intent, so it gets the extras the login command put
        // there.
        Activity page = Robolectric.buildActivity(UserAccountFragmentActivity.class, intent).setup().get();
        settle();
        ((EditText) page.findViewById(R.id.login_username_edit)).setText("tester");
        ((EditText) page.findViewById(R.id.login_password_edit)).setText("tester123");
        // Username and password are filled in before the tap. The following settle() waits for the
        // local server's answer to be posted back to the main thread.
        page.findViewById(R.id.login_btn).performClick();
        settle();

        // The result callback comes first and the request-hit callback second, both with code 7,
        // and the result reports success.
        assertEquals("[result 7 true, hit 7]", got.toString());
        assertTrue(LoginApi.isLogin());

        // Logout goes through the same API and must clear the session before the receiver is
        // removed.
        LoginApi.logout();
        settle();
        assertFalse(LoginApi.isLogin());
        LoginApi.unregisterReceiver(receiver);
    }

    /**
     * Forty rounds, each giving the looper 100 ms and sleeping 25 ms of real time: 4 s of looper
     * time in about 1 s of wall time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
