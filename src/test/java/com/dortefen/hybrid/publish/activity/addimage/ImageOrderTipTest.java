/*
 * Boots the app's startup tasks, opens a hybrid page and sends it a photo_selector call carrying
 * three remote images. It then builds the add-image screen from the intent the page started, and
 * renders the newest dialog's window into a full-screen bitmap. The tip counts as drawn if any
 * pixel has the corner mark's exact colour. The tasks must finish before open, because the page
 * and its router depend on them.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import static com.dortefen.hybird.HybridPageTest.open;
import static com.dortefen.hybird.HybridPageTest.send;
import static com.dortefen.hybird.HybridPageTest.webView;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import com.dortefen.NativeGraphics;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The publish form's photo selector with three pictures: the add-image screen lays its order tip over them (arrows and a
 * corner mark drawn from the app's images), drawn with native graphics as the start draws its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@Category(NativeGraphics.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageOrderTipTest {

    @Test
    public void threePicturesShowTheOrderTipWithItsMarks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        // The native library folder is set before ImagesTask runs, here to the JVM's library path
        // as native graphics mode needs; the other tests use an app-private folder.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        new ImagesTask().call();
        // The storage permission is granted before the selector call, so no permission prompt
        // stands between the page and the add-image screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = open("https://m.portal.example/publish.html");
        // The payload asks for up to six pictures and passes three remote paths, which is the
        // three-picture case this test covers.
        send(webView(page), "photo_selector", "{\"type\":\"house790\",\"params\":{\"cateid\":\"8\",\"max_count\":6,"
                + "\"remote_images\":[\"/p/a.jpg\",\"/p/b.jpg\",\"/p/c.jpg\"],\"callback\":\"onPics\"}}");
        // Null here would fail on started.intent below: the selector must launch its screen for a
        // result.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        Robolectric.buildActivity(PublishAddImageActivity.class, started.intent).setup();
        // setup runs create, start and resume; idling the main looper then runs posted work, so
        // the tip dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        View veil = tip.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out by hand at the display size; without this it
        // stays zero-sized and draws nothing into the bitmap.
        veil.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        veil.layout(0, 0, width, height);
        // ARGB_8888 keeps full 32-bit pixels, so getPixel can be compared exactly with an opaque
        // colour.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        veil.draw(new Canvas(picture));
        boolean corner = false;
        // Both loop conditions check !corner, so the scan stops at the first match; with no match
        // it reads every one of width × height pixels.
        for (int y = 0; y < height && !corner; y++) {
            for (int x = 0; x < width && !corner; x++) {
                corner = picture.getPixel(x, y) == 0xFFFF552E; // the corner mark's colour
            }
        }
        assertTrue("the tip draws its corner mark", corner);
    }
}
