/*
 * Checks that an update check the user asked for, made against a server that no longer answers,
 * ends in the retry prompt toast. The test starts a local server, keeps its base URL and stops it.
 * It points the app's custom host setting at that dead address and runs the server-environment and
 * storage start tasks in that order. It then starts the update service by hand and polls the main
 * looper until the expected toast appears or ten seconds pass.
 */
package com.dortefen.commons.network;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.service.UpgradeApkService;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * Request bases: a request the NetWorkFactory's API cannot deliver reaches its caller as an
 * exception, which ExceptionUtil turns into the retry prompt; here the update check asked by the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestFailureTest {

    @Test
    public void unreachableServerGivesTheRetryPrompt() throws Exception {
        // Port 0 lets the system choose a free port. Stopping the server right after its URL is
        // read leaves an address where nothing listens, so any request to it fails to connect.
        AppServer server = AppServer.start(0);
        String gone = server.baseUrl();
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Both preferences are saved before InitServerEnvTask runs, because the test relies on
        // that task picking up the custom address.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, gone);
        new InitServerEnvTask().call();
        new InitRxDataManagerStorageTask().call();

        // Under Robolectric starting a service only records the intent. The intent is taken back
        // from the application shadow, and the service is then built and driven through create and
        // startCommand by hand.
        UpgradeApkService.startUpdateService(app, true, false);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpgradeApkService.class, started).create().startCommand(0, 1);
        // The failure arrives off the test thread, so the loop idles the main looper every 20 ms
        // to deliver posted toasts. After ten seconds it fails and reports the last toast seen,
        // which tells "no toast at all" apart from "a different message".
        long deadline = System.currentTimeMillis() + 10_000;
        while (!ExceptionUtil.RETRY_EXCEPTION.equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > deadline) {
                fail("no prompt; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
