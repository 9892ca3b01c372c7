/*
 * Starts a local AppServer and the start-up tasks a web page needs, opens hybrid pages, and sends
 * them login actions as a page would. The answers are read as the last JavaScript evaluated on the
 * page's WebView, so each check sees only the most recent callback. Sign-in and sign-out go
 * through LoginClient with the test account, each followed by settle so the SDK's work and the
 * page's callback can run. The After method signs out before stopping the server, so no session is
 * carried over.
 */
package com.dortefen.star.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.hybird.HybridPageTest;
import com.dortefen.hybird.TownHybirdWebActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * Jobs 37-38: a page asks the app to sign in ("login": the login middle page opens, the page's callback gets 0 once the
 * sign-in succeeds) and to be told of each change of the login state ("loginstate": 1 signed
 * in, 0 signed out), through the action map StarHybridConfig registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebLoginActionsTest {
    private AppServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The custom host is saved before InitServerEnvTask so the tasks below target the local
        // server.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new AppCommonInfoTask().call();
        new InitServerEnvTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        new InitLoginSDKTask().call();
        settle();
    }

    @After
    public void stopServer() throws Exception {
        LoginClient.logoutAccount(app);
        settle();
        server.stop();
    }

    /**
     * 30 rounds of 100 ms simulated looper time and 25 ms of real sleep: 3 s simulated and about
     * 750 ms real.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static String lastScript(WebView web) {
        // Returns null when nothing has been evaluated on the WebView yet, which the first test
        // relies on to show the page got no answer.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void loginOpensTheMiddlePageAndAnswersTheOutcome() throws Exception {
        TownHybirdWebActivity page = HybridPageTest.open("https://m.portal.example/task.html");
        WebView web = HybridPageTest.webView(page);

        // The callback field names the JavaScript function the app calls back, which is why the
        // expected script is onLogin with the result as its argument.
        HybridPageTest.send(web, "login", "{\"fromsource\":\"task\",\"callback\":\"onLogin\"}");
        settle();
        Intent middle = shadowOf(page).getNextStartedActivity();
        assertNotNull(middle);
        assertEquals(JumpMiddleActivity.class.getName(), middle.getComponent().getClassName());
        // a mistyped password: the page hears nothing yet; the right one: 0
        LoginClient.requestLoginWithAccountPassword(app, "tester", "not-the-password");
        settle();
        // A failed sign-in leaves no evaluated script at all, not a failure code.
        assertNull(lastScript(web));
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
        // After the correct password the callback receives 0, written as a javascript: URL.
        assertEquals("javascript:onLogin(0)", lastScript(web));
    }

    @Test
    public void loginStateTellsThePageOfEachChange() throws Exception {
        WebView web = HybridPageTest.webView(HybridPageTest.open("https://m.portal.example/mine.html"));
        // Registers for state changes before any sign-in; no settle is needed before the sign-in
        // below.
        HybridPageTest.send(web, "loginstate", "{\"callback\":\"onState\"}");

        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
        // Sign-in gives 1, and the sign-out below overwrites the last script with 0, so each
        // change is delivered in its turn.
        assertEquals("javascript:onState(1)", lastScript(web));
        LoginClient.logoutAccount(app);
        settle();
        assertEquals("javascript:onState(0)", lastScript(web));
    }
}
