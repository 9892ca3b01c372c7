/*
 * Starts a local AppServer as the login host, runs the server, router and login SDK tasks, and
 * opens the login middle page through its route. openMiddle checks that the route reaches
 * JumpMiddleActivity and that the page starts GatewayLoginActivity. Each test then logs in through
 * LoginClient with a good or a bad password and checks whether the page forwards to the screen of
 * its ROUTE_URL. settle advances the main looper with real sleeps in between, because router and
 * login work finish on other threads.
 */
package com.dortefen.trade.api.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wallet.activity.WalletQAActivity;

import java.time.Duration;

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
 * The login middle page: the route opens one-tap login (operate 33); once a login succeeds it
 * forwards to ROUTE_URL and closes; a failed login closes it without forwarding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JumpMiddleActivityTest {
    /**
     * ROUTE_URL names where the page forwards after a successful login; this route opens
     * WalletQAActivity.
     */
    private static final String LINK = "wbutown://jump/star/login_middle?params="
            + Uri.encode("{\"ROUTE_URL\":\"wbutown://jump/town/walletQA\"}");
    /**
     * Started before and stopped after every test, one server per test.
     */
    private AppServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Host type and address must be saved before InitServerEnvTask, so the tasks after it use
        // the local server.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new InitWBRouterTask().call();
        new InitLoginSDKTask().call();
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void successfulLoginForwardsToTheRoute() throws Exception {
        Activity middle = openMiddle();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
        // The page closes, and its forward to WalletQAActivity is the next start read from the
        // application.
        assertTrue(middle.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WalletQAActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedLoginClosesWithoutForwarding() throws Exception {
        Activity middle = openMiddle();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "not-the-password");
        settle();
        assertTrue(middle.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Activity openMiddle() throws InterruptedException {
        assertTrue(TransferHandler.jump(app, LINK));
        settle();
        // The router's start is read from the application; the login screen's start below is read
        // from the middle activity's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpMiddleActivity.class.getName(), intent.getComponent().getClassName());
        Activity middle = Robolectric.buildActivity(JumpMiddleActivity.class, intent).setup().get();
        settle();
        Intent login = shadowOf(middle).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(GatewayLoginActivity.class.getName(), login.getComponent().getClassName());
        return middle;
    }

    private static void settle() throws InterruptedException {
        // 30 rounds, each 100 ms of looper time and a 25 ms real sleep: 3 s of app clock and about
        // 0.75 s of real time for background threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
