/*
 * Tests the action log's file-backed queue against a local AppServer. Each record is appended to
 * the log file as one JSON line, kept while posting fails, and removed once a POST to /mobile/log
 * succeeds. Every test begins with startedWithTheBackendGone, which points the app at a port whose
 * server has just stopped, so early sends fail. pointAt later moves the app to a live server.
 * Sending happens off the test thread, so the tests poll the file and the server log against
 * deadlines.
 */
package com.dortefen.actionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.actionlog.utils.ActionLogPaths;
import com.dortefen.star.client.launch.task.ActionLogTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The action-log SDK as the start tasks set it up: a record is kept in the log file with the app's header
 * fields, kept while the backend can't be reached, and posted and cleared once it can.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionLogSDKTest {

    @Test
    public void recordIsKeptUntilTheBackendTakesIt() throws Exception {
        // The saved host points at a port where nothing listens, so the first send cannot succeed.
        Application app = startedWithTheBackendGone();
        File log = ActionLogPaths.getLogFile();
        // Deleting the file first means only this test's records are counted, not lines left by
        // earlier tests in the same process.
        log.delete();

        // post writes the record before returning, because the next line reads the file right away
        // and expects exactly one line.
        ActionLogBuilder.create().setPageType("home").setActionType("click").setCustomParams("tab", "town").post();
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        JSONObject record = new JSONObject(lines.get(0));
        assertEquals("home", record.getString("pagetype"));
        assertEquals("click", record.getString("actiontype"));
        // The builder never sets product. It arrives with the header fields added to every record.
        assertEquals("58", record.getString("product"));
        assertEquals("town", record.getJSONObject("custom").getString("tab"));

        // the backend can't be reached: the record stays
        ActionLogUtils.startSendLog(app);
        // The fixed wait gives the failing send time to finish. The file still existing afterwards
        // shows the record was kept.
        Thread.sleep(500);
        assertTrue(log.exists());

        AppServer server = AppServer.start(0);
        try {
            // pointAt runs InitServerEnvTask again, so the next send goes to the live server.
            pointAt(app, server);
            ActionLogUtils.startSendLog(app);
            // Polls every 20 ms for up to 5 s. On timeout the failure message lists the requests
            // the server did see.
            long deadline = System.currentTimeMillis() + 5000;
            while (log.exists()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("not posted: " + server.requestLog());
                }
                Thread.sleep(20);
            }
            // A single POST carried the kept record, and nothing else was requested.
            assertEquals(List.of("POST /mobile/log"), server.requestLog());
            assertFalse(log.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRecordWrittenDuringASlowPostNeitherWaitsForItNorIsLost() throws Exception {
        Application app = startedWithTheBackendGone();
        File log = ActionLogPaths.getLogFile();
        log.delete();
        ActionLogBuilder.create().setPageType("home").setActionType("click").post();
        AppServer server = AppServer.start(0);
        try {
            pointAt(app, server);
            // Replies to /mobile/log wait on this latch, which the thread below releases after 3
            // s, so the post stays in flight meanwhile.
            CountDownLatch slow = server.hold("/mobile/log");
            ActionLogUtils.startSendLog(app);
            // Waiting until the server has the request ensures the next record is written while
            // the post is still open.
            while (server.requestLog().isEmpty()) {
                Thread.sleep(20);
            }
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
                slow.countDown();
            }).start();
            long start = System.currentTimeMillis();
            // Writing must return within 1000 ms while the held post lasts 3 s. This shows a post
            // in flight does not block writing a record.
            ActionLogBuilder.create().setPageType("home").setActionType("show").post();
            assertTrue("waited " + (System.currentTimeMillis() - start) + " ms", System.currentTimeMillis() - start < 1000);

            long deadline = System.currentTimeMillis() + 10000;
            // Waits up to 10 s for the file to shrink back to one line, once the held post
            // completes and the sent record is removed.
            while (Files.readAllLines(log.toPath()).size() > 1 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
            assertEquals(1, lines.size()); // the record sent is gone, the one written during the post stays
            assertEquals("show", new JSONObject(lines.get(0)).getString("actiontype"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachEventPostSendsOnAFreedIoThread() throws Exception {
        startedWithTheBackendGone();
        // Threads already alive are counted first, so io threads left by earlier work do not count
        // against this test.
        long before = ioThreads();
        for (int i = 0; i < 10; i++) { // an event-strategy record is sent as it is posted
            // attachEventStrategy makes the record be sent as soon as it is posted. Each such send
            // fails because the backend is gone.
            ActionLogBuilder.create().setPageType("home").setActionType("click").attachEventStrategy().post();
            Thread.sleep(200);
        }
        // a worker kept by each send would keep 10; sends that overlap may take a few at once
        assertTrue("io threads kept: " + (ioThreads() - before), ioThreads() - before < 5);
    }

    private static long ioThreads() {
        // RxJava 1's io scheduler names its worker threads with the RxIoScheduler- prefix. That
        // prefix is how the count recognises them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler-")).count();
    }

    /** The action log started as the app starts it, pointed at a backend that can't be reached. */
    private static Application startedWithTheBackendGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Starting a server and stopping it right away leaves a saved address where nothing
        // listens, so each send fails to connect.
        AppServer gone = AppServer.start(0);
        pointAt(app, gone);
        gone.stop();
        // The two start tasks run after pointAt, so the action log is set up with the unreachable
        // host already in place.
        new InitRxDataManagerStorageTask().call();
        new ActionLogTask().call();
        return app;
    }

    private static void pointAt(Application app, AppServer server) throws Exception {
        // Stores host type 2 with the server's address, then reruns the start task that reads
        // them, so later requests go to that server.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
    }
}
