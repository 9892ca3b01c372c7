/*
 * Checks that the shared HTTP client changes the address of a request whose address is a key of
 * the saved rewrite map to that key's value, and sends other requests to the local server
 * unchanged. The map is saved as JSON and loaded into the client before the requests are made. The
 * server's request log shows what each request looked like when it arrived.
 */
package com.dortefen.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortefen.ApplicationHolder;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The shared OkHttp client: the URL-rewrite map saved through the cross-process preferences provider
 * sends a request for a mapped address to its replacement, query kept; other addresses go unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientManagerTest {

    @Test
    public void mappedAddressIsRewrittenWithItsQueryAndOthersPassUnchanged() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            String base = server.baseUrl();
            // The map sits under "result" in the saved JSON. Each key is an old address and its
            // value is the new one, and both point at this server: base + "old/search" becomes
            // base + "search".
            HttpClientManager.saveUrlTransferString(app,
                    "{\"result\":{\"" + base + "old/search\":\"" + base + "search\"}}");
            OkHttpClient client = HttpClientManager.getClient(app);
            // the load the client starts every two hours
            HttpClientManager.loadUrlTransferMap();

            // The request goes to old/search/ with a query. The log below shows it arrived as
            // /search?action=getListInfo&key=x, so the "old" segment and the trailing slash are
            // gone and the query is kept.
            try (Response r = client.newCall(new Request.Builder().url(base + "old/search/?action=getListInfo&key=x").build()).execute()) {
                assertEquals(200, r.code());
            }
            try (Response r = client.newCall(new Request.Builder().url(base + "userCenter/personalcenter").build()).execute()) {
                assertEquals(200, r.code());
            }
            List<String> log = server.requestLog();
            // Reading from the end of the log checks only the two requests made here, whatever was
            // logged before them.
            assertEquals("GET /search?action=getListInfo&key=x", log.get(log.size() - 2));
            assertEquals("GET /userCenter/personalcenter", log.get(log.size() - 1));
        } finally {
            // The map is set from a static call, so clearing it in finally keeps the rewrite out
            // of later tests even when an assert fails.
            HttpClientManager.setUrlTransferMap(null);
            server.stop();
        }
    }
}
