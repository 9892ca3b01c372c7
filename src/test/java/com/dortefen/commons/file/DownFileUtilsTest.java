/*
 * Fetches one PNG from a local AppServer twice: first whole with DownFileUtils into the app's
 * files folder, then with DownBigFileUtils after a 10-byte partial file is seeded, so the result
 * shows whether the rest was appended correctly.
 */
package com.dortefen.commons.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.dortefen.ApplicationHolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** Range downloads: DownFileUtils fetches a file whole from byte 0; DownBigFileUtils resumes a part left on disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownFileUtilsTest {

    @Test
    public void fileIsFetchedWholeAndAPartLeftOnDiskIsResumed() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            Uri picture = Uri.parse(server.baseUrl() + "img/loading.png");

            new DownFileUtils(app, "loading_img.png").requestResources(picture, null, 1);
            byte[] whole = Files.readAllBytes(new File(DownFileUtils.picFile(app.getFilesDir() + "/loadingImg")).toPath());
            // The first four bytes are the standard PNG signature, which shows real image bytes
            // were written rather than an error page.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(whole, 4));

            DownBigFileUtils big = DownBigFileUtils.getDefaultInstance("big");
            File part = new File(big.getRealPath(picture) + ".download");
            // The ".download" suffix next to the final path is where the partial file is expected,
            // so the request below resumes from byte 10.
            Files.write(part.toPath(), Arrays.copyOf(whole, 10)); // an earlier download stopped after 10 bytes
            big.requestResources(picture, null, 1);
            assertTrue(big.exists(picture));
            // Comparing every byte catches a wrong resume: refetching from 0 and appending would
            // leave the file 10 bytes too long.
            assertArrayEquals(whole, Files.readAllBytes(new File(big.getRealPath(picture)).toPath()));
        } finally {
            server.stop();
        }
    }
}
