/*
 * Drives the album picker end to end under Robolectric. A fake media provider serves three DCIM
 * pictures, a plain activity starts the album through AddImageUtil with one of them already
 * chosen, and the test then taps cells, the title and the confirm button. The provider rows, the
 * application holder and the launch tasks are set up before the album is built, because the album
 * reads the media rows as soon as it starts. Each screen the album opens is built from the intent
 * it started, and getNextStartedActivity hands those intents out one at a time, in order.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.utils.AddImageUtil;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The album opened by AddImageUtil: its config's maximum holds (a tap past it is told so) and its origin list
 * comes ticked; its folder list goes back with its back button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraAlbumTest {

    @Test
    public void albumTicksTheOriginListAndStopsAtTheMaximum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        // The native library directory is pointed at a private app directory before ImagesTask
        // runs.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Media.rows is static and shared with the other tests, so it is emptied before this test
        // adds its three rows.
        AddImageActivityTest.Media.rows.clear();
        for (String name : Arrays.asList("a", "b", "c")) {
            // Each row is a file path and its folder name, and all three pictures land in the one
            // DCIM folder.
            AddImageActivityTest.Media.rows.add(new String[] {"/sdcard/DCIM/" + name + ".jpg", "DCIM"});
        }
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering the provider under MediaStore's authority makes the album's media queries
        // read these rows.
        Robolectric.buildContentProvider(AddImageActivityTest.Media.class).create(info);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AddImageUtil.startCameraAlbum(caller, 3, 2, new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        // The album is built from the intent the caller just started, so it receives the extras
        // that AddImageUtil put there.
        CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        for (int i = 0; i < 200 && grid.getAdapter().getCount() < 3; i++) { // the album loads off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String name : Arrays.asList("b", "c")) { // the second fills the maximum, the third is refused
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Cells are matched by the path their adapter item holds, so the loop finds b and
                // then c wherever they sit in the grid.
                if (grid.getAdapter().getItem(i).equals("/sdcard/DCIM/" + name + ".jpg")) {
                    // getView with a null convert view inflates a fresh cell for that position,
                    // and its select button is clicked.
                    grid.getAdapter().getView(i, null, grid).findViewById(R.id.select_btn).performClick();
                }
            }
        }
        // a is ticked from the start, so b makes two and c's tap is the one that raises this
        // toast.
        assertEquals("已达到可选图片的数量上限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the title opens the folder list, whose back button returns
        album.findViewById(R.id.album_title).performClick();
        Activity folders = Robolectric.buildActivity(PublishChangePhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        folders.findViewById(R.id.top_titlebar_left_btn).performClick();
        assertTrue(folders.isFinishing());
        album.findViewById(R.id.album_confirm).performClick();
        assertTrue(album.isFinishing());
        // The result lists the picked PicItems in order: a from the origin list first, then b; c
        // was refused and is absent.
        List<PicItem> picked = (List<PicItem>) shadowOf(album).getResultIntent().getSerializableExtra(AddImageUtil.extraCameraAlbumPath);
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), picked.stream().map(p -> p.path).collect(Collectors.toList()));
    }
}
