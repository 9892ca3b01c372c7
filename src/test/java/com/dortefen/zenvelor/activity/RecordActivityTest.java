/*
 * Drives RecordActivity through its single-clip mode, its segment mode and a config that does not
 * parse, starting it for a result from a fragment inside a host FragmentActivity. Camera and audio
 * permissions are granted up front. pass moves real time and main-looper time together, so both
 * the recording length and the posted UI updates advance. stopAndCompose polls until the composed
 * clip's row and preview show. The page's answer is read from the shadow's result code, 100, and
 * the "video_data" extra, a JSON array whose entries give the clip's video and image paths.
 */
package com.dortefen.zenvelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.zenvelor.adapter.RecordAdapter;
import com.dortefen.zenvelor.widget.RecordButtonView;
import com.dortefen.zenvelor.R;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import com.dortefen.NativeGraphics;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Recording one clip from a page's fragment: too short refused, then recorded, composed and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class RecordActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Robolectric leaves nativeLibraryDir null, so it is pointed at an app-private folder
        // before the image task runs.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        new InitWBRouterTask().call();
        // Granted before any page opens, so recording starts on the first click instead of waiting
        // on a permission request.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    @Test
    public void oneClipIsRecordedComposedPreviewedAndReturnedWithItsThumbnail() throws Exception {
        RecordActivity page = open("{\"recordType\":\"noSegment\",\"segmentTime\":30}");
        View record = page.findViewById(R.id.btn_record);
        TextView tip = page.findViewById(R.id.record_hint_view);
        Screens.usable(record);
        Screens.usable(page.findViewById(R.id.btn_close));
        Screens.usable(page.findViewById(R.id.btn_switch));
        assertEquals(page.getString(R.string.record_press_hint), tip.getText().toString());
        Screens.usable(tip);

        // After 1 s the second click is refused as too short and recording goes on, so the stop in
        // stopAndCompose lands at about 2.5 s in all.
        record.performClick();
        pass(1000);
        record.performClick();
        assertEquals(page.getString(R.string.record_less_hint), tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());

        pass(1500);
        View clipRow = stopAndCompose(page, record);
        // the clip shows as a picture with its delete mark, over the blurred backdrop
        assertEquals(160, Screens.usable(clipRow.findViewById(R.id.thumbnail)).height());
        Screens.usable(clipRow.findViewById(R.id.clear));
        Screens.usable(record);
        clipRow.findViewById(R.id.thumbnail).performClick();
        Intent preview = null;
        // The preview starts after a delay, so this polls up to 200 times, 10 ms apart, for the
        // started activity.
        for (int i = 0; i < 200 && preview == null; i++) {
            pass(10);
            preview = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(SimpleVideoActivity.class.getName(), preview.getComponent().getClassName());

        // With a clip done, the record button finishes the page and hands back the clip list.
        record.performClick();
        assertTrue(page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
        JSONArray clips = new JSONArray(shadowOf(page).getResultIntent().getStringExtra("video_data"));
        assertEquals(1, clips.length());
        JSONObject clip = clips.getJSONObject(0);
        assertTrue(clip.toString(), new File(clip.getString("videoPath")).isFile());
        assertTrue(clip.toString(), new File(clip.getString("imgPath")).length() > 0);
    }

    @Test
    public void deletingTheClipRemovesItsFilesAndLetsTheUserRecordAgain() throws Exception {
        RecordActivity page = open("{\"recordType\":\"noSegment\"}");
        View record = page.findViewById(R.id.btn_record);
        record.performClick();
        // 2.1 s is past the length the first test saw refused at 1 s, so this clip is kept.
        pass(2100);
        View clipRow = stopAndCompose(page, record);
        RecyclerView clips = page.findViewById(R.id.rv_list);
        RecordAdapter.RecordItem item = ((RecordAdapter) clips.getAdapter()).getData().get(0);

        clipRow.findViewById(R.id.clear).performClick();
        // The pause lets the confirm dialog show before its OK button is pressed.
        pass(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.wdialog_ok_btn).performClick();
        assertEquals(0, clips.getAdapter().getItemCount());
        // Deleting removes both the video and the thumbnail file, not just the list row.
        assertFalse(new File(item.videoPath).exists());
        assertFalse(new File(item.imgPath).exists());
        assertEquals(View.GONE, page.findViewById(R.id.preview_iv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_switch).getVisibility());
        record.performClick();
        assertEquals(RecordButtonView.STATE_RECORDING, ((RecordButtonView) record).getState());
    }

    @Test
    @Category(NativeGraphics.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the button decodes its images
    public void segmentsRecordOneAfterAnotherUntilFullThenComposeIntoOneClip() throws Exception {
        // Two segments of 3 s each: every click starts one, and pass(3100) lets it run out on its
        // own.
        RecordActivity page = open("{\"recordType\":\"segment\",\"segments\":[\"front\",\"side\"],\"segmentTime\":3}");
        View record = page.findViewById(R.id.record_button);
        Screens.usable(record);
        Screens.usable(page.findViewById(R.id.back));
        Screens.usable(page.findViewById(R.id.flash));
        assertEquals(View.GONE, page.findViewById(R.id.next).getVisibility());
        for (int segment = 0; segment < 2; segment++) {
            record.performClick();
            pass(3100);
        }
        // Once every segment is recorded, the preview stays hidden until the segments are
        // composed.
        assertEquals(View.GONE, page.findViewById(R.id.preview_container).getVisibility());
        TextView next = page.findViewById(R.id.next);
        Screens.usable(next);
        assertEquals("下一步", next.getText().toString());
        Screens.usable(page.findViewById(R.id.deleteSegmentText));
        Screens.usable(page.findViewById(R.id.segmentView));
        // With every segment filled, the click starts composing, which finishes off the main
        // thread, hence the 10 s poll below.
        record.performClick();
        long until = System.currentTimeMillis() + 10_000;
        while (page.findViewById(R.id.preview_container).getVisibility() != View.VISIBLE) {
            if (System.currentTimeMillis() > until) {
                fail("the composed segments never showed");
            }
            pass(20);
        }
        Screens.usable(page.findViewById(R.id.preview_image));
        Screens.usable(page.findViewById(R.id.delete));
        Screens.usable(record);
        // With the composed clip previewed, the record button returns it to the caller.
        record.performClick();
        assertEquals(100, shadowOf(page).getResultCode());
        JSONObject clip = new JSONArray(shadowOf(page).getResultIntent().getStringExtra("video_data")).getJSONObject(0);
        assertTrue(clip.toString(), new File(clip.getString("videoPath")).isFile());
    }

    @Test
    public void configThatDoesNotParseClosesThePage() {
        RecordActivity page = open("not json");
        assertTrue(page.isFinishing());
        // The page finishes without adding any fragment when the config can't be parsed.
        assertEquals(0, page.getSupportFragmentManager().getFragments().size());
    }

    private RecordActivity open(String config) {
        // launch needs a fragment attached to an activity, so a plain FragmentActivity hosts an
        // empty fragment added at once with commitNow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        RecordActivity.launch(caller, config);
        // A fragment's startActivityForResult goes through its host, so the request is read from
        // the host's shadow and then built as a real RecordActivity.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    /** Stops the running clip; returns the composed clip's row once it shows. */
    private static View stopAndCompose(RecordActivity page, View record) throws InterruptedException {
        record.performClick();
        RecyclerView clips = page.findViewById(R.id.rv_list);
        long until = System.currentTimeMillis() + 10_000;
        // Both must hold: the preview image is visible and the list has laid out a row to return.
        while (page.findViewById(R.id.preview_iv).getVisibility() != View.VISIBLE || clips.getChildCount() == 0) {
            if (System.currentTimeMillis() > until) {
                fail("the composed clip never showed");
            }
            pass(20);
        }
        return clips.getChildAt(0);
    }

    /** Time passes for the app's clocks and the main looper alike. */
    private static void pass(long millis) throws InterruptedException {
        // Sleeping first means callbacks run by the looper see that the wall clock has moved by
        // the same amount.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
