/*
 * Drives the frame web page opened by route /core/link through its JavaScript bridge and its web
 * clients. openLinkPage runs the AppCommonInfo, router and web-control start tasks in that order,
 * navigates the router to a Uri built by link, waits with started for the intent the router
 * produces, and builds SingleLinkedActivity from it. The tests then call the bridge object named
 * stub by reflection, or call the shadow's WebViewClient and WebChromeClient directly. Outcomes
 * are read from toasts, dialogs, started intents and the last JavaScript the WebView evaluated.
 * send and started poll the main looper because bridge parsing and routing finish off it.
 */
package com.dortefen.frame.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.activity.webactivity.SingleLinkedActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.activity.webactivity.LinkPages;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The frame web page (route /core/link, MessageBaseFragment): actions the page sends by stub.jsCallMethod, and a failed
 * load whose error title opens the network diagnosis screen. Needs the native stand-in of stubs/native on
 * java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class FramePageTest {

    /** Opens https://m.portal.example/list.html through the route /core/link, as the app's links do. */
    private static Activity openLinkPage(Application app) throws Exception {
        // Default params: the list page with the title Listings.
        return openLinkPage(app, "{\"url\":\"https://m.portal.example/list.html\",\"title\":\"Listings\"}");
    }

    private static Activity openLinkPage(Application app, String params) throws Exception {
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        // navigation returns before the intent exists; started polls for it, and the intent must
        // not be null.
        WBRouter.navigation(app, link(params));
        Intent intent = started(app);
        assertNotNull(intent);
        // setup runs create, start and resume. The idle afterwards runs whatever the page posted
        // while starting.
        Activity page = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void linkPageTakesBridgeActionsAndLeadsAFailedLoadToDiagnosis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = openLinkPage(app);
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        Object stub = shadowOf(web).getJavascriptInterface("stub");
        assertNotNull("the page's bridge", stub);
        // The method is looked up on the stub's runtime class. setAccessible lets the reflective
        // call go through whatever that class's access is.
        Method call = stub.getClass().getMethod("jsCallMethod", String.class);
        call.setAccessible(true);
        call.invoke(stub, "{\"action\":\"changetitle\",\"title\":\"Cheap rooms\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // texts gathers visible text only. After changetitle the screen must show "Cheap rooms",
        // and the full list is put in the failure message.
        assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<>()).toString(),
                texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("Cheap rooms"));

        // the page fails to load: its error view's title opens the network diagnosis screen for that url
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://m.portal.example/list.html");
        shadowOf(Looper.getMainLooper()).idle();
        // The error_title id is looked up by name in the app's package; a null view fails the test
        // before the click.
        View title = page.findViewById(app.getResources().getIdentifier("error_title", "id", app.getPackageName()));
        assertNotNull(title);
        title.performClick();
        Intent diagnose = shadowOf(page).getNextStartedActivity();
        assertNotNull(diagnose);
        // The diagnosis screen is built from the intent that the title click started. Its visible
        // texts must include the failed URL's host and path.
        Activity screen = Robolectric.buildActivity(com.dortefen.frame.netdiagnose.NetDiagnoseActivity.class, diagnose).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.toString().contains("m.portal.example/list.html"));
    }

    @Test
    public void bridgeGivesThePageItsHeadersAndSignsOutOnlyWhenConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = openLinkPage(app);
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        Object stub = shadowOf(web).getJavascriptInterface("stub");
        Method header = stub.getClass().getMethod("getCommonHeader");
        header.setAccessible(true);
        // getCommonHeader returns a JSON string. The test expects X-Wap-Proxy-Cookie to be "none"
        // and os to be "android".
        org.json.JSONObject headers = new org.json.JSONObject((String) header.invoke(stub));
        assertTrue(headers.toString(), "none".equals(headers.optString("X-Wap-Proxy-Cookie")) && "android".equals(headers.optString("os")));

        // nativechannel:// reaches the frame page's actions too
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://m.portal.example/list.html", "nativechannel://toast?params="
                + android.net.Uri.encode("{\"text\":\"Saved\"}"), "", new android.webkit.JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals("Saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Method call = stub.getClass().getMethod("jsCallMethod", String.class);
        call.setAccessible(true);
        // logout first asks for confirmation, with 取消 on the quit button and 确定退出 on the ok
        // button.
        call.invoke(stub, "{\"action\":\"logout\",\"callback\":\"onOut\",\"url\":\"https://m.portal.example/\"}");
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView stay = ask.findViewById(app.getResources().getIdentifier("wdialog_quit_btn", "id", app.getPackageName()));
        TextView leave = ask.findViewById(app.getResources().getIdentifier("wdialog_ok_btn", "id", app.getPackageName()));
        org.junit.Assert.assertEquals("取消", stay.getText().toString());
        org.junit.Assert.assertEquals("确定退出", leave.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the dialog's opening animation
        // Confirming calls onOut with the URL in single quotes and shows the 已退出登录 toast.
        leave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals("javascript:onOut('https://m.portal.example/')", shadowOf(web).getLastEvaluatedJavascript());
        org.junit.Assert.assertEquals("已退出登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The wait ends at the first toast or dialog, or after 100 rounds of 20 ms. A toast or dialog
     * left from earlier ends it at once, which is why the pay test resets both shadows before each
     * send.
     */
    private static void send(Activity page, String action) throws Exception {
        Object stub = shadowOf(LinkPages.webView(page.getWindow().getDecorView())).getJavascriptInterface("stub");
        Method call = stub.getClass().getMethod("jsCallMethod", String.class);
        call.setAccessible(true);
        call.invoke(stub, action);
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) { // the bridge parses on its thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void dialogShowsThePagesButtonsAndAnswersWithTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = openLinkPage(app);
        // For type double, btn2_txt goes on the quit button, and tapping it answers the callback
        // with 1.
        send(page, "{\"action\":\"dialog\",\"type\":\"double\",\"content\":\"Delete the post?\",\"btn1_txt\":\"Delete\","
                + "\"btn2_txt\":\"Keep\",\"callback\":\"onAsk\"}");
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the dialog shows", ask);
        TextView keep = ask.findViewById(app.getResources().getIdentifier("wdialog_quit_btn", "id", app.getPackageName()));
        assertEquals("Keep", keep.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the dialog's opening animation
        com.dortefen.Screens.usable(ask.findViewById(app.getResources().getIdentifier("msg", "id", app.getPackageName())));
        com.dortefen.Screens.usable(keep);
        com.dortefen.Screens.usable(com.dortefen.Screens.shown(ask.getWindow().getDecorView(), "Delete"));
        keep.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAsk(1)", shadowOf(LinkPages.webView(page.getWindow().getDecorView())).getLastEvaluatedJavascript());
    }

    @Test
    public void resumeDialogMarksTheChosenResumeAndSendsItsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger, no list selection
        Activity page = openLinkPage(app);
        send(page, "{\"action\":\"job_dialog\",\"show\":true,\"callback\":\"onResume\",\"resumes\":["
                + "{\"id\":\"r1\",\"name\":\"Cook\"},{\"id\":\"r2\",\"name\":\"Driver\",\"isdefault\":true}]}");
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the resume list shows", ask);
        shadowOf(Looper.getMainLooper()).idle();
        // The row is found by its text, and its ListView is two parents up, so this depends on how
        // the item layout nests.
        android.widget.ListView list = (android.widget.ListView) com.dortefen.Screens.shown(ask.getWindow().getDecorView(), "Cook").getParent().getParent();
        int flag = app.getResources().getIdentifier("iv_select_flag", "id", app.getPackageName());
        for (int i = 0; i < 2; i++) {
            com.dortefen.Screens.usable(list.getChildAt(i).findViewById(flag));
            // Only the resume flagged isdefault, at index 1, starts marked.
            assertEquals("the default resume is marked", i == 1, list.getChildAt(i).findViewById(flag).isSelected());
        }
        // Tapping row 0 must move the mark there, and 确定 then sends r1 in double quotes.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the mark moves to the tapped resume", list.getChildAt(0).findViewById(flag).isSelected());
        View sendIt = com.dortefen.Screens.shown(ask.getWindow().getDecorView(), "确定");
        com.dortefen.Screens.usable(sendIt);
        sendIt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onResume(\"r1\")", shadowOf(LinkPages.webView(page.getWindow().getDecorView())).getLastEvaluatedJavascript());
    }

    @Test
    public void resumeDialogWithoutADefaultSendsNothingUntilAResumeIsTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity page = openLinkPage(app);
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        send(page, "{\"action\":\"job_dialog\",\"show\":true,\"callback\":\"onResume\",\"resumes\":["
                + "{\"id\":\"r1\",\"name\":\"Cook\"},{\"id\":\"r2\",\"name\":\"Driver\"}]}");
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the resume list shows", ask);
        shadowOf(Looper.getMainLooper()).idle();
        View sendIt = com.dortefen.Screens.shown(ask.getWindow().getDecorView(), "确定");
        sendIt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no default and no tap, 确定 leaves the dialog open and the page is not answered.
        assertTrue("nothing is sent while no resume is chosen", ask.isShowing());
        android.widget.ListView list = (android.widget.ListView) com.dortefen.Screens.shown(ask.getWindow().getDecorView(), "Driver").getParent().getParent();
        // Tapping Driver at position 1 chooses it, so the next 确定 sends r2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        sendIt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onResume(\"r2\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void payAsksAGuestToSignInAndEndsInItsDialogWithASignOrOneTheServerGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the run's one server: the pay action keeps the signature address of the host it first loads with
        appserver.AppServer server = com.dortefen.live.LiveRooms.start(android.net.ConnectivityManager.TYPE_WIFI);
        Activity page = openLinkPage(app);
        // ComManagerTask runs after the page is open and before any pay action.
        new com.dortefen.star.client.launch.task.ComManagerTask().call();
        String pay = "{\"action\":\"get_pay\",\"payType\":\"1\",\"orderId\":\"9\",\"orderMoney\":\"12.5\",\"merId\":\"3\"";
        // Before sign-in, a pay action only gets the 您还没有登录 toast.
        send(page, pay + ",\"sign\":\"s1\"}");
        assertEquals("您还没有登录，请先登录!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.dortefen.live.LiveRooms.signIn();
        try {
            // Two orders: one carries sign s1 and one has no sign. Both must end in the
            // not-supported dialog.
            for (String order : new String[] {pay + ",\"sign\":\"s1\"}", pay + "}"}) {
                // Both shadows are reset, so send waits for this order's own dialog or toast, and
                // the checks below see only that.
                org.robolectric.shadows.ShadowDialog.reset();
                org.robolectric.shadows.ShadowToast.reset();
                send(page, order);
                android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                assertNotNull(order + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), dialog);
                assertEquals("暂不支持，请去示例网网页版支付", shadowOf(dialog).getMessage().toString());
            }
            // Exactly one POST to /api/windex/getsignature across both orders. The unsigned order
            // asks the server once, and the signed one does not.
            assertEquals(server.requestLog().toString(), 1, server.requestLog().stream().filter(r -> r.startsWith("POST /api/windex/getsignature")).count());
            // No activity is started, so nothing goes on to payment.
            org.junit.Assert.assertNull("nothing is paid", shadowOf(page).getNextStartedActivity());
        } finally {
            // signOut runs in finally so the signed-in state does not carry into other tests.
            com.dortefen.live.LiveRooms.signOut();
        }
    }

    @Test
    public void chatActionsReachTheChatComponent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = openLinkPage(app);
        new com.dortefen.star.client.launch.task.ComManagerTask().call();
        // Both im and imcardpage end in the 暂时无法发起聊天 toast. pagedata is a JSON string nested
        // inside the action's JSON, hence the double escaping.
        send(page, "{\"action\":\"im\",\"protocol\":{\"uid\":\"7\"}}");
        assertEquals("暂时无法发起聊天", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The reset lets send wait for, and the assertion see, the second action's own toast.
        org.robolectric.shadows.ShadowToast.reset();
        send(page, "{\"action\":\"imcardpage\",\"pagedata\":\"{\\\"im\\\":\\\"{}\\\",\\\"to_uid\\\":\\\"7\\\"}\"}");
        assertEquals("暂时无法发起聊天", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static android.net.Uri link(String params) {
        // Tradeline core with pagetype link makes the /core/link route, and the JSON params travel
        // inside the jump Uri.
        JumpEntity jump = new JumpEntity();
        jump.setTradeline("core");
        jump.setPagetype("link");
        jump.setParams(params);
        return jump.toJumpUri();
    }

    private static Intent started(android.content.ContextWrapper from) throws InterruptedException {
        Intent intent = null;
        // Polls up to 1000 rounds of 20 ms (about 20 s) and returns null if nothing was started.
        for (int i = 0; i < 1000 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        return intent;
    }

    @Test
    public void backKeyFollowsThePagesBackProtocol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The back protocol is itself a /core/link Uri, to home.html. It is quoted as a JSON
        // string under the key backprotocal, spelled as the page reads it.
        String back = link("{\"url\":\"https://m.portal.example/home.html\"}").toString();
        Activity page = openLinkPage(app, "{\"url\":\"https://m.portal.example/list.html\",\"backprotocal\":"
                + org.json.JSONObject.quote(back) + "}");
        // Back must start a SingleLinkedActivity whose protocol extra names home.html, and must
        // finish this page.
        page.onBackPressed();
        Intent next = started(page);
        assertNotNull("the back protocol's page opens", next);
        assertEquals(SingleLinkedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.toString(), String.valueOf(next.getStringExtra("protocol")).contains("home.html"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void versionedPageHtmlIsDownloadedOnceAndThenReadFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appserver.AppServer server = appserver.AppServer.start(0);
        try {
            ApplicationHolder.setApplication(app);
            // Host type 2 and the custom address are saved before InitServerEnvTask runs, as in
            // the network failure test.
            com.dortefen.utils.PreferenceHelper.saveInt(app, com.dortefen.ServerUrls.HOST_TYPE, 2);
            com.dortefen.utils.PreferenceHelper.saveString(app, com.dortefen.ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new com.dortefen.star.client.launch.task.InitServerEnvTask().call();
            new AppCommonInfoTask().call();
            new com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask().call();
            com.dortefen.rx.RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba") // the server's host list
                    .putStringSync("white_list_content", "localhost|");
            String url = server.baseUrl().replace("127.0.0.1", "localhost") + "list/zufang?cachevers=2";
            Activity page = openLinkPage(app, "{\"url\":" + org.json.JSONObject.quote(url) + "}");
            WebView web = LinkPages.webView(page.getWindow().getDecorView());
            // The page URL is read from the WubaWebView two parents above the WebView, so this
            // depends on that nesting.
            String html = ((com.dortefen.android.web.webview.WubaWebView) web.getParent().getParent()).getWubaUri().toString();
            // Both intercepts must return the listing HTML, while the server log shows a single
            // GET for it, so the second read comes from the cache.
            for (int i = 0; i < 2; i++) {
                android.webkit.WebResourceResponse cached = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, html);
                assertNotNull(html, cached);
                String body = new String(cached.getData().readAllBytes(), "UTF-8");
                assertTrue(body, body.contains("<li>朝阳两居室 整租</li>"));
            }
            assertEquals(server.requestLog().toString(), 1, server.requestLog().stream().filter(l -> l.startsWith("GET /list/zufang")).count());
        } finally {
            server.stop();
        }
    }


    /**
     * Walks the tree depth first, adds the text of each shown TextView to out, and returns out.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
