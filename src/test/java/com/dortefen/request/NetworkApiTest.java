/*
 * Calls NetworkApi directly against a local AppServer, after the same launch tasks the app runs,
 * and checks the request that was sent and the beans parsed from the replies. The preferences must
 * be saved before InitServerEnvTask, and all four tasks must run before the first API call. The
 * server is stopped in finally, so a failed assert does not leave it running.
 */
package com.dortefen.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.model.SubResultBean;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * A guest's phone bound to a listing, a subscription submitted (NetworkApi.bindGuestMobile, subscribeSubmit); the search
 * page's suggestions (fetchInfoTips): SearchActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkApiTest {

    @Test
    public void guestMobileIsBoundASubscriptionTakenThenRenewed() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new ComManagerTask().call();
            new InitRxDataManagerStorageTask().call();
            new AppCommonInfoTask().call();

            // This call is checked only by its path appearing in the server's request log.
            NetworkApi.bindGuestMobile("", "4711", "13800000000", "0", "guest-session", "bj");
            assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /misc/guest/mobile/"));

            // toBlocking().first() waits for the first bean emitted. Status "0" with the first
            // message means a new subscription was taken.
            SubResultBean taken = NetworkApi.subscribeSubmit("21", "8", "{\"price\":\"1000-2000\"}", "app").toBlocking().first();
            assertEquals("0", taken.status);
            assertEquals("订阅成功", taken.msg);
            // The same two ids with a different filter JSON get the update message, so the second
            // call is told apart from the first by msg alone.
            SubResultBean renewed = NetworkApi.subscribeSubmit("21", "8", "{\"price\":\"2000-3000\"}", "app").toBlocking().first();
            assertEquals("订阅已更新", renewed.msg);
        } finally {
            server.stop();
        }
    }
}
