package com.dortefen.commons.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The older bitmap loaders' cache: set up by the start task, a picture is downloaded once into the
 * image cache (a 58_customImgKey picks its own folder) and found there by exists/getRealPath; a picture the
 * server does not have leaves nothing in the cache; the cache's cleanup runs when the user has cleared the folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheDownloadTest {

    @Test
    public void pictureIsCachedOnceUnderItsKeyAndAMissingOneLeavesNothing() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            ImageLoaderUtils loader = startedLoader();

            Uri picture = Uri.parse(server.baseUrl() + "img/room1.png?58_customImgKey=sift");
            assertFalse(loader.exists(picture));
            loader.requestResources(picture);
            assertTrue(loader.exists(picture));
            File cached = new File(loader.getRealPath(picture));
            assertTrue(cached.getPath(), cached.getPath().contains("custom_cache" + File.separator + "sift"));
            assertNotNull("a picture", BitmapFactory.decodeFile(cached.getPath()));
            // the custom key goes to the cache only, not to the server
            assertEquals("GET /img/room1.png", server.requestLog().get(server.requestLog().size() - 1));

            Uri missing = Uri.parse(server.baseUrl() + "img/gone.jpg");
            loader.requestResources(missing);
            assertFalse(loader.exists(missing));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cleanupRunsWhenTheCacheFolderWasCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderUtils loader = startedLoader();
        loader.cleanupSimple(app);
        // the user clears the app's cache, and the next cleanup finds no picture folder
        File cacheDir = loader.getImgCachDir();
        ImageLoaderUtils.delete(cacheDir);
        assertFalse(cacheDir.exists());
        loader.cleanupSimple(app);
        assertFalse(cacheDir.exists());
    }

    /** The picture loader after the app's start tasks that set it up (storage, then pictures). */
    private static ImageLoaderUtils startedLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitRxDataManagerStorageTask().call();
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        return ImageLoaderUtils.getInstance();
    }
}
