package com.dortefen.activity.publish;

import static com.dortefen.activity.publish.AddImageActivityTest.album;
import static com.dortefen.activity.publish.AddImageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.NativeGraphics;
import com.dortefen.R;
import com.dortefen.activity.webactivity.LinkPages;
import com.dortefen.hybird.HybridPageTest;
import com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgActivity;
import com.dortefen.hybrid.publish.singlepic.edit.SinglePicEditActivity;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.town.supportor.bigimg.BigImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;

/**
 * The phone's JPEG pictures, drawn with native graphics as the start draws its screens: Fresco hands them
 * to its JPEG transcoder (stubs/native/native-imagetranscoder.c) to scale and turn them. A picture from the camera,
 * turned by its EXIF orientation, and one Bitmap.compress wrote show upright, red above blue, in the album's cells,
 * in the form's cells and, uploaded, from the server in the big picture viewer; so does the avatar cropped from the
 * camera's picture, on the crop screen and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
@Category(NativeGraphics.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JpegPicturesTest {
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = HybridPageTest.startWithServer();
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        new ImagesTask().call();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the camera's picture lies on its side (red left, blue right) and says so in its EXIF orientation
        File camera = picture(app, "DCIM/Camera/IMG_0001.jpg", 48, 64, true);
        ExifInterface exif = new ExifInterface(camera.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File saved = picture(app, "Pictures/Saved_0001.jpg", 64, 48, false);
        AddImageActivityTest.Media.rows.clear();
        AddImageActivityTest.Media.rows.add(new String[] {camera.getAbsolutePath(), "Camera"});
        AddImageActivityTest.Media.rows.add(new String[] {saved.getAbsolutePath(), "Pictures"});
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(AddImageActivityTest.Media.class).create(info);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void jpegPicturesShowUprightInTheAlbumTheFormAndTheViewer() throws Exception {
        // the form's photo selector opens the album, whose cells show both
        Activity page = HybridPageTest.open("https://m.portal.example/publish.html");
        HybridPageTest.send(HybridPageTest.webView(page), "photo_selector",
                "{\"type\":\"house790\",\"params\":{\"cateid\":\"8\",\"max_count\":6,\"callback\":\"onPics\"}}");
        Intent asked = shadowOf(page).getNextStartedActivity();
        PublishAddImageActivity add = Robolectric.buildActivity(PublishAddImageActivity.class, asked).setup().get();
        Intent albumIntent = shadowOf(add).getNextStartedActivity();
        CameraAlbum album = album(albumIntent, 2);
        GridView grid = album.findViewById(R.id.album_grid);
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.photo_view);
            waitFor(() -> upright(cell));
            grid.getChildAt(i).findViewById(R.id.select_btn).performClick();
        }
        album.findViewById(R.id.album_confirm).performClick();
        shadowOf(add).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // the form's cells show them, and they go up to the server
        RecyclerView cells = add.findViewById(R.id.recycler_view);
        waitFor(() -> cells.getChildCount() == 3 && server.requestLog().stream().filter("POST /post/uploadPic"::equals).count() == 2);
        for (int i = 0; i < 2; i++) {
            View cell = cells.getChildAt(i).findViewById(R.id.draweeView);
            waitFor(() -> upright(cell));
        }

        // each goes up whole and upright, not cut down to a few pixels
        Bitmap served = BitmapFactory.decodeStream(new URL(server.baseUrl() + "pic/1.jpg").openStream());
        assertEquals(64 + "x" + 48, served.getWidth() + "x" + served.getHeight());

        // a page's link shows the first one uploaded, from the server, in the big picture viewer
        Intent viewer = LinkPages.route(app, "checkLargeImg", "{\"list\":[\"" + server.baseUrl() + "pic/1.jpg\"],\"index\":0}");
        Activity big = Robolectric.buildActivity(BigImageActivity.class, viewer).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the pager lays out its pages
        View picture = big.findViewById(R.id.imagefragment_drawee);
        waitFor(() -> upright(picture));
    }

    @Test
    public void cameraPictureMakesAnUprightAvatar() throws Exception {
        // the avatar's job: the phone's first picture, the camera's, opens the crop screen upright
        Activity page = HybridPageTest.open("https://m.portal.example/publish.html");
        HybridPageTest.send(HybridPageTest.webView(page), "photo_selector", "{\"type\":\"job790\",\"params\":{\"cateid\":\"9\","
                + "\"callback\":\"onHead\",\"default_images\":[\"" + server.baseUrl() + "img/preset.png\"],\"addition_images_type\":\"job_default_head_image\"}}");
        Activity picker = Robolectric.buildActivity(AddSingleImgActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.listView);
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(2).findViewById(R.id.pic_area).performClick();
        Activity crop = Robolectric.buildActivity(SinglePicEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertTrue(upright(crop.findViewById(R.id.single_pic_crop_layout)));

        // 使用 uploads an upright square
        crop.findViewById(R.id.single_pic_confirm).performClick();
        waitFor(() -> crop.isFinishing() && server.requestLog().contains("POST /post/uploadPic"));
        Bitmap avatar = BitmapFactory.decodeStream(new URL(server.baseUrl() + "pic/1.jpg").openStream());
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertTrue(upright(avatar));
    }

    /** A JPEG that Bitmap.compress writes: red in its top half and blue below, or red left and blue right. */
    private static File picture(Application app, String path, int width, int height, boolean sideways) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, sideways ? width / 2 : width, sideways ? height : height / 2);
        canvas.drawColor(Color.RED);
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Whether v, drawn as the screen draws it once its picture has faded in, shows that picture upright. */
    private static boolean upright(View v) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot.eraseColor(0);
        v.draw(new Canvas(shot));
        return upright(shot);
    }

    /** Whether the picture is upright: a twentieth of it or more red, as much blue, the red above the blue. */
    private static boolean upright(Bitmap shot) {
        long red = 0, redRows = 0, blue = 0, blueRows = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int p = shot.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60) {
                    red++;
                    redRows += y;
                } else if (Color.blue(p) > 200 && Color.green(p) < 60 && Color.red(p) < 60) {
                    blue++;
                    blueRows += y;
                }
            }
        }
        long twentieth = (long) shot.getWidth() * shot.getHeight() / 20;
        return red > twentieth && blue > twentieth && redRows / red + 4 < blueRows / blue;
    }
}
