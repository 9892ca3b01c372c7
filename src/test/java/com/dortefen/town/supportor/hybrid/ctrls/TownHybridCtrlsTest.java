/*
 * Opens the town hybrid web page through the router and feeds it actions as the page's prompt
 * channel would, then reads back the script the app runs in the WebView to check each answer.
 * Before each test the router and web tasks run. open() waits for the routed intent, send() builds
 * a nativechannel URL and hands it to the WebChromeClient's onJsPrompt, and await() polls for the
 * reply. Tests cover the cache, reading the protocol, the notification permission and settings
 * screens, an auth action, saving a missing picture and replacing the input bar.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dortefen.ApplicationHolder;
import com.dortefen.hybird.TownHybirdWebActivity;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.views.CommonInputView;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.activity.webactivity.LinkPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

/**
 * The town hybrid actions a page calls through the app's action map: put_cache / get_cache
 * in prefs rn_storage, get_pagetrans_param from the page's protocol, push_permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TownHybridCtrlsTest {
    /**
     * Set in startTasks and shared by the tests that read prefs and started activities.
     */
    private Application app;

    /**
     * Runs before every test, so each one starts with the application holder set and the router
     * and web tasks already run.
     */
    @Before
    public void startTasks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
    }

    @Test
    public void cacheIsPutAndReadBackAndAKeylessCallFails() throws Exception {
        WebView web = webView(open());
        send(web, "put_cache", "{\"key\":\"city\",\"value\":\"bj\",\"callback\":\"onPut\"}");
        // put answers 0 on success, and the value lands in the rn_storage prefs under the same
        // key.
        assertEquals("javascript:onPut(0)", await(web, "javascript:onPut"));
        assertEquals("bj", PreferenceHelper.getString(app, "rn_storage", "city"));
        send(web, "get_cache", "{\"key\":\"city\",\"callback\":\"onGet\"}");
        // Strings come back in double quotes, numbers bare: get answers "bj" quoted.
        assertEquals("javascript:onGet(\"bj\")", await(web, "javascript:onGet"));
        send(web, "get_cache", "{\"callback\":\"onNoKey\"}");
        // Without a key the answer is 1, the same code the auth test expects on failure.
        assertEquals("javascript:onNoKey(1)", await(web, "javascript:onNoKey"));
    }

    @Test
    public void pageReadsAValueOfItsProtocol() throws Exception {
        TownHybirdWebActivity page = open();
        // The extra is added after the activity is built, so this passes only if the action reads
        // getIntent() when it is called, not at creation.
        page.getIntent().putExtra("protocol", "{\"url\":\"https://m.portal.example/a.html\",\"from\":\"home\"}");
        WebView web = webView(page);
        send(web, "get_pagetrans_param", "{\"key\":\"from\",\"callback\":\"onParam\"}");
        assertEquals("javascript:onParam(\"home\")", await(web, "javascript:onParam"));
    }

    @Test
    public void pushPermissionAnswersAndOpensSettingsWhenOff() throws Exception {
        TownHybirdWebActivity page = open();
        WebView web = webView(page);
        send(web, "push_permission", "{\"callback\":\"onPush\"}");
        // With notifications on, the answer is two single-quoted strings, '0' and '开启', and no
        // activity starts.
        assertEquals("javascript:onPush('0','开启')", await(web, "javascript:onPush"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turning notifications off makes the same action answer '1' and open the app notification
        // settings screen.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        send(web, "push_permission", "{\"callback\":\"onPushOff\"}");
        assertEquals("javascript:onPushOff('1','未开启')", await(web, "javascript:onPushOff"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());

        // open_settings takes an empty params object and opens this package's details screen, with
        // data package:<name>.
        send(web, "open_settings", "{}");
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    @Test
    public void weChatAuthWithoutWeChatAnswersFailure() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            // Host type 2 and the customer address must be saved before InitServerEnvTask reads
            // them, so the tasks after it use the local server.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitLoginSDKTask().call();
            WebView web = webView(open());
            send(web, "wx_auth", "{\"callback\":\"onWx\"}");
            assertEquals("javascript:onWx(1)", await(web, "javascript:onWx"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void savingAPictureTheServerLacksTellsThePageItFailed() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            // The write permission is granted so that the failure can only come from the picture
            // the server does not have.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            WebView web = webView(open());
            send(web, "save_img", "{\"imageUrl\":\"" + server.baseUrl() + "img/none.jpg\",\"callback\":\"onSave\"}");
            // save_img answers its code as a single-quoted string, unlike the bare numbers of the
            // cache actions.
            assertEquals("javascript:onSave('1')", await(web, "javascript:onSave"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSecondInputBarTakesThePlaceOfTheFirst() throws Exception {
        TownHybirdWebActivity page = open();
        String show = "{\"operationType\":\"show\",\"callback\":\"onInput\",\"sendText\":\"发送\",\"initText\":\"\","
                + "\"hintText\":\"说点什么\",\"sendTextEnableColor\":\"#ff552e\",\"sendTextUnableColor\":\"#999999\"}";
        send(webView(page), "inputView", show);
        send(webView(page), "inputView", show);
        // Two identical show calls leave exactly one CommonInputView anywhere in the window.
        assertEquals(1, inputBars(page.getWindow().getDecorView()));
    }

    /**
     * Counts CommonInputView instances depth-first; for a view that is not a ViewGroup the loop
     * never runs, so it adds only itself. Example: a decor view holding one bar with no bar nested
     * inside gives 1.
     */
    private static int inputBars(View view) {
        int n = view instanceof CommonInputView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += inputBars(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    private TownHybirdWebActivity open() throws InterruptedException {
        // Navigates by jump URI instead of building the activity directly, so the intent under
        // test is the one the router produces.
        WBRouter.navigation(app, TownHybirdWebActivity.createJumpEntity("https://m.portal.example/a.html").toJumpUri());
        Intent intent = null;
        // Up to 1000 rounds 20 ms apart, about 20 s, idling the main looper each time so results
        // posted from the interceptor thread get delivered.
        for (int i = 0; i < 1000 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the route starts a screen", intent);
        TownHybirdWebActivity page = Robolectric.buildActivity(TownHybirdWebActivity.class, intent).setup().get();
        // Lets the page's posted setup run before the helpers read its WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** What the page's prompt("nativechannel://action?params=...") does. */
    private static void send(WebView web, String action, String params) {
        ShadowWebView shadow = shadowOf(web);
        // params is URI-encoded JSON; errcallback names onErr, which no test awaits.
        String channel = "nativechannel://" + action + "?params=" + Uri.encode(params) + "&errcallback=onErr";
        // The prompt's URL argument is the last loaded URL; the JsPromptResult handler ignores the
        // result because answers are read from the WebView instead.
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(), channel, "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script the app ran in the page once it starts with prefix (some actions answer from a thread). */
    private static String await(WebView web, String prefix) throws InterruptedException {
        String js = null;
        // Up to 200 polls 20 ms apart. Each poll checks evaluateJavascript first and falls back to
        // loadUrl, since an answer may arrive either way. After the limit, the last value seen is
        // returned so the caller's assertEquals shows it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(web).getLastEvaluatedJavascript();
            if (js == null || !js.startsWith(prefix)) {
                js = shadowOf(web).getLastLoadedUrl();
            }
            if (js != null && js.startsWith(prefix)) {
                return js;
            }
            Thread.sleep(20);
        }
        return js;
    }

    private static WebView webView(android.app.Activity page) {
        // Finds the page's WebView through LinkPages, starting from the decor view.
        return LinkPages.webView(page.getWindow().getDecorView());
    }

}
