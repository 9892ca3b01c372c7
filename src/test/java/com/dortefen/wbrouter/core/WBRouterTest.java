/*
 * Drives WBRouter.navigation from a plain activity after InitWBRouterTask, records each
 * NavigationCallbackState in states, and checks which activity each route starts. Interceptor
 * chains run off the main thread, so tests wait in one of two ways: by polling states while idling
 * the main looper (awaitEnd), or by joining the router's worker threads by name. The cases cover a
 * direct path, query flags that send the route to login or finish the caller, two routes in flight
 * together, interceptors rebuilt just before a route, a null white list and an unknown path.
 */
package com.dortefen.wbrouter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.star.client.center.personal.settings.AboutActivity;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.enums.NavigationCallbackState;

import java.util.ArrayList;
import org.json.JSONObject;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 45-48 and 26: the router as InitWBRouterTask sets it up, its route tables and white-listed interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBRouterTest {
    /**
     * A bare Activity used as the caller. Started intents and isFinishing are read from it.
     */
    private Activity from;
    private final List<NavigationCallbackState> states = new ArrayList<>();
    /**
     * Collects every state the router reports, in order, across all navigations in a test until
     * states is cleared.
     */
    private final NavigationCallback record = (Context c, RoutePacket p, NavigationCallbackState s) -> states.add(s);

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        // a fresh process: the login SDK reads this app's (empty) account, not one an earlier test signed in
        LoginConfig.appContext = RuntimeEnvironment.getApplication();
        // The router is set up again before each test, after the application and login context are
        // in place.
        new InitWBRouterTask().call();
        from = Robolectric.setupActivity(Activity.class);
    }

    /** Interceptors run on a worker thread and post their outcome to the main thread. */
    private void awaitEnd() throws InterruptedException {
        // Stops at the first end state (Arrived, Lost or Interrupted), or after 200 rounds of 10
        // ms, about 2 s.
        for (int i = 0; i < 200 && !(states.contains(NavigationCallbackState.Arrived)
                || states.contains(NavigationCallbackState.Lost) || states.contains(NavigationCallbackState.Interrupted)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pathOpensTheAboutPageShowingTheVersion() throws Exception {
        WBRouter.navigation(from, "/star/about", record);
        awaitEnd();
        // A plain path with no flags reports Found and then Arrived, and nothing else.
        assertEquals(List.of(NavigationCallbackState.Found, NavigationCallbackState.Arrived), states);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The about page's text view is looked up by numeric id, and its text must contain 1.0.0.
        assertTrue(((TextView) about.findViewById(2131297561)).getText().toString().contains("1.0.0"));
    }

    @Test
    public void interceptorsSendToLoginAndFinishTheCaller() throws Exception {
        // With needLogin=true and no signed-in account, the route opens JumpMiddleActivity instead
        // of the about page. The original route is kept as ROUTE_URL in the JSON of the protocol
        // extra.
        WBRouter.navigation(from, "wbstar://jump/star/about?needLogin=true&isFinish=true", record);
        awaitEnd();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(JumpMiddleActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(new JSONObject(started.getStringExtra("protocol")).getString("ROUTE_URL").contains("/star/about"));

        // states is cleared so that awaitEnd waits for the second route's end state, not the one
        // the first route already left.
        states.clear();
        WBRouter.navigation(from, "wbstar://jump/star/about?isFinish=true", record);
        awaitEnd();
        assertEquals(AboutActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // isFinish=true finishes the calling activity once the about page has been started.
        assertTrue(from.isFinishing());
    }

    @Test
    public void twoRoutesInterceptedTogetherEachOpenTheirOwnPage() throws Exception {
        WBRouter.navigation(from, "wbstar://jump/star/about?needLogin=true", record);
        WBRouter.navigation(from, "/star/about", record);
        joinRouterThreads(); // both chains end before either result is handed on
        // Waits up to 200 rounds for two Arrived states. The page check below is what must pass.
        for (int i = 0; i < 200 && states.stream().filter(s -> s == NavigationCallbackState.Arrived).count() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> opened = new ArrayList<>();
        // Takes every started intent from the caller; getNextStartedActivity returns null once
        // none are left.
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            opened.add(started.getComponent().getClassName());
        }
        // Sorting by class name makes the check independent of which route finished first.
        opened.sort(null);
        assertEquals(List.of(AboutActivity.class.getName(), JumpMiddleActivity.class.getName()), opened);
    }

    @Test
    public void routeStartedWhileTheInterceptorsAreRebuiltPassesThem() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Each round rebuilds the interceptors just before routing. The needLogin route must
            // still reach JumpMiddleActivity every time, so the login interceptor is applied even
            // right after a rebuild.
            InterceptorManager.getInstance().reInit();
            WBRouter.navigation(from, "wbstar://jump/star/about?needLogin=true", record);
            awaitEnd();
            assertEquals("route " + i, JumpMiddleActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
            states.clear();
        }
    }

    @Test
    public void nullWhiteListBuildsAnEmptyChainInsteadOfCrashing() throws Exception {
        ArrayList<String> names = new ArrayList<>();
        // The current interceptor names are saved so the app's white list can be restored at the
        // end.
        Warehouse.interceptors.forEach(meta -> names.add(meta.getName()));
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A temporary default handler collects exceptions thrown on any thread, including the
        // router's workers, into crashes.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Init with a null white list followed by a rebuild must end with the chain marked as
        // built and no exception thrown.
        InterceptorManager.getInstance().init(from, null);
        InterceptorManager.getInstance().reInit();
        joinRouterThreads();
        boolean built = InterceptorManager.getInstance().isInterceptorInit();
        // The previous handler is restored before the asserts, so a failing assert does not leave
        // it replaced.
        Thread.setDefaultUncaughtExceptionHandler(before);
        InterceptorManager.getInstance().init(from, names); // the app's white list again, for the other cases
        joinRouterThreads();
        // List.of() equals an empty CopyOnWriteArrayList, so any caught exception fails here and
        // is printed in the message.
        assertEquals(List.of(), crashes);
        assertTrue(built);
    }

    /**
     * Waits up to 5 s for each live thread whose name starts with WBRouter-thread-. Threads
     * started after the snapshot is taken are not joined.
     */
    private static void joinRouterThreads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("WBRouter-thread-")) {
                t.join(5000);
            }
        }
    }

    @Test
    public void unknownRouteIsLost() throws Exception {
        WBRouter.navigation(from, "/star/nowhere", record);
        awaitEnd();
        // An unregistered path reports only Lost and starts nothing.
        assertEquals(List.of(NavigationCallbackState.Lost), states);
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
