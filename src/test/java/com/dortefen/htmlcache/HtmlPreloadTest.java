/*
 * Robolectric test of HTML preloading through HtmlCacheManager against a local AppServer. The host
 * preferences and start tasks are set up first, HtmlCacheManager.init is called, and then a
 * listener registered on the singleton reports each preload's result through a latch. A page the
 * server serves must be stored and readable as a WebResourceResponse by its URL. A page the server
 * lacks must report SERVER_TEMP_ERROR and leave nothing cached.
 */
package com.dortefen.htmlcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/** A list page preloaded through HtmlCacheManager is later read from the cache by its URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlPreloadTest {

    @Test
    public void preloadedPageIsServedFromTheCache() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // The host preferences are saved before InitServerEnvTask runs, so the preload's
            // requests reach the local server.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new AppCommonInfoTask().call();
            new InitRxDataManagerStorageTask().call();

            String url = server.baseUrl() + "list/zufang";
            // The cache starts empty for this URL, so a hit later proves that the preload stored
            // it.
            assertNull(HtmlCacheManager.readHtmlResponseByUrl(app.getContentResolver(), url));
            // init is called before getInstance, which the later calls use.
            HtmlCacheManager.init(app);
            // The latch blocks the test until a callback fires; the one-element array lets the
            // anonymous listener hand back its result, because captured locals must be effectively
            // final.
            CountDownLatch done = new CountDownLatch(1);
            String[] outcome = new String[1];
            HtmlCacheManager.PreloadListener listener = new HtmlCacheManager.PreloadListener() {
                @Override public void onPreloadError(String u, Task.Status status) { outcome[0] = "error " + status; done.countDown(); }
                @Override public void onPreloadComplete(String u) { outcome[0] = "ok"; done.countDown(); }
            };
            // The manager is given only a WeakReference; the local variable listener keeps the
            // object reachable, otherwise it could be collected and the latch would never count
            // down.
            HtmlCacheManager.getInstance().registerPreloadListener(new WeakReference<>(listener));
            HtmlCacheManager.getInstance().preloadUrls(Collections.singletonList(url));
            // The wait is bounded at 20 seconds, so a preload that never reports fails the
            // assertion instead of hanging the test.
            assertTrue("preload finished", done.await(20, TimeUnit.SECONDS));
            assertEquals("ok", outcome[0]);
            // The request log must show the page fetched with ?os=android appended to its URL.
            assertTrue(server.requestLog().toString(), server.requestLog().toString().contains("/list/zufang?os=android"));

            WebResourceResponse cached = HtmlCacheManager.readHtmlResponseByUrl(app.getContentResolver(), url);
            assertNotNull(cached);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // try-with-resources closes the cached stream; the loop copies it in 4096-byte chunks
            // and stops once read returns -1 at the end.
            try (InputStream in = cached.getData()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            // The body is decoded as UTF-8 so the Chinese list item can be matched.
            String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("<li>朝阳两居室 整租</li>"));

            // a page the server does not have is reported as an error and nothing is cached
            String missing = server.baseUrl() + "list/nosuch";
            CountDownLatch failed = new CountDownLatch(1);
            // A second listener with its own latch is registered, because the first latch has
            // already reached zero.
            HtmlCacheManager.PreloadListener failListener = new HtmlCacheManager.PreloadListener() {
                @Override public void onPreloadError(String u, Task.Status status) { outcome[0] = "error " + status; failed.countDown(); }
                @Override public void onPreloadComplete(String u) { outcome[0] = "ok"; failed.countDown(); }
            };
            HtmlCacheManager.getInstance().registerPreloadListener(new WeakReference<>(failListener));
            HtmlCacheManager.getInstance().preloadUrls(Collections.singletonList(missing));
            assertTrue(failed.await(20, TimeUnit.SECONDS));
            // The outcome is "error " followed by the status's name.
            assertEquals("error SERVER_TEMP_ERROR", outcome[0]);
            assertNull(HtmlCacheManager.readHtmlResponseByUrl(app.getContentResolver(), missing));
        } finally {
            server.stop();
        }
    }
}
