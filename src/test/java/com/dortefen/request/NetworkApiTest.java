package com.dortefen.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.commons.entity.Group;
import com.dortefen.database.client.model.KeyCountItem;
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
 * A guest's phone bound to a listing, a subscription submitted (NetworkApi.bindGuestMobile, subscribeSubmit), and the
 * search page's suggestions as SearchPanel asks for them (fetchInfoTips).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkApiTest {

    @Test
    public void guestMobileIsBoundASubscriptionTakenThenRenewedAndSuggestionsListed() throws Exception {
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

            NetworkApi.bindGuestMobile("", "4711", "13800000000", "0", "guest-session", "bj");
            assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /misc/guest/mobile/"));

            SubResultBean taken = NetworkApi.subscribeSubmit("21", "8", "{\"price\":\"1000-2000\"}", "app").toBlocking().first();
            assertEquals("0", taken.status);
            assertEquals("订阅成功", taken.msg);
            SubResultBean renewed = NetworkApi.subscribeSubmit("21", "8", "{\"price\":\"2000-3000\"}", "app").toBlocking().first();
            assertEquals("订阅已更新", renewed.msg);

            // the search page of category 8 in town 1, typing "租": the category's titles holding it, with their counts
            Group<KeyCountItem> tips = NetworkApi.fetchInfoTips(null, "1", "租", "8");
            assertEquals(2, tips.size());
            assertEquals("整租 一室一厅 近地铁", tips.get(0).getKey());
            assertEquals("1", tips.get(0).getCount());
        } finally {
            server.stop();
        }
    }
}
