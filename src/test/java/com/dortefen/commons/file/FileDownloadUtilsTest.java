/*
 * Runs FileDownloadUtils against a local AppServer after the same server and storage start tasks
 * the app uses. One PNG is fetched into an internal "wuba/record" folder and checked by name,
 * content and folder count; a missing file is requested and must leave nothing, and deleteAllFile
 * empties the folder.
 */
package com.dortefen.commons.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** File downloads with a cache, on the app's HTTP engine as the start task prepares it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloadUtilsTest {

    @Test
    public void downloadLandsInTheCacheUnderItsNameAndAMissingFileLeavesNothing() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // These preferences must be saved before InitServerEnvTask runs, because that task
            // reads them; InitRxDataManagerStorageTask follows so the HTTP engine's storage is
            // ready.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();

            FileDownloadUtils files = new FileDownloadUtils(app, FileDownloadUtils.DiskType.Internal, "wuba/record");
            // The ?t=1 query is dropped from the saved name, as the expected path ending voice.png
            // shows.
            Uri voice = Uri.parse(server.baseUrl() + "img/voice.png?t=1");
            assertFalse(files.exists(voice));
            files.requestResources(voice, true);
            assertTrue(files.exists(voice));
            assertTrue(files.getRealPath(voice).endsWith("wuba/record/voice.png"));
            byte[] head = Arrays.copyOf(Files.readAllBytes(files.getFile(voice).toPath()), 4);
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
            // One file counted shows the download left no partial or temporary file beside it.
            assertEquals(1, files.getDirectoryFileNum());

            Uri missing = Uri.parse(server.baseUrl() + "nothing/gone.amr");
            files.requestResources(missing, false);
            // A failed request must not leave an empty or partial file that exists() would report.
            assertFalse(files.exists(missing));

            files.deleteAllFile();
            assertEquals(0, files.getDirectoryFileNum());
        } finally {
            server.stop();
        }
    }
}
