/*
 * Drives the picture-picking screens end to end against a local AppServer. A page from
 * HybridPageTest sends upload_img or photo_selector; each screen it starts is built from the
 * recorded intent, worked by clicks and touches, and its result passed back with receiveResult.
 * The phone's pictures are JPEG files written under the app's files directory and listed by the
 * Media provider registered for the media store. Background loads and uploads are awaited with
 * waitFor, and uploads are counted in the server's request log. Two tests start AddImageActivity
 * from a fragment to cover a failed upload and a HEIC picture.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.WebView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.R;
import com.dortefen.Screens;
import com.dortefen.album.PicFlowData;
import com.dortefen.hybird.HybridPageTest;
import com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity;
import com.dortefen.hybrid.publish.edit.PicEditBrowseActivity;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgActivity;
import com.dortefen.hybrid.publish.singlepic.change.ChangeHeadActivity;
import com.dortefen.hybrid.publish.singlepic.edit.SinglePicEditActivity;
import com.dortefen.hybrid.view.HorizontalListView;
import com.dortefen.utils.PicItem;
import com.dortefen.star.client.launch.task.ImagesTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * Album and add-image screens, as a publish page opens them: upload_img opens the add-image screen,
 * which explains the pictures' order on the first visit and opens the album; the user narrows it to a folder, ticks a
 * picture and confirms; the picture is uploaded to the server and handed back to the page with its server address; a
 * mosaic painted over it afterwards sends the edited copy instead. The photo selector's add-image and avatar screens
 * likewise. Each screen is checked as its user sees it: what it shows above 0 px, uncovered, with its words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class AddImageActivityTest {
    private static final String PAGE = "https://m.portal.example/publish.html";
    private AppServer server;
    private Application app;
    /**
     * Kept for the failed-upload test, which picks this camera picture directly.
     */
    private File camera;

    @Before
    public void start() throws Exception {
        // The server receives the uploads and serves the image addresses that the tests build from
        // its baseUrl; stop() shuts it after each test.
        server = HybridPageTest.startWithServer();
        app = RuntimeEnvironment.getApplication();
        // Points the application's native library directory at an existing private directory
        // before ImagesTask runs.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        // Granted so the album screens can read the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone's pictures: one taken with the camera, one screenshot, both in the media store
        camera = picture("DCIM/Camera/IMG_0001.jpg");
        File screenshot = picture("Pictures/Screenshots/Screenshot_0001.jpg");
        // rows is static and outlives a test, so it is cleared first; each row holds a file path
        // then its folder name, the order Media.query reads them.
        Media.rows.clear();
        Media.rows.add(new String[] {camera.getAbsolutePath(), "Camera"});
        Media.rows.add(new String[] {screenshot.getAbsolutePath(), "Screenshots"});
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Creating the provider under this authority makes the media store queries of these
        // screens reach Media.
        Robolectric.buildContentProvider(Media.class).create(info);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pictureTickedInAFolderIsUploadedAndHandedBack() throws Exception {
        // a publish page asks for pictures; on the first visit the add-image screen explains their order, a tap closes it
        Activity page = HybridPageTest.open(PAGE);
        // upload_img carries the cache key, a limit of 9 pictures and the onImgs callback the page
        // later expects to be called.
        WebView web = HybridPageTest.webView(page);
        HybridPageTest.send(web, "upload_img", "{\"cache_key\":\"flat\",\"max_count\":9,\"callback\":\"onImgs\"}");
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // setup() takes the activity through create, start and resume on the intent the page
        // started.
        ActivityController<AddImageActivity> add = Robolectric.buildActivity(AddImageActivity.class, asked.intent).setup();
        // With a condition already true, waitFor only advances the clock by one 25 ms step, enough
        // for the tip dialog to appear.
        waitFor(() -> true);
        Dialog tip = ShadowDialog.getLatestDialog();
        View words = Screens.shown(tip.getWindow().getDecorView(), app.getString(R.string.add_img_tip));
        Screens.usable(words);
        Screens.usable(Screens.shown(tip.getWindow().getDecorView(), app.getString(R.string.add_img_tip_ok)));
        ((View) words.getParent()).performClick();
        // The tap goes to the parent of the tip's words, and that alone must close the dialog.
        assertFalse(tip.isShowing());

        // nothing picked yet: the add-image screen opens the album at once
        Intent albumIntent = shadowOf(add.get()).getNextStartedActivity();
        // The album is taken from the plain started-activity queue, and its result is delivered to
        // the add-image screen by hand below.
        assertEquals(CameraAlbum.class.getName(), albumIntent.getComponent().getClassName());
        // Both media store rows must be listed and laid out before the album is used.
        CameraAlbum album = album(albumIntent, 2);
        Screens.usable(album.findViewById(R.id.album_back));
        Screens.usable(Screens.shown(album.findViewById(R.id.album_confirm), "完成"));

        // the user picks the screenshots folder from the title
        View title = Screens.shown(album.findViewById(R.id.album_title), "所有照片");
        // The title reads 所有照片 while every picture is shown; a tap on it opens the folder list.
        Screens.usable(title);
        title.performClick();
        Intent folderIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(PublishChangePhotoActivity.class.getName(), folderIntent.getComponent().getClassName());
        PublishChangePhotoActivity folders = Robolectric.buildActivity(PublishChangePhotoActivity.class, folderIntent).setup().get();
        RecyclerView list = folders.findViewById(R.id.recyler_view);
        // Three rows: the all-pictures entry and the two folders of the media rows.
        waitFor(() -> list.getChildCount() == 3); // all pictures, Camera, Screenshots
        Screens.usable(list.getChildAt(2).findViewById(R.id.cover_image));
        // Each folder row shows its picture count in full-width brackets; Screenshots holds one.
        Screens.usable(Screens.shown(list.getChildAt(2), "（1）"));
        View folder = Screens.shown(list.getChildAt(2), "Screenshots");
        Screens.usable(folder);
        ((View) folder.getParent()).performClick();
        // A tap on the folder's row must finish the folder list with RESULT_OK.
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        // Once the album has the folder choice it re-queries with a selection; Media then returns
        // only the rows whose folder equals the argument, leaving one picture.
        shadowOf(album).receiveResult(folderIntent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        GridView grid = album.findViewById(R.id.album_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);

        // ticks it, the picture filling its cell, and confirms
        View cell = grid.getChildAt(0);
        // The photo view must take the full height of its grid cell.
        assertEquals(cell.getHeight(), cell.findViewById(R.id.photo_view).getHeight());
        Screens.usable(cell.findViewById(R.id.select_btn));
        cell.findViewById(R.id.select_btn).performClick();
        album.findViewById(R.id.album_confirm).performClick();
        assertTrue(album.isFinishing());
        shadowOf(add.get()).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // the picture goes up; its cell shows it as the cover, beside the add cell
        GridView pictures = add.get().findViewById(R.id.add_img_gridview);
        // All three must hold: the uploader is done, the server logged exactly one upload POST,
        // and the grid shows the picture plus the add cell.
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 1 && pictures.getChildCount() == 2);
        Screens.usable(Screens.shown(add.get().findViewById(R.id.tv_img_count), "已选1张照片"));
        Screens.usable(pictures.getChildAt(0).findViewById(R.id.image));
        Screens.usable(pictures.getChildAt(0).findViewById(R.id.delete));
        Screens.usable(Screens.shown(pictures.getChildAt(0), "封面"));
        Screens.usable(Screens.shown(pictures.getChildAt(1), app.getString(R.string.publish_add_image)));

        // the user paints a mosaic over it; the edited copy goes up in its place
        pictures.performItemClick(null, 0, 0);
        // A tap on the first cell opens the picture in EditImageActivity.
        Intent editIntent = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editIntent.getComponent().getClassName());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        MosaicView mosaic = (MosaicView) root.getChildAt(0);
        // The mosaic view gets a 480x640 frame by hand so the stroke from (200, 300) to (260, 320)
        // lands inside it.
        mosaic.layout(0, 0, 480, 640);
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 260, 320, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 260, 320, 0));
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        // The bar's last child is its done button; the editor answers with result code 42, which
        // is passed on to the add-image screen.
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // 完成
        assertEquals(42, shadowOf(editor).getResultCode());
        shadowOf(add.get()).receiveResult(editIntent, 42, shadowOf(editor).getResultIntent());
        // The edited copy is uploaded as well, so the server's count rises to two.
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 2);

        // confirming hands it to the page with the edited copy's address on the server
        Screens.usable(Screens.shown(add.get().findViewById(R.id.btn_add_img_confirm), "确定"));
        add.get().findViewById(R.id.btn_add_img_confirm).performClick();
        // The add-image screen answers the page with result code 41.
        assertEquals(41, shadowOf(add.get()).getResultCode());
        shadowOf(page).receiveResult(asked.intent, 41, shadowOf(add.get()).getResultIntent());
        // The onImgs call must hold the second upload's address, pic/2.jpg with its slash escaped
        // by JSON, and the picked file's name as the cover.
        String sent = HybridPageTest.awaitScript(web, "javascript:onImgs");
        // a path on the picture host, as the previews join it; the cover is the picked file
        assertTrue(sent, sent.contains("\"urls\":[\"pic\\/2.jpg\"]") && sent.contains("Screenshot_0001.jpg"));
    }

    @Test
    public void photoSelectorShowsThePicturesTickedInTheAlbumAndSendsThemToThePage() throws Exception {
        // the form's pictures are kept for the process (CommonPhotoSelectController.SYNC_PIC_ITEMS): a new one holds none
        java.lang.reflect.Field held = com.dortefen.hybrid.action.CommonPhotoSelectController.class.getDeclaredField("SYNC_PIC_ITEMS");
        held.setAccessible(true);
        // The list is reached by reflection and may be null; clearing it keeps pictures from an
        // earlier test in the same process out of this one.
        List<?> kept = ((com.dortefen.hybrid.action.CommonPhotoSelectController.SelectedPicStore) held.get(null)).getPicItems();
        if (kept != null) {
            kept.clear();
        }
        Activity page = HybridPageTest.open(PAGE);
        WebView web = HybridPageTest.webView(page);
        // type house790 and a limit of 6 must make the page start PublishAddImageActivity.
        HybridPageTest.send(web, "photo_selector", "{\"type\":\"house790\",\"params\":{\"cateid\":\"8\",\"max_count\":6,\"callback\":\"onPics\"}}");
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        PublishAddImageActivity add = Robolectric.buildActivity(PublishAddImageActivity.class, asked.intent).setup().get();

        // nothing picked yet: the album opens at once; the user ticks both pictures
        Intent albumIntent = shadowOf(add).getNextStartedActivity();
        // With no picture kept, the album opens at once and must list both phone pictures.
        CameraAlbum album = album(albumIntent, 2);
        GridView grid = album.findViewById(R.id.album_grid);
        grid.getChildAt(0).findViewById(R.id.select_btn).performClick();
        grid.getChildAt(1).findViewById(R.id.select_btn).performClick();
        album.findViewById(R.id.album_confirm).performClick();
        // The album's ticks reach PublishAddImageActivity, which uploads both.
        shadowOf(add).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // they go up and show: the cover across the screen, the second and the add cell below, each picture with its delete mark
        RecyclerView cells = add.findViewById(R.id.recycler_view);
        // (the server counts an upload before its answer reaches the cell and takes the cell's progress bar down)
        waitFor(() -> uploads() == 2 && cells.getChildCount() == 3
                && !cells.getChildAt(0).findViewById(R.id.progressBar).isShown() && !cells.getChildAt(1).findViewById(R.id.progressBar).isShown());
        // Cells 0 and 1 are the two uploaded pictures and cell 2 the add cell; each picture must
        // show its image and delete mark.
        for (int i = 0; i < 2; i++) {
            Screens.usable(cells.getChildAt(i).findViewById(R.id.draweeView));
            Screens.usable(cells.getChildAt(i).findViewById(R.id.viewDelete));
        }
        // The cover cell is more than twice as wide as the second picture's cell.
        assertTrue(cells.getChildAt(0).getWidth() > 2 * cells.getChildAt(1).getWidth());
        Screens.usable(Screens.shown(cells.getChildAt(2), app.getString(R.string.publish_add_image)));

        // a tap shows the picture in the edit browser
        cells.getChildAt(1).findViewById(R.id.draweeView).performClick();
        Activity browser = Robolectric.buildActivity(PicEditBrowseActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        ViewGroup pager = browser.findViewById(R.id.pic_edit_pager);
        // The pager holds more than one page; the one whose left edge matches the scroll position
        // is the page in view.
        View shown = pager.getChildAt(0).getLeft() == pager.getScrollX() ? pager.getChildAt(0) : pager.getChildAt(1);
        Screens.usable(shown.findViewById(R.id.view_image));

        // done hands both to the page
        Screens.usable(Screens.shown(add.findViewById(R.id.finish_button), "确定"));
        add.findViewById(R.id.finish_button).performClick();
        shadowOf(page).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Result code and data from PublishAddImageActivity become onPics with 1 and both
        // addresses in upload order.
        assertEquals("javascript:onPics(1, [\"pic\\/1.jpg\",\"pic\\/2.jpg\"])", HybridPageTest.awaitScript(web, "javascript:onPics"));
    }

    @Test
    public void avatarPickerShowsTheHeadSetThenThePicturesAndSendsTheTappedOne() throws Exception {
        // The camera permission is granted here only; the test without pictures also expects the
        // camera cell without it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity page = HybridPageTest.open(PAGE);
        WebView web = HybridPageTest.webView(page);
        // remote_images names a current head, which makes the picker first start
        // ChangeHeadActivity; default_images supplies the preset row.
        HybridPageTest.send(web, "photo_selector", "{\"type\":\"job790\",\"params\":{\"cateid\":\"9\",\"callback\":\"onHead\","
                + "\"remote_images\":[\"" + server.baseUrl() + "img/mine.png\"],\"default_images\":[\"" + server.baseUrl() + "img/preset.png\"],"
                + "\"addition_images_type\":\"job_default_head_image\"}}");
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        ActivityController<AddSingleImgActivity> picker = Robolectric.buildActivity(AddSingleImgActivity.class, asked.intent).setup();

        // a head is set: it shows first, with the button to change it
        Intent change = shadowOf(picker.get()).getNextStartedActivity();
        Activity head = Robolectric.buildActivity(ChangeHeadActivity.class, change).setup().get();
        Screens.usable(head.findViewById(R.id.title_base_left_img));
        Screens.usable(Screens.shown(head.getWindow().getDecorView(), "我的头像"));
        Screens.usable(head.findViewById(R.id.head_iv));
        Screens.usable(Screens.shown(head.findViewById(R.id.change_head_confirm_btn), app.getString(R.string.change_head)));
        head.findViewById(R.id.change_head_confirm_btn).performClick();
        // Pressing the change button finishes the head screen, and its result brings the picker
        // back to the picture grid.
        shadowOf(picker.get()).receiveResult(change, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());

        // the picker: its close mark over the preset pictures, the camera and the phone's pictures, no loading cover
        RecyclerView grid = picker.get().findViewById(R.id.listView);
        // Four children: the preset row, the camera cell and one cell for each phone picture.
        waitFor(() -> grid.getChildCount() == 4);
        Screens.usable(picker.get().findViewById(R.id.pic_close));
        assertFalse(picker.get().findViewById(R.id.loadingLayout).isShown());
        HorizontalListView presets = grid.getChildAt(0).findViewById(R.id.horizationlist);
        Screens.usable(presets.getChildAt(0).findViewById(R.id.listView_item_imageView));
        // No preset starts selected.
        assertFalse(presets.getChildAt(0).findViewById(R.id.select_mark).isShown());
        Screens.usable(grid.getChildAt(1).findViewById(R.id.listView_item_imageView));
        Screens.usable(grid.getChildAt(2).findViewById(R.id.pic_area));
        // Each picture cell is about a quarter of the grid's width; the 2 px tolerance covers the
        // integer division, for example 359 / 4 = 89.
        assertEquals(grid.getWidth() / 4, grid.getChildAt(3).getWidth(), 2);

        // a tapped preset goes up and reaches the page
        presets.performItemClick(presets.getChildAt(0), 0, 0);
        // A tapped preset is uploaded and the picker finishes with no further step.
        waitFor(() -> picker.get().isFinishing());
        shadowOf(page).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // The preset's png goes up as the server's first upload, pic/1.png.
        assertEquals("javascript:onHead(1, [\"pic\\/1.png\"])", HybridPageTest.awaitScript(web, "javascript:onHead"));
    }

    @Test
    public void avatarFromThePhonesPicturesIsCroppedUploadedAndSent() throws Exception {
        Activity page = HybridPageTest.open(PAGE);
        WebView web = HybridPageTest.webView(page);
        HybridPageTest.send(web, "photo_selector", "{\"type\":\"job790\",\"params\":{\"cateid\":\"9\",\"callback\":\"onHead\","
                + "\"default_images\":[\"" + server.baseUrl() + "img/preset.png\"],\"addition_images_type\":\"job_default_head_image\"}}");
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        ActivityController<AddSingleImgActivity> picker = Robolectric.buildActivity(AddSingleImgActivity.class, asked.intent).setup();
        RecyclerView grid = picker.get().findViewById(R.id.listView);
        // Same grid as the head test, without remote_images, so no head screen is started first.
        waitFor(() -> grid.getChildCount() == 4);

        // a picture of the phone's opens the crop screen; "使用" uploads the crop
        View photo = grid.getChildAt(2).findViewById(R.id.pic_area);
        // Index 2 is the first phone picture after the preset row and the camera.
        Screens.usable(photo);
        photo.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(picker.get()).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(SinglePicEditActivity.class, edit.intent).setup().get();
        Screens.usable(crop.findViewById(R.id.single_pic_crop_layout));
        View use = Screens.shown(crop.getWindow().getDecorView(), "使用");
        Screens.usable(use);
        use.performClick();
        // 使用 must both finish the crop screen and upload the crop, one POST.
        waitFor(() -> crop.isFinishing() && uploads() == 1);

        // its address alone reaches the page
        shadowOf(picker.get()).receiveResult(edit.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(picker.get().isFinishing());
        shadowOf(page).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // Only the crop's address reaches the page, as the server's first upload.
        assertEquals("javascript:onHead(1, [\"pic\\/1.jpg\"])", HybridPageTest.awaitScript(web, "javascript:onHead"));
    }

    @Test
    public void avatarPickerOffersTheCameraOnAPhoneWithoutPictures() throws Exception {
        // Emptied after start() filled it, so the media store returns no rows and the grid holds
        // only the presets and the camera.
        Media.rows.clear();
        Activity page = HybridPageTest.open(PAGE);
        HybridPageTest.send(HybridPageTest.webView(page), "photo_selector", "{\"type\":\"job790\",\"params\":{\"cateid\":\"9\",\"callback\":\"onHead\","
                + "\"default_images\":[\"" + server.baseUrl() + "img/preset.png\"],\"addition_images_type\":\"job_default_head_image\"}}");
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        ActivityController<AddSingleImgActivity> picker = Robolectric.buildActivity(AddSingleImgActivity.class, asked.intent).setup();
        RecyclerView grid = picker.get().findViewById(R.id.listView);
        waitFor(() -> grid.getChildCount() == 2); // the preset pictures and the camera
        Screens.usable(grid.getChildAt(1).findViewById(R.id.listView_item_imageView));
    }

    @Test
    public void failedUploadIsOfferedAgainAndSentOnRetry() throws Exception {
        // A FragmentActivity and a fragment committed with commitNow stand in for the caller, so
        // the fragment is attached before it starts the screen.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment asker = new Fragment();
        caller.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        ArrayList<PicItem> picked = new ArrayList<>();
        // The picked list holds the camera picture as an album item.
        picked.add(new PicItem(camera.getAbsolutePath(), PicItem.TYPE_ALBUM));
        // The server address is kept before stopping so the same upload URL can be served again
        // after the restart.
        String host = server.baseUrl();
        server.stop(); // the upload server can't be reached
        // Request code 7 and the upload URL built from the saved host; the started intent is taken
        // from the caller activity below.
        AddImageActivity.startFromFragmentFull(asker, 7, new PicFlowData(), picked, host + "post/uploadPic", -1);
        ActivityController<AddImageActivity> add = Robolectric.buildActivity(AddImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // The uploader finishes even though the upload fails.
        waitFor(() -> add.get().getUploader().isFinished());

        add.get().findViewById(R.id.btn_add_img_confirm).performClick();
        // Confirming with a failed picture must show a retry prompt counting one failed picture.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(text(retry.getWindow().getDecorView()).contains("您有1张相片上传失败，是否重新上传？"));
        server = AppServer.start(Integer.parseInt(host.replaceAll(".*:(\\d+)/$", "$1"))); // back again: the user retries
        // One second of looper clock lets the prompt finish appearing before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the prompt slides in first
        // click returns true only when a TextView labelled 确定 has a click listener that ran.
        assertTrue(click(retry.getWindow().getDecorView(), "确定"));
        // The first attempt reached no server, so the restarted server logs only the retry.
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 1);

        // nothing was added or removed, so leaving needs no confirmation
        add.get().onBackPressed();
        // onBackPressed finishes at once with no confirmation dialog, since the set of pictures
        // did not change.
        assertTrue(add.get().isFinishing());
    }

    @Test
    public void heicPictureGoesUpAsTheJpegOfItsNameAndThatJpegStays() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment asker = new Fragment();
        caller.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        // picture writes JPEG bytes whatever the extension, so this .heic file is a JPEG in
        // content.
        File heic = picture("DCIM/Camera/IMG_0002.heic");
        // A file already sits under the JPEG name that the HEIC picture maps to.
        File jpeg = picture("DCIM/Camera/IMG_0002.jpg"); // the user's own copy beside it
        ArrayList<PicItem> picked = new ArrayList<>();
        picked.add(new PicItem(heic.getAbsolutePath(), PicItem.TYPE_ALBUM));
        AddImageActivity.startFromFragmentFull(asker, 7, new PicFlowData(), picked, server.baseUrl() + "post/uploadPic", -1);
        ActivityController<AddImageActivity> add = Robolectric.buildActivity(AddImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // The HEIC picture is uploaded once.
        waitFor(() -> add.get().getUploader().isFinished() && uploads() == 1);
        // The existing JPEG must still be on disk after the upload.
        assertTrue(jpeg.exists());
    }

    /**
     * Depth first: each TextView adds its text and a newline, each ViewGroup adds its children's
     * text in child order.
     */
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

    /**
     * Depth first, the first TextView whose text equals the label is clicked; performClick's
     * answer is returned, so a matching view without a listener does not end the search.
     */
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
        // Counts log entries equal to exactly "POST /post/uploadPic"; other requests to the server
        // are not counted.
        return server.requestLog().stream().filter("POST /post/uploadPic"::equals).count();
    }

    private File picture(String path) throws Exception {
        // The path is relative to the app's files directory, and missing parent folders are
        // created.
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        // A blank 64x48 RGB image is written in JPEG format whatever the file's extension.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The album the intent opens, once it lists this many pictures and lays them out. */
    static CameraAlbum album(Intent intent, int count) throws InterruptedException {
        // Builds the album from the intent and waits until the adapter holds count pictures and
        // the grid has laid out that many cells.
        CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        waitFor(() -> grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        return album;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // loads and uploads run off the main thread; screens lay out as the clock runs
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Up to 200 rounds, each 25 ms of real sleep for background threads plus 25 ms of main
            // looper clock, about 5 s before the final check.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // One more 25 ms idle runs even when the condition held at once, which makes waitFor(() ->
        // true) a short settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The phone's media store (a device part): the rows of the pictures above, by folder when asked. */
    public static class Media extends ContentProvider {
        /**
         * Static, so start() fills it for each test and a test may clear it to stand for a phone
         * without pictures.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are exactly the projection the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Any non-null selection is taken as a folder filter matched against args[0],
                // whatever its text.
                if (selection != null && !row[1].equals(args[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The DATA column gets the file path; every other requested column gets the
                    // folder name.
                    values[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? row[0] : row[1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update do nothing: null or 0 for each.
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
