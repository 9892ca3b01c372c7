/*
 * Drives the WOS test activity against a local server. Setup saves the server as the custom host,
 * runs the environment and storage tasks and builds the page, and each test taps the page's
 * buttons and reads its log view. pick answers the file chooser that the select button starts,
 * file writes the test file into the cache directory, and waitForLog polls the log while running
 * the main looper.
 */
package com.dortefen.zenvelor.wos.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.zenvelor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import appserver.AppServer;

/** The WOS test screen: pick a file, upload it to the storage server (signed first), delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WosUploadTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private AppServer server;
    private TestActivity page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new InitRxDataManagerStorageTask().call();
        page = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedFileIsUploadedUnderItsHashThenDeletedOnce() throws Exception {
        page.findViewById(R.id.wos_upload).performClick();
        // Tapping upload before any file is picked only writes the "upload path is empty" message
        // to the log.
        assertTrue(log().contains("上传路径为空"));

        // 3000 bytes, far below the single-upload limit that the second test goes past.
        pick(file("clip.mp4", 3000));
        page.findViewById(R.id.wos_upload).performClick();
        waitForLog("上传完成");
        assertTrue(log(), log().contains("上传成功"));
        String upload = server.requestLog().stream().filter(r -> r.startsWith("POST /wos/wuba/video/")).findFirst()
                .orElse("none: " + server.requestLog());
        // The upload path is the video directory, then 40 lowercase hex characters (the length of
        // a SHA-1 digest), then the file's .mp4 extension.
        assertTrue(upload, upload.matches("POST /wos/wuba/video/[0-9a-f]{40}\\.mp4"));

        page.findViewById(R.id.wos_delete).performClick();
        waitForLog("delete onCompleted");
        // The first delete reports code=0. Deleting the same file again reports code=2.
        assertTrue(log(), log().contains("code=0"));
        page.findViewById(R.id.wos_delete).performClick();
        waitForLog("code=2");
    }

    @Test
    public void fileOverTheSingleUploadLimitFails() throws Exception {
        // One byte over 4 MiB (4,194,305 bytes) is over the single-upload limit, so the upload
        // fails before any POST under /wos/wuba/ reaches the server.
        pick(file("long.mp4", 4 * 1024 * 1024 + 1));
        page.findViewById(R.id.wos_upload).performClick();
        waitForLog("上传失败");
        assertEquals(0, server.requestLog().stream().filter(r -> r.startsWith("POST /wos/wuba/")).count());
    }

    private void pick(File file) {
        page.findViewById(R.id.wos_select_file).performClick();
        // The chooser itself is not run. Its result is delivered directly, with the file's URI as
        // the data.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File file(String name, int size) throws IOException {
        File f = new File(page.getCacheDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i*31 cut to a byte, so the content is not all zeros. For example, i=9
            // gives 279, stored as 23.
            bytes[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private String log() {
        return ((TextView) page.findViewById(R.id.log_view)).getText().toString();
    }

    private void waitForLog(String text) throws InterruptedException {
        // Ten seconds of wall time. After that the test fails, showing the log and the server's
        // requests.
        long until = System.currentTimeMillis() + 10_000;
        while (!log().contains(text)) {
            if (System.currentTimeMillis() > until) {
                fail("no \"" + text + "\" in " + log() + "\n" + server.requestLog());
            }
            // Idling the main looper lets callbacks that worker threads posted there update the
            // log view before it is read again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
