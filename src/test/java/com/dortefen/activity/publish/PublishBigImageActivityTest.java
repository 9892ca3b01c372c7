/*
 * Uploads one real JPEG through PicUploadManager to a local AppServer, then opens the preview on
 * the path the server answered. The preferences and launch tasks run before the manager is built,
 * and the GET the server logs at the end shows that the preview joined the relative path onto this
 * server. The private waitFor helper polls because both the upload and the picture load finish on
 * other threads.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.ServerUrls;
import com.dortefen.album.ListResultListener;
import com.dortefen.album.PicUploadManager;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.PreferenceHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** Preview of an uploaded picture: the upload answers a path, which the preview joins onto the picture host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishBigImageActivityTest {

    @Test
    public void uploadedPictureShowsInThePreview() throws Exception {
        // Port 0 lets the server take any free port, and every URL below is read back from
        // baseUrl.
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // The later GET to this server relies on the saved host type and custom address, and
            // both are saved before InitServerEnvTask runs.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new ComManagerTask().call();
            new InitRxDataManagerStorageTask().call();
            new AppCommonInfoTask().call();
            File photo = new File(app.getFilesDir(), "photo.jpg");
            // A 64×48 RGB image with no pixels set is a black JPEG; the test needs only a readable
            // file, not particular content.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            // The test keeps its own reference to this list and later reads serverPath from the
            // same PicItem, so the manager writes its answer back into that object.
            List<PicItem> items = new ArrayList<>(Collections.singletonList(new PicItem(photo.getAbsolutePath(), PicItem.TYPE_ALBUM)));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // Every listener callback is empty, and the test detects completion by polling
            // isFinished instead.
            PicUploadManager upload = new PicUploadManager(from, false, items, server.baseUrl() + "post/uploadPic", new ListResultListener<PicItem>() {
                @Override
                public void deliverResults(List<PicItem> result) {
                }

                @Override
                public void complete(PicItem result) {
                }

                @Override
                public void start() {
                }
            });
            upload.start();
            waitFor(() -> upload.isFinished());
            // The server answers with a relative path and no host, which the preview has to
            // complete.
            assertEquals("pic/1.jpg", items.get(0).serverPath);

            ArrayList<PublishBigImageActivity.PathItem> paths = new ArrayList<>();
            paths.add(new PublishBigImageActivity.PathItem(items.get(0).serverPath, true));
            Activity preview = Robolectric.buildActivity(PublishBigImageActivity.class,
                    new Intent(app, PublishBigImageActivity.class).putExtra("path_items", paths)).setup().get();
            // The null check comes first, so the visibility check never runs on a view that is not
            // there yet.
            waitFor(() -> preview.findViewById(R.id.big_image) != null
                    && preview.findViewById(R.id.big_image).getVisibility() == View.VISIBLE);
            // The whole request log serves as the failure message, showing what was fetched
            // instead.
            assertTrue(server.requestLog().toString(), server.requestLog().contains("GET /pic/1.jpg"));
        } finally {
            // Stopping the server in finally frees its port even when an assertion above fails.
            server.stop();
        }
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), and idles the main looper each round so
     * results posted from other threads get delivered. The final assertion fails the test if the
     * condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { // uploads and loads run off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
