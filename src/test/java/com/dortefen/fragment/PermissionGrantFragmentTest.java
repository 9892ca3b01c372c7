/*
 * Follows the album screen from a denied storage permission to a grant. Read storage is denied on
 * the application shadow before the album starts. The recorded permission request is answered as
 * denied by calling onRequestPermissionsResult by hand, and the guide dialog is checked for its
 * message and for the settings intent its button starts. Granting on the shadow and then pausing
 * and resuming the activity stands for coming back from the settings page.
 */
package com.dortefen.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.activity.publish.CameraAlbum;
import com.dortefen.album.PicFlowData;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permission guide as the album reaches it: storage asked for, a refusal shows the settings guide,
 * "去设置" opens the app's settings page, and a grant made there closes the guide and lets the album in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionGrantFragmentTest {

    @Test
    public void refusedStorageGuidesToSettingsAndAGrantThereLetsTheAlbumIn() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = Robolectric.setupActivity(Activity.class);
        // startAlbum only records an intent on the launching activity, and the album activity is
        // built from that recorded intent.
        CameraAlbum.startAlbum(from, 1, new PicFlowData(), new ArrayList<>(), false);
        ActivityController<CameraAlbum> album = Robolectric.buildActivity(CameraAlbum.class,
                shadowOf(from).getNextStartedActivity()).setup();
        idle();

        // Robolectric records requestPermissions without answering it. The test reads the recorded
        // request and passes the denial in with its own request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(album.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        album.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide's message must be the storage string resource, so the guide names the refused
        // permission.
        assertEquals(app.getString(R.string.storage), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
        guide.findViewById(R.id.wdialog_ok_btn).performClick();
        Intent settings = shadowOf(album.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data package:<name> aims the settings screen at this app's details page.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        // granted in the settings page, back to the album
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The pause and resume are where the album sees the new grant. Afterwards the guide must
        // be hidden and the fragment tagged cameraAlbumFragment must be attached.
        album.pause().resume();
        idle();
        assertFalse(guide.isShowing());
        assertNotNull(album.get().getSupportFragmentManager().findFragmentByTag("cameraAlbumFragment"));
    }

    /**
     * Advances the main looper by one second, so work posted with a delay of up to a second also
     * runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
