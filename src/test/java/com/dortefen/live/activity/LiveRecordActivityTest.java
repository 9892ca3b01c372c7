/*
 * Exercises LiveRecordActivity through its permission gate, bad input, routing, lifecycle, going
 * live, push errors, mobile data and network loss. Most tests call LiveRooms.start for the server,
 * host and network type. enterRoom then drives LiveTestActivity to make a room and open the
 * anchor's page, returning only once the server logs a new join. Pages opened through LiveRooms
 * are destroyed after each test, and the dialog helpers always read the newest dialog.
 */
package com.dortefen.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.live.LiveRooms;
import com.dortefen.live.R;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.local.BeautyCache;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.lib.transfer.TransferHandler;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The anchor's live page: its camera/mic gate, and a protocol it can't read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LiveRecordActivityTest {
    /**
     * Only pages opened through LiveRooms.open are closed here; pages built directly with
     * Robolectric must be closed by their own test.
     */
    @After
    public void closePages() {
        LiveRooms.finishAll();
    }


    @Test
    public void withoutCameraAndMicTheGateAsksAndADenialOffersSettings() throws Exception {
        // Neither permission is granted before enterRoom, so the page's gate fragment has to ask
        // for them.
        LiveRecordActivity page = enterRoom(LiveRooms.start(ConnectivityManager.TYPE_WIFI), "River anchor");

        Fragment gate = page.getSupportFragmentManager().findFragmentByTag("PermissionRecordFragment");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The request holds exactly camera then mic, in that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(asked.requestedPermissions));

        // The denial is delivered to the fragment itself, with the request code it asked with.
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sets up less than LiveRooms.start does: no server, router or network, only the application,
     * its native folder and images.
     */
    private static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        return app;
    }

    @Test
    public void badProtocolToastsAndClosesWithoutARoom() throws Exception {
        Application app = start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // started as Android starts a page: one that finishes in onCreate is destroyed, not resumed
        LiveRecordActivity page = (LiveRecordActivity) InstrumentationRegistry.getInstrumentation().startActivitySync(
                new Intent(app, LiveRecordActivity.class).putExtra("protocol", "{broadcastInfo"));

        assertEquals("协议解析出错~", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // No LiveSurfaceFragment may be attached, because the page has to stop before building its
        // surface.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof LiveSurfaceFragment);
        }
    }

    @Test
    public void routeWithoutAProtocolShowsThePreviewAndLeavesAndComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // jump returns true once the route is handled; the router comes from InitWBRouterTask in
        // LiveRooms.start.
        assertTrue(TransferHandler.jump(app, "wbmain://jump/live/record"));
        Intent[] started = new Intent[1];
        // The start may come on a later looper pass, so it is polled. The one-slot array lets the
        // lambda hand back the intent it saw.
        assertTrue(LiveRooms.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(LiveRecordActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(started[0].hasExtra("protocol"));

        // Built directly rather than through LiveRooms.open, so this test destroys the page
        // itself.
        ActivityController<LiveRecordActivity> page = Robolectric.buildActivity(LiveRecordActivity.class, started[0]).setup();
        assertTrue(((FrameLayout) page.get().findViewById(R.id.preview_container)).getChildAt(0) instanceof CustomGLSurfaceView);
        // Background and return: pause and stop, then restart, start and resume. The page must
        // still not be finishing afterward.
        page.pause().stop().restart().start().resume();
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void anchorGoesLiveInItsRoomAndEndsThroughTheDialog() throws Exception {
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveRecordActivity page = goLive(server, "River anchor");
        assertTrue(((FrameLayout) page.findViewById(R.id.preview_container)).getChildAt(0) instanceof CustomGLSurfaceView);
        // The 12-character nickname "River anchor" appears in the header cut to "River...".
        assertEquals("River...", ((TextView) page.findViewById(R.id.nick_name)).getText().toString());
        // the anchor's tools and comment box show; the mic button turns the beauty effect on and off
        Screens.usable(page.findViewById(R.id.btn_switch_camera));
        Screens.usable(page.findViewById(R.id.edittext));
        assertEquals("发送", ((TextView) page.findViewById(R.id.send)).getText().toString());
        Screens.usable(page.findViewById(R.id.send));
        Screens.usable(page.findViewById(R.id.share));
        assertEquals(View.GONE, page.findViewById(R.id.input_hint).getVisibility());
        View mic = page.findViewById(R.id.btn_mic);
        Screens.usable(mic);
        // Each click is compared with the value read before it, so the check holds whichever state
        // BeautyCache starts in.
        boolean before = BeautyCache.isBeautyEnabled(page);
        mic.performClick();
        assertEquals(!before, BeautyCache.isBeautyEnabled(page));
        mic.performClick();
        assertEquals(before, BeautyCache.isBeautyEnabled(page));

        // Back opens the end dialog, and its quit button ends the broadcast. Idling after each
        // step lets the dialog and the fragment swap show.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Button end = dialogButton(R.id.wdialog_quit_btn);
        assertEquals("结束直播", end.getText().toString());
        end.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof LiveEndingFragment);
        // a few seconds live, as mm:ss
        assertTrue(((TextView) page.findViewById(R.id.duration)).getText().toString().matches("00:0\\d"));
        Screens.usable(page.findViewById(R.id.confirm));
    }

    @Test
    public void pushFailureOffersThreeRetriesThenOnlyExit() throws Exception {
        LiveRecordActivity page = goLive(LiveRooms.start(ConnectivityManager.TYPE_WIFI), "River anchor");

        // onError is called directly. The first error shows the retry title, and clicking OK
        // brings the recovered toast.
        page.onError(-1, "rtmp broken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("直播中断了，点击重试", dialogTitle());
        dialogButton(R.id.wdialog_ok_btn).performClick();
        assertEquals("直播已恢复", ShadowToast.getTextOfLatestToast());

        // These three errors are not clicked, and each still shows the retry title. That makes
        // four retry dialogs in all, and the fifth error switches to the other title, whose OK
        // finishes the page.
        for (int i = 0; i < 3; i++) {
            page.onError(-1, "rtmp broken");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("直播中断了，点击重试", dialogTitle());
        }
        page.onError(-1, "rtmp broken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重试后依然无法直播？", dialogTitle());
        dialogButton(R.id.wdialog_ok_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void onMobileDataThePushPausesUntilTheAnchorChooses() throws Exception {
        // On TYPE_MOBILE a dialog is already showing once the room is joined, and cancelling it
        // finishes the page.
        LiveRecordActivity page = goLive(LiveRooms.start(ConnectivityManager.TYPE_MOBILE), "River anchor");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提示", dialogTitle());
        Button cancel = dialogButton(R.id.wdialog_quit_btn);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void afterThePusherGaveUpLeavingClosesTheChannel() throws Exception {
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveRecordActivity page = goLive(server, "River anchor");

        // With the retry count set to 3 before onPushStopped, the page shows LiveEndingFragment
        // instead of a retry dialog.
        page.setRetryCount(3);
        page.onPushStopped();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof LiveEndingFragment);
        page.onBackPressed();

        // The close request arrives on the server's own threads, so the request log is polled
        // until it appears.
        assertTrue(LiveRooms.until(() -> server.requestLog().contains("POST /live/room/close")));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSoundComesBackWithTheNetwork() throws Exception {
        LiveRecordActivity page = goLive(LiveRooms.start(ConnectivityManager.TYPE_WIFI), "River anchor");
        // The toast read while the network was gone must be the weak-network text. After the
        // network returns, the music stream must not be muted.
        assertEquals("当前网络不给力", LiveRooms.dropAndRestoreNetwork());

        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    /** With camera and mic granted, the anchor's page goes live. */
    private static LiveRecordActivity goLive(AppServer server, String nickname) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return enterRoom(server, nickname);
    }

    /**
     * The anchor's test screen makes the room; its action opens the anchor's page. Returns once the page joined its
     * room, so no join is still under way when a test closes the room (a join answered "closed" ends any live page).
     */
    private static LiveRecordActivity enterRoom(AppServer server, String nickname) throws Exception {
        // The form is opened through LiveRooms so finishAll closes it too. Submit fills the
        // channel id from the server's answer, which is polled for before Enter is pressed.
        Application app = RuntimeEnvironment.getApplication();
        LiveTestActivity form = LiveRooms.open(LiveTestActivity.class,
                new Intent(app, LiveTestActivity.class).putExtra("live_type", "anchor"));
        ((EditText) form.findViewById(R.id.nickname_edit)).setText(nickname);
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(LiveRooms.until(() -> ((EditText) form.findViewById(R.id.channel_id_edit)).getText().length() > 0));
        form.findViewById(R.id.enter_button).performClick();
        Intent[] started = new Intent[1];
        assertTrue(LiveRooms.until(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null));
        // The join count is taken before the page opens, so only a join made by this page lets the
        // wait end.
        long joins = LiveRooms.joins(server);
        LiveRecordActivity page = LiveRooms.open(LiveRecordActivity.class, started[0]);
        assertTrue(LiveRooms.until(() -> LiveRooms.joins(server) > joins));
        return page;
    }

    /**
     * Looks the view up in the newest dialog only; an id missing from that dialog gives null, and
     * the caller's use of it then fails.
     */
    private static Button dialogButton(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }
}
