/*
 * Tests the core/link route end to end. open builds a JumpEntity and navigates through WBRouter,
 * then waits for the started intent. It checks that the intent targets SingleLinkedActivity and
 * sets that activity up. send plays a nativechannel prompt into the page's WebView and returns the
 * script the app evaluates in reply. The test checks four things: a listed URL is loaded,
 * is_app_installed answers for this package and for an absent one, a foreign host gets a
 * confirmation dialog instead of a load, and a jump with no url finishes its page.
 * ApplicationHolder is set before the launch tasks run, because they read it.
 */
package com.dortefen.activity.webactivity;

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
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dortefen.ApplicationHolder;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The generic link page: route /core/link -> SingleLinkedActivity -> SingleLinkFragment's WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleLinkedActivityTest {

    @Test
    public void linkRouteLoadsTheUrlAndAPageWithoutUrlCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();

        Activity page = open(app, "{\"url\":\"https://m.example/help.html\",\"title\":\"帮助\"}");
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        assertNotNull(web);
        // startsWith rather than equals, so text the page adds after the given URL does not fail
        // the check.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.example/help.html"));

        // the page asks whether an app is installed (is_app_installed) and gets the answer in its callback
        assertEquals("javascript:onInstalled(1)", send(web, "is_app_installed",
                "{\"scheme\":\"" + app.getPackageName() + "\",\"callback\":\"onInstalled\"}"));
        assertEquals("javascript:onInstalled(0)", send(web, "is_app_installed",
                "{\"scheme\":\"com.example.absent\",\"callback\":\"onInstalled\"}"));

        // a host outside the white list is not loaded: the user is asked first
        Activity foreign = open(app, "{\"url\":\"https://pages.other.test/a.html\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null last-loaded URL shows that the WebView loaded nothing while the dialog waits for
        // the user.
        assertNull(shadowOf(LinkPages.webView(foreign.getWindow().getDecorView())).getLastLoadedUrl());

        // a jump without a url: the page has nothing to show and closes
        assertTrue(open(app, "{\"title\":\"帮助\"}").isFinishing());
    }

    private static Activity open(Application app, String params) throws InterruptedException {
        JumpEntity jump = new JumpEntity();
        jump.setTradeline("core");
        jump.setPagetype("link");
        jump.setParams(params);
        jump.setLogin(false);
        WBRouter.navigation(app, jump.toJumpUri());
        Intent intent = null;
        // Up to 500 tries of 20 ms, about 10 s; each try idles the main looper so the router's
        // posts run, then takes any recorded started activity.
        for (int i = 0; i < 500 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the route starts a screen", intent);
        // Confirms the route resolved to the link page before the activity is built from the
        // intent.
        assertEquals(SingleLinkedActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** What the page's prompt("nativechannel://...") does; returns the script the app then runs in the page. */
    private static String send(WebView web, String action, String params) throws InterruptedException {
        // String.valueOf turns a null last script into "null", so the comparison below works even
        // before any script has run.
        String before = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        String channel = "nativechannel://" + action + "?params=" + Uri.encode(params);
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), channel, "",
                new JsPromptResult(r -> { }));
        // Returns early only once the evaluated script changes. Two calls in a row must therefore
        // answer differently to avoid the full 2 s wait; the is_app_installed checks above do,
        // answering 1 and then 0.
        for (int i = 0; i < 100 && before.equals(String.valueOf(shadowOf(web).getLastEvaluatedJavascript())); i++) { // parsed off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(web).getLastEvaluatedJavascript();
    }

}
