/*
 * Drives a web page's install_app bridge call end to end against a local AppServer. openPage
 * points the app's server settings at that server, runs the start tasks, allows only the server's
 * apk/ addresses and opens CommonWebActivity. install then sends the prompt the page would send,
 * and agreeAndDownload confirms the dialog and runs DownLoadAPKService by hand, because
 * Robolectric records started services without running them. The download finishes off the main
 * thread, so the test polls the main looper with real sleeps until an installer intent or the
 * failure toast appears.
 */
package com.dortefen.android.lib.upgrade;

import static com.dortefen.Screens.shown;
import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.android.hybrid.CommonWebActivity;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.service.DownLoadAPKService;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

import appserver.AppServer;

/**
 * A page's install_app action downloads the package from the app's server (DownLoadAPKService, the upgrade
 * library's download) and opens the system installer on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class ApkDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Found in the page's view tree at the end of openPage; install reaches the page's chrome
     * client through it.
     */
    private WebView web;
    private Activity page;

    @Before
    public void openPage() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a static field, so it outlives a single test in the same JVM; it is cleared
        // before anything here can fill it again.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Started on port 0, so every address below is built from server.baseUrl() rather than
        // from a fixed port.
        server = AppServer.start(0);
        ApplicationHolder.setApplication(app);
        // Both preferences must be saved before InitServerEnvTask runs, because that task reads
        // them when it sets up the server environment.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
        new InitWebCtrlTask().call();
        com.dortefen.commons.utils.StoragePathUtils.setApplicationContext(app); // as the start does (InitBuglyTask)
        // the device: storage mounted with room; the server's list of addresses packages may come from
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        app.getSharedPreferences("com.dortefen.white_list_config", Context.MODE_PRIVATE).edit()
                .putString("custom_white_list", "regex://" + Pattern.quote(server.baseUrl()) + "apk/.*").commit();
        Activity from = Robolectric.setupActivity(Activity.class); // the screen a user opens the page from
        Hybrid.openUrl(from, "https://m.portal.example/apps.html");
        page = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Runs the tasks the activity posted while starting, so the web view is in place before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        web = LinkPages.webView(page.getWindow().getDecorView());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void install(String url) {
        // The title given here is what agreeAndDownload later expects to find in the dialog's
        // text.
        String params = "{\"url\":\"" + url + "\",\"type\":\"native\",\"title\":\"Get the map app\"}";
        // Hands the chrome client the same nativechannel prompt a page's script would raise, with
        // the JSON URI-encoded as one query value; the result's receiver ignores the answer.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://m.portal.example/apps.html",
                "nativechannel://install_app?params=" + Uri.encode(params), "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agrees in the dialog and runs the download service it starts; returns the service's intent. */
    private Intent agreeAndDownload() {
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        // what it asks, and both answers, each with its word
        View asking = ask.getWindow().getDecorView();
        usable(shown(asking, "提示"));
        assertTrue(((TextView) ask.findViewById(2131296994)).getText().toString().contains("Get the map app"));
        usable(ask.findViewById(2131296994));
        usable(shown(asking, "取消"));
        usable(shown(asking, "确定"));
        // Idling after the click lets the dialog's handler run, so that the started service is
        // recorded before it is read.
        ask.findViewById(2131297183).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(DownLoadAPKService.class.getName(), start.getComponent().getClassName());
        // Runs the service's create and then onStartCommand with flags 0 and start id 1, using the
        // intent the app asked for.
        Robolectric.buildService(DownLoadAPKService.class, start).create().startCommand(0, 1);
        return start;
    }

    @Test
    public void packageIsDownloadedAndHandedToTheInstaller() throws Exception {
        // an address off the server's list is refused before anything is fetched
        install("https://elsewhere.test/apk/citymap.apk");
        assertEquals("下载地址不合法", ShadowToast.getTextOfLatestToast());
        // No service intent is recorded, which shows the refusal happens before any download
        // starts.
        assertNull(shadowOf(app).getNextStartedService());

        String apk = server.baseUrl() + "apk/citymap.apk";
        install(apk);
        agreeAndDownload();
        Intent installer = null;
        // Waits at most 500 rounds of 20 ms, about 10 seconds; each round idles the main looper so
        // results posted from the download thread are delivered.
        for (int i = 0; i < 500 && installer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        // The latest toast is the failure message, so a timeout shows what the app reported
        // instead of a bare null.
        assertNotNull(ShadowToast.getTextOfLatestToast(), installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        DownloadCache cache = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
        assertTrue(cache.exists(Uri.parse(apk)));
        // The expected size is 2048 copies of a 16-character line, 2048 × 16 = 32768 bytes, so a
        // truncated file fails here.
        assertEquals(2048 * "package citymap\n".length(), new java.io.File(cache.getRealPath(Uri.parse(apk))).length());
        // Exactly one matching request shows the package was fetched once, not retried or fetched
        // twice.
        assertEquals(1, server.requestLog().stream().filter(l -> l.startsWith("GET /apk/citymap.apk")).count());

        // a package the server does not have ends in the failure notice, and nothing is installed
        install(server.baseUrl() + "apk/old/roadmap.apk");
        agreeAndDownload();
        for (int i = 0; i < 500 && !"下载失败，请检查网络或磁盘空间".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("下载失败，请检查网络或磁盘空间", ShadowToast.getTextOfLatestToast());
        // The installer intent from the first download was already taken at the polling loop, so
        // null here means no new installer was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadRestartedByTheSystemWithoutItsRequestStops() {
        // a started service the system brings back after the app's process was ended gets no intent
        DownLoadAPKService restarted = Robolectric.buildService(DownLoadAPKService.class).create().get();
        // Called directly rather than through the service controller, because the controller would
        // pass its own intent and the case here needs a null one.
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

}
