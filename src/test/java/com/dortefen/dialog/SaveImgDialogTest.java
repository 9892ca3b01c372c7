/*
 * Drives the hybrid page's save_images action through its three outcomes: cancel, save without
 * storage permission, and save with it. Each setup starts the page server and registers Album as
 * the MediaStore provider, so each picture the dialog saves becomes a file listed in Album.saved.
 * The page hears each outcome as a JavaScript call to the callback named in params, with 2 for
 * cancel, 1 for failure and 0 for success.
 */
package com.dortefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dortefen.R;
import com.dortefen.hybird.HybridPageTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Save web images: a page's save_images asks the user, saves the pictures into the album and answers 0/1/2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveImgDialogTest {
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        // The server from HybridPageTest.startWithServer serves both img/cat.png and img/dog.png;
        // stop() shuts it after each test.
        server = HybridPageTest.startWithServer();
        app = RuntimeEnvironment.getApplication();
        // The list is static and outlives a single test in the same JVM, so it is cleared before
        // the provider is created.
        Album.saved.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the app's media-store inserts to Album.
        Robolectric.buildContentProvider(Album.class).create(info);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pagePicturesAreSavedOnlyWithStoragePermissionAndEachChoiceIsAnswered() throws Exception {
        WebView web = HybridPageTest.webView(HybridPageTest.open("https://m.portal.example/pics.html"));
        String params = "{\"images\":[\"" + server.baseUrl() + "img/cat.png\",\"" + server.baseUrl() + "img/dog.png\"],"
                + "\"callback\":\"onSaved\"}";

        // cancelled
        HybridPageTest.send(web, "save_images", params);
        // Cancel answers onSaved(2) and writes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_save_imgs_btn).performClick();
        assertEquals("javascript:onSaved(2)", shadowOf(web).getLastEvaluatedJavascript());

        // no storage permission: the user is told, the page hears the failure
        HybridPageTest.send(web, "save_images", params);
        // Storage permission is not granted yet, so the save tap gives the toast and onSaved(1).
        ShadowDialog.getLatestDialog().findViewById(R.id.save_imgs_btn).performClick();
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onSaved(1)", shadowOf(web).getLastEvaluatedJavascript());

        // with it: both pictures are fetched and land in the album
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HybridPageTest.send(web, "save_images", params);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_imgs_btn).performClick();
        // Waits up to 200 rounds of 25 ms (about 5 s) for onSaved(0), idling the main looper each
        // round so results posted from the fetching thread get delivered.
        for (int i = 0; i < 200 && !"javascript:onSaved(0)".equals(shadowOf(web).getLastEvaluatedJavascript()); i++) {
            Thread.sleep(25); // fetched off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("javascript:onSaved(0)", shadowOf(web).getLastEvaluatedJavascript());
        // Two image URLs in params give exactly two inserts. The second file must be non-empty,
        // which shows bytes went through the stream registered for its Uri.
        assertEquals(2, Album.saved.size());
        assertTrue(Album.saved.get(1).length() > 0);
    }

    /** The phone's photo album (a device part): each inserted picture is a file. */
    public static class Album extends ContentProvider {
        static final List<File> saved = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The current count prefixes the display name, so two pictures with the same name get
            // separate files; a first insert named a.jpg becomes 0a.jpg.
            File file = new File(getContext().getCacheDir(), saved.size() + values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            saved.add(file);
            // The returned Uri ends in the picture's index in saved, 0 for the first. The shadow
            // resolver hands out a FileOutputStream on that file when the app opens the Uri for
            // writing.
            Uri picture = Uri.withAppendedPath(uri, String.valueOf(saved.size() - 1));
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // The supplier cannot throw a checked exception, so FileNotFoundException is
                    // wrapped.
                    throw new IllegalStateException(e);
                }
            });
            return picture;
        }

        /**
         * Only insert does real work. query answers null, getType a fixed JPEG type, and delete
         * and update zero rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
