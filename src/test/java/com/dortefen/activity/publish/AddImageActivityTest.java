package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.ServerUrls;
import com.dortefen.album.PicFlowData;
import com.dortefen.utils.PicItem;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * Album and add-image screens (jobs 1, 2, 4, 6, 7): the photo selector's entry opens the add-image screen, which opens
 * the album; the user narrows it to a folder, ticks a picture and confirms; the picture is uploaded to the server and
 * handed back with its server address; a mosaic painted over it afterwards sends the edited copy instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddImageActivityTest {
    private AppServer server;
    private Application app;
    private File camera;
    private File screenshot;

    @Before
    public void start() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitRxDataManagerStorageTask().call();
        new AppCommonInfoTask().call();
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone's pictures: one taken with the camera, one screenshot, both in the media store
        camera = picture("DCIM/Camera/IMG_0001.jpg");
        screenshot = picture("Pictures/Screenshots/Screenshot_0001.jpg");
        Media.rows.clear();
        Media.rows.add(new String[] {camera.getAbsolutePath(), "Camera"});
        Media.rows.add(new String[] {screenshot.getAbsolutePath(), "Screenshots"});
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Media.class).create(info);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pictureTickedInAFolderIsUploadedAndHandedBack() throws Exception {
        // the photo selector's entry, from the screen that asks for pictures
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment asker = new Fragment();
        caller.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        PicFlowData flow = new PicFlowData();
        flow.setMaxImageSize(9);
        AddImageActivity.startFromFragmentFull(asker, 7, flow, new ArrayList<PicItem>(), server.baseUrl() + "post/uploadPic", -1);
        Intent addIntent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AddImageActivity.class.getName(), addIntent.getComponent().getClassName());

        // nothing picked yet: the add-image screen opens the album at once
        ActivityController<AddImageActivity> add = Robolectric.buildActivity(AddImageActivity.class, addIntent).setup();
        Intent albumIntent = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(CameraAlbum.class.getName(), albumIntent.getComponent().getClassName());
        CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, albumIntent).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        waitFor(() -> grid.getAdapter().getCount() == 2);

        // the user picks the screenshots folder from the title
        album.findViewById(R.id.album_title).performClick();
        Intent folderIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(PublishChangePhotoActivity.class.getName(), folderIntent.getComponent().getClassName());
        PublishChangePhotoActivity folders = Robolectric.buildActivity(PublishChangePhotoActivity.class, folderIntent).setup().get();
        RecyclerView list = folders.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // all pictures, Camera, Screenshots
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        shadowOf(album).receiveResult(folderIntent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() == 1);

        // ticks it and confirms
        ListAdapter cells = grid.getAdapter();
        cells.getView(0, null, grid).findViewById(R.id.select_btn).performClick();
        album.findViewById(R.id.album_confirm).performClick();
        assertTrue(album.isFinishing());
        shadowOf(add.get()).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // the picture goes up
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 1);

        // the user paints a mosaic over it (job 9); the edited copy goes up in its place
        GridView pictures = add.get().findViewById(R.id.add_img_gridview);
        pictures.performItemClick(null, 0, 0);
        Intent editIntent = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editIntent.getComponent().getClassName());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        MosaicView mosaic = (MosaicView) root.getChildAt(0);
        mosaic.layout(0, 0, 480, 640);
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 260, 320, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 260, 320, 0));
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // 完成
        assertEquals(42, shadowOf(editor).getResultCode());
        shadowOf(add.get()).receiveResult(editIntent, 42, shadowOf(editor).getResultIntent());
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 2);

        // confirming hands it back with the edited copy's address on the server
        add.get().findViewById(R.id.btn_add_img_confirm).performClick();
        assertEquals(41, shadowOf(add.get()).getResultCode());
        List<PicItem> back = (List<PicItem>) shadowOf(add.get()).getResultIntent().getSerializableExtra("extra_camera_album_path");
        assertEquals(1, back.size());
        assertEquals(screenshot.getAbsolutePath(), back.get(0).path);
        assertTrue(new File(back.get(0).editPath).exists());
        assertEquals("pic/2.jpg", back.get(0).serverPath); // a path on the picture host, as the previews join it
    }

    @Test
    public void failedUploadIsOfferedAgainAndSentOnRetry() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment asker = new Fragment();
        caller.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        ArrayList<PicItem> picked = new ArrayList<>();
        picked.add(new PicItem(camera.getAbsolutePath(), PicItem.TYPE_ALBUM));
        String host = server.baseUrl();
        server.stop(); // the upload server can't be reached
        AddImageActivity.startFromFragmentFull(asker, 7, new PicFlowData(), picked, host + "post/uploadPic", -1);
        ActivityController<AddImageActivity> add = Robolectric.buildActivity(AddImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        waitFor(() -> add.get().getUploader().isFinished());

        add.get().findViewById(R.id.btn_add_img_confirm).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(text(retry.getWindow().getDecorView()).contains("您有1张相片上传失败，是否重新上传？"));
        server = AppServer.start(Integer.parseInt(host.replaceAll(".*:(\\d+)/$", "$1"))); // back again: the user retries
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the prompt slides in first
        assertTrue(click(retry.getWindow().getDecorView(), "确定"));
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 1);

        // nothing was added or removed, so leaving needs no confirmation
        add.get().onBackPressed();
        assertTrue(add.get().isFinishing());
    }

    private static String text(View v) {
        StringBuilder all = new StringBuilder();
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private long uploads() {
        return server.requestLog().stream().filter("POST /post/uploadPic"::equals).count();
    }

    private File picture(String path) throws Exception {
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { // loads and uploads run off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The phone's media store (a device part): the rows of the pictures above, by folder when asked. */
    public static class Media extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                if (selection != null && !row[1].equals(args[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? row[0] : row[1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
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
