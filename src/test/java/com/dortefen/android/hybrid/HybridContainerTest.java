/*
 * Exercises CommonWebActivity as Hybrid.openUrl and Hybrid.open start it, against a local
 * AppServer that serves static files and logs requests. start points the app at that server and
 * runs the launch tasks before each test. open starts the page from a plain activity and keeps its
 * controller, so tests can drive lifecycle steps such as pause. The tests call the WebView's
 * callbacks directly: shouldInterceptRequest for the offline cache, shouldOverrideUrlLoading and
 * the download listener for leaving the page, and onJsPrompt, through prompt, for the container's
 * actions. They read results from the request log, started intents, toasts, dialogs and the last
 * evaluated script.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.activity.webactivity.LinkPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;

/**
 * The hybrid container (Hybrid.openUrl, CommonWebActivity) as a page uses it: its versioned resources come
 * from the offline cache, links leave the page by the app's white lists, and the container's own actions answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridContainerTest {
    /**
     * The page every test opens; prompt also passes it as the URL of the prompting page.
     */
    private static final String PAGE = "https://m.portal.example/a.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Kept so a test can move the page through lifecycle states after setup, as
     * containerActionsAnswerThePage does with pause.
     */
    private org.robolectric.android.controller.ActivityController<CommonWebActivity> controller;

    @Before
    public void start() throws Exception {
        server = AppServer.start(0);
        ApplicationHolder.setApplication(app);
        // Saved before InitServerEnvTask runs below, so that task sees the local server's address.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
        new InitWebCtrlTask().call();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity open() {
        // Hybrid.openUrl starts the page from this activity, so the started intent is recorded on
        // this activity's shadow, and that is where it is read.
        Activity from = Robolectric.setupActivity(Activity.class); // the screen a user opens the page from
        assertTrue(Hybrid.openUrl(from, PAGE));
        controller = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Activity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }


    /**
     * Reads the whole body in 1 KB chunks and decodes it as UTF-8; the loop stops as soon as read
     * returns 0 or -1.
     */
    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private long requests(String path) {
        // Matches on the prefix "GET " plus the path, so the query string is ignored:
        // requests("/static/list_v3.js") counts every cachevers form of that file.
        return server.requestLog().stream().filter(l -> l.startsWith("GET " + path)).count();
    }

    @Test
    public void versionedResourceIsDownloadedOnceAndThenReadFromTheCache() throws Exception {
        WebView web = LinkPages.webView(open().getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String base = "http://localhost:" + server.baseUrl().replaceAll(".*:(\\d+)/$", "$1") + "/static/";

        // With cachevers the client answers from its offline cache: the first call fetches the
        // file, and the repeat is served without a request, so the count stays at 1.
        WebResourceResponse first = client.shouldInterceptRequest(web, base + "list_v3.js?cachevers=3");
        assertEquals("text/javascript", first.getMimeType());
        assertEquals("window.list={version:3};", read(first));
        assertEquals("window.list={version:3};", read(client.shouldInterceptRequest(web, base + "list_v3.js?cachevers=3")));
        assertEquals(1, requests("/static/list_v3.js"));
        // a new version replaces the cached one
        assertEquals("window.list={version:4};", read(client.shouldInterceptRequest(web, base + "list_v4.js?cachevers=4")));
        assertEquals(1, requests("/static/list_v4.js"));

        // without cachevers the web view loads it itself; a resource the server lacks is not cached
        assertNull(client.shouldInterceptRequest(web, base + "list_v3.js"));
        WebResourceResponse none = client.shouldInterceptRequest(web, base + "none_v1.js?cachevers=1");
        // The failure message is built only when a response came back, and it holds the body plus
        // the request log.
        assertNull(none == null ? null : read(none) + server.requestLog(), none);
        // script from a bare IP address is answered empty
        assertEquals("", read(client.shouldInterceptRequest(web, server.baseUrl() + "static/list_v3.js?cachevers=3")));
        // The count is still 1, so the bare-IP request never reached the server.
        assertEquals(1, requests("/static/list_v3.js"));
    }

    @Test
    public void linksLeaveThePageOnlyByTheWhiteLists() throws Exception {
        Activity page = open();
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // weixin is an allowed scheme: the client consumes the URL, returning true, and starts
        // ACTION_VIEW with it.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/chat", view.getDataString());

        // An unlisted scheme is consumed as well, but it starts nothing; only the toast below
        // results.
        assertTrue(client.shouldOverrideUrlLoading(web, "evilapp://steal"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("暂不支持打开该链接", ShadowToast.getTextOfLatestToast());
        // a file the page offers for download goes to the app that opens it
        shadowOf(web).getDownloadListener().onDownloadStart("https://m.portal.example/menu.pdf", "", "", "application/pdf", 10);
        assertEquals("https://m.portal.example/menu.pdf", shadowOf(page).getNextStartedActivity().getDataString());

        // once the server's host list is held, a page on another host is opened only after the user agrees
        RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba").putStringSync("white_list_content", "portal.example|");
        String other = "https://other.test/offer.html";
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        android.widget.Button go = ask.findViewById(app.getResources().getIdentifier("wdialog_ok_btn", "id", app.getPackageName()));
        assertEquals("继续访问", go.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the dialog's opening animation
        // Agreeing loads the foreign page in this same WebView, which the last loaded URL then
        // shows.
        go.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(other));
        // false means the WebView loads a page on a listed host by itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.portal.example/b.html"));
        // the page from the other host may not call the app's actions
        client.onPageStarted(web, other, null);
        assertFalse(String.valueOf(prompt(web, "get_clipboard", "{\"callback\":\"onPaste\"}")).contains("onPaste"));
    }

    @Test
    public void containerActionsAnswerThePage() throws Exception {
        Activity page = open();
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // a page-action link is dispatched like nativechannel://
        assertTrue(client.shouldOverrideUrlLoading(web, "call-app-method://set_clipboard?params="
                + android.net.Uri.encode("{\"data\":\"Flat 6, Lane 3\"}")));
        // Runs anything the set_clipboard action posted to the main looper before get_clipboard
        // reads the value back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onPaste(\"Flat 6, Lane 3\")", prompt(web, "get_clipboard", "{\"callback\":\"onPaste\"}"));

        // Pins the answers as the container gives them: 0 for this app's own package and 1 for an
        // absent one.
        assertEquals("javascript:onHas(0)", prompt(web, "is_install_app", "{\"package\":\"" + app.getPackageName() + "\",\"callback\":\"onHas\"}"));
        assertEquals("javascript:onHas(1)", prompt(web, "is_install_app", "{\"package\":\"com.absent.app\",\"callback\":\"onHas\"}"));

        // open_app has the same two outcomes as link loading above: weixin starts a view intent,
        // while evilapp starts nothing and shows a toast.
        prompt(web, "open_app", "{\"urlschema\":\"weixin://dl/scan\"}");
        assertEquals("weixin://dl/scan", shadowOf(page).getNextStartedActivity().getDataString());
        prompt(web, "open_app", "{\"urlschema\":\"evilapp://steal\"}");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("出于安全考虑，不支持打开该应用", ShadowToast.getTextOfLatestToast());

        // The colour is passed as a #RRGGBB string and read back from the window's status bar.
        prompt(web, "set_status_bar", "{\"mode\":\"dark\",\"color\":\"#336699\"}");
        assertEquals(android.graphics.Color.parseColor("#336699"), page.getWindow().getStatusBarColor());
        // The reply is a single-quoted JSON string in which height and heightpx are digit strings;
        // the regex accepts any values, since they depend on the device configuration.
        assertTrue(prompt(web, "get_status_bar", "{\"callback\":\"onBar\"}").matches("javascript:onBar\\('\\{\"height\":\"\\d+\",\"heightpx\":\"\\d+\"}'\\)"));
        // the page hears when it is left
        prompt(web, "device_event", "{\"type\":\"pagedisappear\",\"callback\":\"onHide\"}");
        // The pagedisappear registration above fires on pause, and its callback is evaluated with
        // no arguments.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onHide()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void hostAppSeesScrollingAndAddsHeadersAndCookiesForItsDomain() throws Exception {
        // Only one injector is allowed per domain: registering a second one for portal.example
        // throws, and the try below expects that.
        Hybrid.injectHeaderAndCookie("portal.example", new HeaderCookieInjector() {
            @Override
            public void addCookies(android.content.Context context, java.util.Map<String, String> cookies) {
                cookies.put("city", "lishui");
            }

            @Override
            public void addHeaders(android.content.Context context, java.util.Map<String, String> headers) {
                headers.put("X-Town", "lishui");
            }
        });
        try {
            Hybrid.injectHeaderAndCookie("portal.example", null);
            org.junit.Assert.fail("one injector a domain");
        } catch (RuntimeException expected) {
        }
        Activity page = open();
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        // The injector's header arrives with the page's load, as the WebView's last additional
        // headers show.
        assertEquals("lishui", shadowOf(web).getLastAdditionalHttpHeaders().get("X-Town"));
        // the cookie is set for the domain it was registered under
        String cookie = android.webkit.CookieManager.getInstance().getCookie("portal.example");
        // The failure message shows the cookie both for the bare domain and for an https URL on
        // it; the value is expected in quotes.
        assertTrue(cookie + " / " + android.webkit.CookieManager.getInstance().getCookie("https://portal.example/"),
                String.valueOf(cookie).contains("city=\"lishui\""));

        java.util.List<String> seen = new java.util.ArrayList<>();
        // The observer receives each scroll change as a type plus params, so scrolling to y = 240
        // gives exactly one entry.
        Hybrid.observe(page, (type, params) -> seen.add(type + " " + params.getInt("scrollY")));
        web.scrollTo(0, 240);
        assertEquals(java.util.Collections.singletonList("onScrollChange 240"), seen);
    }

    @Test
    public void fullScreenVideoTurnsThePageAndComesBack() throws Exception {
        Activity page = open();
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        View video = new View(page);
        // A one-element array, so the lambda can record that the custom view's hide callback ran.
        boolean[] hidden = new boolean[1];
        // A plain View passed to onShowCustomView plays a full-screen video: the page turns to
        // landscape and hides its content container.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        View content = page.findViewById(app.getResources().getIdentifier("web_view_content_container", "id", app.getPackageName()));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(video.isShown());
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(View.VISIBLE, content.getVisibility());
        // After hiding, the callback has run and the video view has been detached from its parent.
        assertTrue(hidden[0] && video.getParent() == null);
    }

    @Test
    public void pullToRefreshPageShowsTheHeaderIcon() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        // pullRefresh true in the open params puts a SmartRefreshLayout above the WebView; the
        // loop below walks up the WebView's parents to find it.
        assertTrue(Hybrid.open(from, "{\"url\":\"" + PAGE + "\",\"pagetype\":\"common\",\"pullRefresh\":true}"));
        controller = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewParent refresh = LinkPages.webView(controller.get().getWindow().getDecorView()).getParent();
        while (!(refresh instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) {
            refresh = refresh.getParent();
        }
        android.view.ViewGroup layout = (android.view.ViewGroup) refresh;
        android.widget.ImageView icon = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The header is the child that implements RefreshHeader, and its first child is taken
            // as the icon ImageView.
            if (layout.getChildAt(i) instanceof com.scwang.smartrefresh.layout.api.RefreshHeader) {
                icon = (android.widget.ImageView) ((android.view.ViewGroup) layout.getChildAt(i)).getChildAt(0);
            }
        }
        // the header's spinning icon has a picture to show while the page is pulled
        assertNotNull(icon.getDrawable());
    }

    private static String prompt(WebView web, String action, String params) {
        // Every action carries errcallback=onErr. The looper is idled once and the last evaluated
        // script is returned, which may still be an earlier call's script if this action evaluated
        // nothing.
        String channel = "nativechannel://" + action + "?params=" + android.net.Uri.encode(params) + "&errcallback=onErr";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, PAGE, channel, "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
