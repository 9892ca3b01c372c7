/*
 * Checks the update flow end to end against a local AppServer on a free port. The saved host
 * setting points the app's requests at the server, the start tasks are run by hand, and then
 * UpgradeApkService is started twice. In the first run the installed version is lower than the
 * server's, so the service must broadcast ACTION_UPDATE_DIALOG_SHOW carrying an ApkUpdateBean.
 * Before the second run the shadow package version is raised to match, so the service must show a
 * toast and broadcast nothing. The helpers start the service by hand and poll the main looper,
 * because the service answers asynchronously.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.model.ApkUpdateBean;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The app's update check: the service asks the server with the installed version and announces a newer one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeApkServiceTest {

    @Test
    public void olderVersionGetsTheUpdateDialogBroadcastAndTheNewestIsToldSo() throws Exception {
        // Port 0 lets the server pick a free port, and baseUrl() reports it, so the host address
        // can only be saved after the server has started.
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // Host type 2 selects the custom address saved on the next line; both values must be
            // stored before InitServerEnvTask reads them.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();

            // installed 1.0.0 (the manifest's), the server holds 1.2.0: a forced update
            UpgradeApkService.startUpdateService(app, true, false);
            runNextStart(app);
            await(() -> updateBroadcast(app) != null);
            ApkUpdateBean update = (ApkUpdateBean) updateBroadcast(app).getSerializableExtra(UpgradeApkService.EXTRA_UPDATE_DIALOG_DATA);
            assertEquals("1.2.0", update.getVersionnumber());
            // The apk path is built on the same base URL, so this assertion follows whichever free
            // port was chosen above.
            assertEquals(server.baseUrl() + "apk/star-1.2.0.apk", update.getPath());
            assertEquals("1", update.getIsForce());
            assertEquals("1. town news\n2. faster start", update.getPromptText());
            // List.contains compares whole entries, so one logged request must be exactly this
            // method and path, trailing slash included.
            assertTrue(server.requestLog().contains("GET /update/checkVersion/"));

            // the newest installed: no dialog, the user is told
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
            // Broadcasts from the first run are cleared so that the null check at the end sees
            // only what the second run sent.
            shadowOf(app).clearBroadcastIntents();
            UpgradeApkService.startUpdateService(app, true, false);
            runNextStart(app);
            await(() -> "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, updateBroadcast(app));
        } finally {
            server.stop();
        }
    }

    /**
     * Takes the intent that startUpdateService queued and checks that it targets
     * UpgradeApkService. It then runs onCreate and onStartCommand with flags 0 and start id 1,
     * because Robolectric does not start services on its own.
     */
    private static void runNextStart(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeApkService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpgradeApkService.class, started).create().startCommand(0, 1);
    }

    private static Intent updateBroadcast(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (UpgradeApkService.ACTION_UPDATE_DIALOG_SHOW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms and idles the main looper each round so posted broadcasts and toasts are
     * delivered. It fails after 10 s; the condition is checked before the deadline, so a result
     * that lands in the last round still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
