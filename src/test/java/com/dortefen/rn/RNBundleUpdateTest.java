/*
 * Runs RN start-up the way the app does: it writes a bundle cache under files/opt_rn, runs the
 * environment and storage tasks and then InitRNTask, and polls until bundle 101 is registered. It
 * then drives RNUpdateManager's check and prepare against the local AppServer, covering a download
 * with no bundle and an unknown bundle. Last, it opens an RN page through WBRouter and waits for
 * that page to ask about its bundle. WubaRNManager is a singleton, so these steps share its state
 * and must stay in this order within one test. The second test only checks the Builder's refusals.
 */
package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.star.client.BuildConfig;
import com.dortefen.star.client.launch.task.InitRNTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.utils.PreferenceHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.AppServer;

/**
 * The RN SDK started by the app's launch task, a bundle's hot update from the server, then an RN page opened by its
 * route. One flow: the SDK is a process-wide singleton.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class RNBundleUpdateTest {

    @Test
    public void startTaskRegistersCachedBundlesHotUpdateFetchesTheNewerOneAndTheRouteOpensAPage() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path"); // as the start has it
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            // version 2 of bundle 101 cached on disk, as an earlier run left it
            File root = new File(app.getFilesDir(), "opt_rn");
            // The config gives commonVer 1 and bundle 101 at version 2. The bundle's file name
            // carries the same version and INFO repeats it, so all three agree on 2.
            write(new File(root, "config.json"), "{\"commonVer\":1,\"data\":[{\"bundleId\":101,\"ver\":2}]}");
            write(new File(root, "101/index.android.2.bundle"), "__WB_BUNDLE__ = {id: \"101\", ver: 2};");
            write(new File(root, "101/INFO"), "{\"version\":\"2\"}");

            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();
            // The RN state is read by polling below, not right after this call returns.
            new InitRNTask().call();

            WubaRNManager rn = WubaRNManager.getInstance();
            // Allows up to 10 s of wall time, idling the main looper each round, until bundle 101
            // has a path and local bundles are in use. On timeout the request log goes into the
            // failure message.
            long until = System.currentTimeMillis() + 10_000;
            while (rn.getBundleInfo("101").getBundlePath() == null || !rn.isUseLocalBundle()) {
                if (System.currentTimeMillis() > until) {
                    fail("RN init did not finish: " + server.requestLog());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("2", rn.getBundleInfo("101").getVersion());
            assertEquals("1", rn.getCommonVerString());
            // the app's own rn.zip, unzipped at start: the core bundle and its bundle 102 with the version its config gives
            assertTrue(BundleFileManager.getInstance().getCoreBundleFile().exists());
            // Bundle 102 at version 1 comes from the packaged archive, not from the cache written
            // above.
            assertEquals("1", rn.getBundleInfo("102").getVersion());
            assertEquals(BuildConfig.VERSION_NAME, rn.getSdkVersion());
            // The start-up check sends appid star, the package name and platform android as its
            // query.
            assertTrue(server.requestLog().toString(), server.requestLog()
                    .contains("GET /api/base/58rn/check?appid=star&packname=com.dortefen.star.client&platform=android"));

            // the page's hot update: the server holds version 3
            RNUpdateBean update = RNUpdateManager.getInstance().checkUpdate("101", "2", rn.getCommonVerString())
                    .toBlocking().first();
            // Asked from version 2 with commonVer 1, the server offers version 3.
            assertEquals(3, update.getVer());
            BundleInfo fetched = RNUpdateManager.getInstance().prepareBundle(app, update).toBlocking().first();
            assertEquals("3", fetched.getVersion());
            assertTrue(fetched.getBundlePath(), fetched.getBundlePath().endsWith("101/index.android.3.bundle"));
            // Preparing version 3 removes the version 2 file, so the cache keeps one file for
            // bundle 101.
            assertFalse(new File(root, "101/index.android.2.bundle").exists());
            // a download that holds no bundle (the server's answer, not an archive): the page keeps the one it has
            RNUpdateBean broken = new RNUpdateBean();
            broken.setBundleId("101");
            broken.setVer(4);
            // This URL points at the check endpoint, whose answer is JSON, so the download holds
            // no bundle to unpack.
            broken.setUrl(server.baseUrl() + "api/base/58rn/check");
            try {
                // toBlocking() turns the Observable's error into a thrown RuntimeException, which
                // the catch below expects.
                RNUpdateManager.getInstance().prepareBundle(app, broken).toBlocking().first();
                fail("a download without a bundle was taken");
            } catch (RuntimeException expected) {
            }
            // The failed version 4 leaves both the version 3 file and the registered version as
            // they were.
            assertTrue(new File(root, "101/index.android.3.bundle").exists());
            assertEquals("3", BundleFileManager.getInstance().getBundleInfo("101").getVersion());

            // a bundle the server doesn't hold: version 0, nothing to fetch
            RNUpdateBean unknown = RNUpdateManager.getInstance().checkUpdate("999", "0", "1").toBlocking().first();
            // An unknown bundle id is answered with version 0 and no URL, not with an error.
            assertEquals(0, unknown.getVer());
            assertNull(unknown.getUrl());

            // the user opens an RN page by its route: title shown, its bundle checked with the server
            new InitWBRouterTask().call();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            String protocol = "{\"bundleid\":\"102\",\"title\":\"Town talk\",\"params\":{\"needlogin\":false}}";
            // The protocol JSON is URI-encoded into the params query of the RN route.
            WBRouter.navigation(from, "wbstar://jump/star/RN?params=" + Uri.encode(protocol));
            Intent opened = null;
            // Gives the router up to 200 rounds of 10 ms to start the page, idling the looper each
            // round.
            for (int i = 0; i < 200 && opened == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                opened = shadowOf(from).getNextStartedActivity();
            }
            assertEquals(WbuRNActivity.class.getName(), opened.getComponent().getClassName());

            // frames only on the clock: the page's loading dots, endless while the bundle loads, can't hold one idle call
            ShadowChoreographer.setPaused(true);
            ActivityController<WbuRNActivity> controller = Robolectric.buildActivity(WbuRNActivity.class, opened).setup();
            WbuRNActivity page = controller.get();
            until = System.currentTimeMillis() + 10_000;
            // Waits up to 10 s for the page's getresource request for bundle 102.
            while (!server.requestLog().toString().contains("getresource?bundleid=102")) {
                if (System.currentTimeMillis() > until) {
                    fail("no update check: " + server.requestLog());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            TextView title = page.findViewById(R.id.titlebar_title_tv);
            assertEquals("Town talk", title.getText().toString());
            // while the bundle loads, its loading mark shows under the title bar, uncovered
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Screens.usable(page.findViewById(R.id.rn_loading));
            Screens.usable(page.findViewById(R.id.titlebar_back_ibtn));
            // The RN fragment is added under WbuRNExtras.FRAGMENT_TAG.
            assertNotNull(page.getSupportFragmentManager().findFragmentByTag(WbuRNExtras.FRAGMENT_TAG));
            // opened again while on top: still one page
            controller.newIntent(opened);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void initRefusesWithoutAppIdOrConfig() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A Builder with no app id is refused with an InitException; only the presence of a
            // message is checked.
            new WubaRNManager.Builder().init(app);
            fail("no app id");
        } catch (WubaRNManager.InitException expected) {
            assertNotNull(expected.getMessage());
        }
        try {
            // With an app id but no config, the message names the missing WubaRNConfig.
            new WubaRNManager.Builder().setAppid("star").init(app);
            fail("no config");
        } catch (WubaRNManager.InitException expected) {
            assertEquals("WubaRNConfig must not be null", expected.getMessage());
        }
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent directories first, then writes the text with FileWriter in the
        // default charset, replacing any file already there.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
