/*
 * Robolectric tests of hybrid web pages opened through the router and driven by page-to-app
 * messages. Before each test, the common-info, router and web-control start tasks run. Each test
 * opens a page, finds its WebView, and calls send, which passes a nativechannel prompt to the web
 * view's chrome client and returns the script the app evaluated back into the page. Many steps
 * drain the main looper because the app posts its answers and UI changes there. Routing and
 * background work finish later, so open and awaitScript poll with short sleeps. The public static
 * helpers take no state from the instance.
 */
package com.dortefen.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

/**
 * Hybrid pages (areas B and C) opened the way the app opens them (start tasks, router /star/common, Hybrid.open) and
 * driven the way a page talks to the app: prompt("nativechannel://action?params=...") through the web view's chrome
 * client, dispatched by the action map StarHybridConfig registers. Needs the native stand-in of stubs/native
 * (DeviceIdManager) on java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridPageTest {
    /**
     * Robolectric's web view does not fetch pages, so no server has to serve this URL for the
     * tests that use it.
     */
    private static final String PAGE = "https://m.portal.example/a.html";
    /**
     * The field is set anew before each test by startTasks.
     */
    private Application app;

    /**
     * ApplicationHolder gets the application before the start tasks run; tests that need a server
     * also save host preferences before InitServerEnvTask.
     */
    @Before
    public void startTasks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
    }

    /** Starts the stand-in server, points the app's host setting at it and runs the start tasks its pages need. */
    public static AppServer startWithServer() throws Exception {
        // The host preferences are saved before InitServerEnvTask so that task reads the new
        // address. The caller owns the returned server and must stop it.
        AppServer server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitRxDataManagerStorageTask().call();
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        return server;
    }

    /**
     * Polls up to 1000 times 20 ms, about 20 seconds, idling the main looper each pass until the
     * route's activity start shows up. The activity is then built from that intent and set up, and
     * the looper is idled once more so work posted during setup runs before the test talks to the
     * page.
     */
    public static TownHybirdWebActivity open(String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        WBRouter.navigation(app, TownHybirdWebActivity.createJumpEntity(url).toJumpUri());
        Intent intent = null;
        for (int i = 0; i < 1000 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the route starts a screen", intent);
        TownHybirdWebActivity page = Robolectric.buildActivity(TownHybirdWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Searches depth first from the decor view and returns the first WebView in child order, or
     * null if there is none.
     */
    public static WebView webView(android.app.Activity page) {
        return find(page.getWindow().getDecorView());
    }

    private static WebView find(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = find(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What the page's prompt("nativechannel://...") does; returns the last script the app ran in the page. */
    public static String send(WebView web, String action, String params) {
        ShadowWebView shadow = shadowOf(web);
        String channel = "nativechannel://" + action + "?params=" + android.net.Uri.encode(params) + "&errcallback=onErr";
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(), channel, "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getLastEvaluatedJavascript();
    }

    @Test
    public void routeOpensThePageWithTheBridge() throws Exception {
        TownHybirdWebActivity page = open(PAGE);
        WebView web = webView(page);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof com.dortefen.android.web.webview.BaseWebChromeClient);
        // The loaded URL has ?os=android appended, and the WubaWebView wrapper sits two parents
        // above the WebView.
        assertEquals(PAGE + "?os=android", ((WubaWebView) web.getParent().getParent()).getUrl());
    }

    @Test
    public void setTitleShowsThePagesTitle() throws Exception {
        TownHybirdWebActivity page = open(PAGE);
        send(webView(page), "set_title", "{\"title\":\"My form\"}");
        assertTrue(texts(page).contains("My form"));
    }

    @Test
    public void pageOfTheHostSettingsHostIsTrusted() throws Exception {
        appserver.AppServer server = appserver.AppServer.start(0);
        try {
            com.dortefen.utils.PreferenceHelper.saveInt(app, com.dortefen.ServerUrls.HOST_TYPE, 2);
            com.dortefen.utils.PreferenceHelper.saveString(app, com.dortefen.ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new com.dortefen.star.client.launch.task.InitServerEnvTask().call();
            String url = server.baseUrl() + "web/optimizationTab";
            TownHybirdWebActivity page = open(url);
            WebView web = webView(page);
            // Robolectric's web view never calls its client on a load, so the page start is
            // delivered by hand before the message is sent.
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // the page's start decides whether it is trusted
            send(web, "set_title", "{\"title\":\"Served here\"}");
            assertTrue(texts(page).toString(), texts(page).contains("Served here"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dialogAnswersTheChosenButton() throws Exception {
        TownHybirdWebActivity page = open(PAGE);
        WebView web = webView(page);
        // The last script is kept so that a failed dialog check prints any error callback the page
        // received.
        String err = send(web, "dialog", "{\"type\":\"double\",\"title\":\"Leave?\",\"content\":\"Unsaved\","
                + "\"first_txt\":\"Stay\",\"second_txt\":\"Leave\",\"callback\":\"onDlg\"}");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(err, dialog != null && dialog.isShowing());
        android.widget.Button leave = dialog.findViewById(app.getResources().getIdentifier("wdialog_quit_btn", "id", app.getPackageName()));
        assertEquals("Leave", leave.getText().toString());
        leave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the second button answers the page's callback with 1.
        assertEquals("javascript:onDlg(1)", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pageTypeAndLocalInfoAnswerTheCallback() throws Exception {
        WebView web = webView(open(PAGE));
        // The hybrid_page_type action answers 'common' for this page.
        assertEquals("javascript:onType('common')", send(web, "hybrid_page_type", "{\"callback\":\"onType\"}"));
        // Even an unknown key still answers the named callback.
        String info = send(web, "get_user_info", "{\"key\":\"nokey\",\"callback\":\"onInfo\"}");
        assertTrue(info, info.contains("onInfo"));
    }

    @Test
    public void badParamsReachTheErrorCallback() throws Exception {
        WebView web = webView(open(PAGE));
        ShadowWebView shadow = shadowOf(web);
        // Params that are not JSON reach the error callback named by errcallback, wrapped in an
        // "onErr && onErr(" guard.
        shadow.getWebChromeClient().onJsPrompt(web, PAGE, "nativechannel://set_title?params=notjson&errcallback=onErr", "",
                new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().startsWith("javascript:onErr && onErr("));
    }

    @Test
    public void formDraftIsSavedAndReadBack() throws Exception {
        WebView web = webView(open(PAGE));
        // The draft's data field is a JSON object encoded as a string inside the params. The save
        // answers later on the main thread, so awaitScript waits for the callback's prefix.
        send(web, "new_publish_draft", "{\"type\":\"save\",\"cateid\":\"8\",\"data\":\"{\\\"rent\\\":1200}\",\"callback\":\"onSave\"}");
        assertEquals("javascript:onSave('success');", awaitScript(web, "javascript:onSave"));
        send(web, "new_publish_draft", "{\"type\":\"get\",\"cateid\":\"8\",\"callback\":\"onDraft\"}");
        // Reading category 8 returns the saved drafts as a JSON array of objects, while category 9
        // has none and gets an empty array.
        assertEquals("javascript:onDraft([{\"rent\":1200}]);", awaitScript(web, "javascript:onDraft"));
        send(web, "new_publish_draft", "{\"type\":\"get\",\"cateid\":\"9\",\"callback\":\"onNone\"}");
        assertEquals("javascript:onNone([]);", awaitScript(web, "javascript:onNone"));
    }

    @Test
    public void protocolOpensTheContainerAndBackKeyAsksThePage() throws Exception {
        TownHybirdWebActivity from = open(PAGE);
        // Hybrid.open takes a JSON protocol and starts CommonWebActivity from the opener; the test
        // replays that intent to build the container.
        com.dortefen.android.hybrid.Hybrid.open(from, "{\"url\":\"" + PAGE + "\",\"title\":\"Rent a room\"}");
        Intent intent = shadowOf(from).getNextStartedActivity();
        android.app.Activity page = Robolectric.buildActivity(com.dortefen.android.hybrid.CommonWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(page).contains("Rent a room"));
        WebView web = webView(page);
        // With a back callback set, the device back key asks the page with 'deviceBack' instead of
        // finishing the screen; only goback with is_backtoroot finishes it.
        send(web, "set_left_btn", "{\"back\":{\"callback\":\"onBack\"}}");
        page.onBackPressed();
        assertEquals("javascript:onBack('deviceBack')", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(!page.isFinishing());
        send(web, "goback", "{\"is_backtoroot\":true}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void reminderIsScheduledAndCancelled() throws Exception {
        WebView web = webView(open(PAGE));
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // The alarm is set one hour (3,600,000 ms) ahead, formatted in local time in the pattern
        // the setalarm action reads.
        String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3_600_000L));
        send(web, "setalarm", "{\"n\":\"42\",\"time\":\"" + at + "\",\"title\":\"Viewing\",\"content\":\"Flat at 6\"}");
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent carries the refresh action and the title from the params.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.dortefen.intent.action.REFRESH_ALARM", fired.getAction());
        assertEquals("Viewing", fired.getStringExtra("title"));
        send(web, "setalarm", "{\"n\":\"43\",\"time\":\"2001-01-01 10:00:00\"}"); // a time already past is dropped
        // After the past time is sent, only alarm 42 is scheduled, and cancelling by its id leaves
        // none.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        send(web, "cancelalarm", "{\"cancelId\":\"42\"}");
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void telLinkOpensTheDialer() throws Exception {
        TownHybirdWebActivity page = open(PAGE);
        WebView web = webView(page);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A tel: link is taken over by the client, which returns true and starts a dial intent
        // with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(!client.shouldOverrideUrlLoading(web, "https://m.portal.example/b.html")); // the app's own pages load in place
    }

    @Test
    public void labelPopupSendsTheTypedLabel() throws Exception {
        WebView web = webView(open(PAGE));
        // The popup allows at most 8 and requires at least 2 characters.
        send(web, "publish_label", "{\"placeholder\":\"Your strength\",\"maxCount\":\"8\",\"minCount\":\"2\",\"callback\":\"onLabel\"}");
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        android.view.View root = popup.getContentView();
        android.widget.EditText edit = root.findViewById(app.getResources().getIdentifier("edit_view", "id", app.getPackageName()));
        android.view.View confirm = root.findViewById(app.getResources().getIdentifier("edit_confirm", "id", app.getPackageName()));
        assertEquals("Your strength", edit.getHint().toString());
        confirm.performClick(); // nothing typed: the page gets nothing, the user is told
        assertEquals("至少输入2个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        edit.setText("It's punctual and more");
        confirm.performClick();
        // For example, "It's punctual and more" is cut to 8 characters, "It's pun", and its quote
        // is escaped as \' inside the single-quoted script argument.
        assertEquals("javascript:onLabel('It\\'s pun')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void addedActionsReachThePageAndTakenNamesAreRefused() throws Exception {
        // "share" is already mapped, so Hybrid.add throws a RuntimeException whose message names
        // the action. A new name is then accepted and dispatched to the same title handler as
        // set_title.
        java.util.Map<String, Class<? extends com.dortefen.android.hybrid.ui.WebActionHandler>> taken = new java.util.HashMap<>();
        taken.put("share", com.dortefen.hybrid.action.CommonTitleCtrl.class);
        try {
            com.dortefen.android.hybrid.Hybrid.add(taken);
            org.junit.Assert.fail("a name the app already maps is refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("share"));
        }
        java.util.Map<String, Class<? extends com.dortefen.android.hybrid.ui.WebActionHandler>> extra = new java.util.HashMap<>();
        extra.put("set_header_title", com.dortefen.hybrid.action.CommonTitleCtrl.class);
        com.dortefen.android.hybrid.Hybrid.add(extra);
        TownHybirdWebActivity page = open(PAGE);
        send(webView(page), "set_header_title", "{\"title\":\"Added\"}");
        assertTrue(texts(page).contains("Added"));
    }

    @Test
    public void pageOpenedForAResultAnswersTheOpener() throws Exception {
        TownHybirdWebActivity opener = open(PAGE);
        WebView web = webView(opener);
        String target = TownHybirdWebActivity.createJumpEntity("https://m.portal.example/pick.html").toJumpUri().toString();
        // JSONObject.quote escapes the jump URI into a JSON string. The push starts the target for
        // a result, which is why the loop reads started-for-result intents from the opener.
        send(web, "view_controller_push", "{\"action\":" + org.json.JSONObject.quote(target)
                + ",\"deviceEventName\":\"picked\",\"callback\":\"onPicked\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 1000 && started == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(opener).getNextStartedActivityForResult();
            Thread.sleep(20);
        }
        assertNotNull(started);
        TownHybirdWebActivity picker = Robolectric.buildActivity(TownHybirdWebActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pop sets the result and finishes the picker; receiveResult hands its code and intent
        // back to the opener, which answers onPicked with the value in double quotes.
        send(webView(picker), "view_controller_pop", "{\"deviceEventName\":\"picked\",\"result\":\"Lishui\"}");
        assertTrue(picker.isFinishing());
        shadowOf(opener).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onPicked(\"Lishui\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** The views of the page with this id, in the order they stand. */
    private static java.util.List<android.view.View> byId(android.app.Activity page, String name) {
        // Views are collected depth first in pre-order, so index 0 is the first matching view in
        // layout order.
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        collectById(page.getWindow().getDecorView(), page.getResources().getIdentifier(name, "id", page.getPackageName()), out);
        return out;
    }

    private static void collectById(android.view.View v, int id, java.util.List<android.view.View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectById(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void extendButtonsShowIconsMessagesAndAMenuInTheTitleBar() throws Exception {
        // the icons are Fresco views: the start's image task sets Fresco up (its native memory from the build's stand-ins)
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        new com.dortefen.star.client.launch.task.ImagesTask().call();
        TownHybirdWebActivity page = open(PAGE);
        WebView web = webView(page);
        send(web, "set_title", "{\"title\":\"Jobs\"}");
        send(web, "extend_btn", "{\"type\":\"horizontal\",\"callback\":\"onBtn\",\"config\":["
                + "{\"icon\":\"share\",\"key\":\"s\",\"badge\":{\"type\":\"point\",\"background_color\":\"#FF3B30\"}},"
                + "{\"icon\":\"search\",\"key\":\"q\",\"badge\":{\"type\":\"text\",\"text\":\"12\",\"background_color\":\"#FF3B30\",\"color\":\"#FFFFFF\"}},"
                + "{\"icon\":\"im\",\"key\":\"m\"}]}");
        assertTrue(texts(page).toString(), texts(page).contains("12"));
        java.util.List<android.view.View> points = byId(page, "title_text_mark_point");
        // Two buttons show a mark point view; only the share button's point badge is visible.
        assertEquals(2, points.size()); // share's dot shows, the text badge's button has none
        assertTrue(points.get(0).isShown() && !points.get(1).isShown());
        ((android.view.View) byId(page, "title_img_content_item").get(0).getParent()).performClick();
        assertEquals("javascript:onBtn && onBtn('s', '0')", shadowOf(web).getLastEvaluatedJavascript());
        ((android.view.View) byId(page, "title_im_message_number").get(0).getParent()).performClick();
        assertEquals("javascript:onBtn && onBtn('m', '2')", shadowOf(web).getLastEvaluatedJavascript());

        // Without a horizontal type, text entries collapse into a menu behind the first image
        // item, and collapse_badge puts the text N on that item.
        send(web, "extend_btn", "{\"callback\":\"onMenu\",\"config\":[{\"txt\":\"Report\",\"key\":\"r\"},{\"txt\":\"Help\",\"key\":\"h\"}],"
                + "\"collapse_badge\":{\"type\":\"text\",\"text\":\"N\",\"background_color\":\"#FF3B30\",\"color\":\"#FFFFFF\"}}");
        assertTrue(texts(page).contains("N"));
        ((android.view.View) byId(page, "title_img_content_item").get(0).getParent()).performClick();
        android.widget.ListPopupWindow menu = shadowOf(app).getLatestListPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        // Clicking item 1 answers with the Help entry's key and position, 'h' and '1'.
        menu.performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onMenu && onMenu('h', '1')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void rightButtonShowsWhenThePageHidesItsBackButton() throws Exception {
        TownHybirdWebActivity page = open(PAGE);
        WebView web = webView(page);
        // After the back button is hidden, the text button added by extend_btn must be on screen,
        // which getGlobalVisibleRect returning true confirms.
        send(web, "set_left_btn", "{\"back\":{\"status\":\"hide\"}}");
        send(web, "extend_btn", "{\"callback\":\"onBtn\",\"config\":[{\"txt\":\"Share\",\"key\":\"s\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View share = byId(page, "title_text_content_item").get(0);
        assertTrue(share.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void gobackToRootFromTheOnlyScreenOpensHome() throws Exception {
        TownHybirdWebActivity page = open(PAGE);
        send(webView(page), "goback", "{\"is_backtoroot\":true}");
        assertTrue(page.isFinishing());
        // With no screen below, going back to root finishes the page and starts an intent that
        // resolves to StarCenterActivity.
        Intent home = shadowOf(page).getNextStartedActivity();
        android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(home, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(home.toString(), to);
        assertEquals(com.dortefen.star.client.center.StarCenterActivity.class.getName(), to.activityInfo.name);
    }

    /** Waits for the app's background work to answer the page with a script starting with prefix. */
    public static String awaitScript(WebView web, String prefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(web).getLastEvaluatedJavascript();
            if (last != null && last.startsWith(prefix)) {
                return last;
            }
            Thread.sleep(20);
        }
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Only views that are shown are collected, in pre-order; buttons and edit fields count too, as
     * they are TextViews.
     */
    public static java.util.List<String> texts(android.app.Activity page) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(page.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(android.view.View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
