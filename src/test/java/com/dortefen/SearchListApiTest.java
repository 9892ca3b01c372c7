/*
 * Runs the listing search against a local AppServer. The test stores a custom host in preferences,
 * runs the two start tasks that set up the HTTP engine, then calls SearchListApi and blocks for
 * its first result. It checks the parsed totals and category names, and the request lines the
 * server logged in arrival order.
 */
package com.dortefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.model.NewSearchResultBean;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** Job 52: the listing search through the app's HTTP engine (set up by its start task) and its parser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchListApiTest {

    @Test
    public void keywordIsCountedPerCategoryOfTheTown() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl carries the port it got.
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // Both preferences are written before the start tasks run, so the engine those tasks
            // set up targets the local server.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();

            // toBlocking().first() waits on this thread for the first emitted result, so the
            // asserts see a finished response.
            NewSearchResultBean found = SearchListApi.fetchListInfo("bj", "员", null, null).toBlocking().first();
            assertEquals(2, found.getTotalNum());
            assertEquals("招聘", found.getList().get(0).getCateName());
            // The request line itself is the failure message, so a wrong path shows what was
            // actually sent.
            assertTrue(server.requestLog().get(0), server.requestLog().get(0).startsWith("GET /search?action=getListInfo"));

            // hasEc and cateids go out only when given; a category without matches leaves nothing
            NewSearchResultBean none = SearchListApi.fetchListInfoWithEc("bj", "员", "zufang", "8", "no").toBlocking().first();
            // The second call's request is the server's second log entry.
            assertEquals(0, none.getTotalNum());
            assertTrue(none.getList().isEmpty());
            assertTrue(server.requestLog().get(1), server.requestLog().get(1).contains("cateids=8") && server.requestLog().get(1).contains("hasEc=no"));
        } finally {
            server.stop();
        }
    }
}
