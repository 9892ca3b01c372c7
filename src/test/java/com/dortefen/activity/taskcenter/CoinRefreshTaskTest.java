/*
 * Checks that CoinRefreshTask.refreshCoin reaches a local AppServer. The test stores the server's
 * address and a host type in preferences, runs the launch tasks, calls refreshCoin(52) and polls
 * the server's request log. The server starts on port 0, which means any free port, and is stopped
 * in finally even when the assertion fails.
 */
package com.dortefen.activity.taskcenter;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** Coin refresh: refreshCoin marks the task done on the task server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinRefreshTaskTest {

    @Test
    public void refreshCoinSendsTheTaskToTheServer() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // These settings are saved before InitServerEnvTask runs, so that task sees them.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();

            CoinRefreshTask.refreshCoin(52);
            // The request arrives off the test thread, so this polls up to 200 times at 25 ms
            // (about 5 s) and stops as soon as the line is logged.
            for (int i = 0; i < 200 && !server.requestLog().contains("GET /pointservice/doTask/52"); i++) {
                Thread.sleep(25);
            }
            // The failure message is the whole request log, so a miss shows what was requested
            // instead.
            assertTrue(server.requestLog().toString(), server.requestLog().contains("GET /pointservice/doTask/52"));
        } finally {
            server.stop();
        }
    }
}
