/*
 * Starts a local AppServer, runs the app's start-up tasks against it, signs in, and opens the home
 * tab through a jump link to check how the feed's task row lays out. The 360 by 720 dp screen set
 * in the class config gives the layout a fixed size, so widths and on-screen positions are real
 * numbers. Every step that waits on background work is followed by settle, which drives the main
 * looper and also lets real threads run. The After method undoes the sign-in and stops the server
 * that the test started.
 */
package com.dortefen.star.client.center.home.feed.item.cointask;

import static com.dortefen.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.center.StarCenterActivity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** A signed-in user's home tab: the feed's daily-task row shows its tasks side by side, each with room for its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class CoinTaskAreaTest {
    /**
     * Created inside the test rather than in a Before method, so the After method relies on the
     * test having reached its first line.
     */
    private AppServer server;

    @After
    public void signOutAndStop() throws Exception {
        // Signs out and settles before stopping the server, so whatever the sign-out posts still
        // runs against a live server and the session the test created is undone.
        LoginClient.logoutAccount(RuntimeEnvironment.getApplication());
        settle();
        server.stop();
    }

    @Test
    public void taskRowShowsItsTasksSideBySide() throws Exception {
        server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The host type and the custom host address are saved before InitServerEnvTask runs, so
        // that task sees the local server's base URL instead of a built-in host.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // Points the app's native library directory at the JVM's library path, so native loads
        // during the start-up tasks search where the test JVM keeps its libraries.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        new AppCommonInfoTask().call();
        new ImagesTask().call();
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        // The network delegate is set before the login SDK task, so the sign-in below has a client
        // to send its requests through.
        NetClientHolder.setDelegate(new RetrofitProvider());
        new InitLoginSDKTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        settle();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
        // Fails here, before any screen work, if the account sign-in did not complete within the
        // settle window.
        assertTrue(UserSession.getInstance().isLogin());

        // The params value is the JSON {"tab":"home"}, URL-encoded into the query; jump must
        // report that it handled the link.
        assertTrue(TransferHandler.jump(app, "wbstar://jump/star/main?params=" + Uri.encode("{\"tab\":\"home\"}")));
        settle();
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // from the application and built by hand with the full lifecycle.
        Intent intent = shadowOf(app).getNextStartedActivity();
        StarCenterActivity main = Robolectric.buildActivity(StarCenterActivity.class, intent).setup().get();
        settle();
        View root = main.getWindow().getDecorView();
        View first = shown(root, "每日签到");
        View second = shown(root, "分享一条信息");
        // The server's request log is the failure message, so a missing task shows what the app
        // actually asked the server for.
        assertNotNull(server.requestLog().toString(), first);
        assertNotNull(second);
        ViewGroup row = (ViewGroup) main.findViewById(com.dortefen.star.client.R.id.ll_coin_task_area);
        assertEquals(5, row.getChildCount()); // three tasks and the two arrows between them
        // getLocationOnScreen fills [x, y]: equal y values mean the two tasks share a line, and a
        // larger x for the second means it sits to the right of the first.
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        assertTrue("the tasks have room for their text", first.getWidth() > 0 && second.getWidth() > 0);
        assertEquals("side by side", a[1], b[1]);
        assertTrue(b[0] > a[0]);
    }

    /**
     * Each of the 30 rounds advances the main looper by 100 ms of simulated time and then sleeps
     * 25 ms of real time, so posted and delayed callbacks run and worker threads can post back;
     * the total is 3 s simulated and about 750 ms real.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
