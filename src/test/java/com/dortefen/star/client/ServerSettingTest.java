/*
 * Shows that the saved host setting decides where requests go. With host type 2 and the local
 * AppServer's address stored, InitServerEnvTask is run and NetClientHolder is given a
 * RetrofitProvider delegate. One blocking personal-info call must then reach the server as its
 * only request and come back parsed.
 */
package com.dortefen.star.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.center.personal.bean.PersonalInfoBean;
import com.dortefen.star.client.center.personal.net.PersonalService;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.net.API;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** The saved host setting decides where the app's requests go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSettingTest {

    @Test
    public void savedCustomHostReceivesTheAppsRequests() throws Exception {
        // Port 0 takes a free port; its address is known only after the server starts, so the
        // setting is saved from baseUrl().
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // the custom host, saved as the developer page saves it
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            // the start task that reads it, and the client StarApp joins
            new InitServerEnvTask().call();
            NetClientHolder.setDelegate(new RetrofitProvider());

            // toBlocking().first() waits on this thread for the single answer, so the request has
            // already been logged by the time the log is checked below.
            API<PersonalInfoBean> answer = NetClientHolder.getInstance().get(PersonalService.class)
                    .getPersonalInfo().toBlocking().first();

            // Comparing with singletonList means this call made exactly one request and nothing
            // else reached the server.
            assertEquals(Collections.singletonList("GET /userCenter/personalcenter"), server.requestLog());
            assertTrue(answer.isSuccess());
            // The first content entry's type comes from the server's parsed answer, which shows
            // the body was read and not only the status.
            assertEquals("gridType", answer.getResult().mContent.get(0).type);
        } finally {
            server.stop();
        }
    }
}
