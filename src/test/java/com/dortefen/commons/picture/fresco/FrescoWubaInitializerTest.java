package com.dortefen.commons.picture.fresco;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import com.dortefen.NativeGraphics;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;

/**
 * Fresco as the start task sets it up: a picture comes over the app's OkHttp fetcher into the disk cache,
 * whose key ignores the host, so the same picture from another CDN host is already cached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// Fresco and its native loader start once per sandbox; a sandbox of its own keeps another test's native folder out
@Category(NativeGraphics.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrescoWubaInitializerTest {

    @Test
    public void fetchedPictureIsCachedForEveryHostOfItsPath() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // a device's native library folder (Fresco's SoLoader reads it): the build's native stand-ins
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
            new ImagesTask().call();
            ImagePipeline pipeline = FrescoWubaCore.getImagePipeline();
            String base = server.baseUrl();
            Uri picture = Uri.parse(base + "img/avatar7.png");

            pipeline.prefetchToDiskCache(ImageRequest.fromUri(picture), null);
            Uri otherHost = Uri.parse(base.replace("127.0.0.1", "localhost") + "img/avatar7.png");
            long deadline = System.currentTimeMillis() + 10_000;
            while (!pipeline.isInDiskCacheSync(otherHost)) {
                if (System.currentTimeMillis() > deadline) {
                    fail("not in the disk cache under its path: " + server.requestLog());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(pipeline.isInDiskCacheSync(Uri.parse(base + "img/avatar8.png")));
        } finally {
            server.stop();
        }
    }
}
