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
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dortefen.ApplicationHolder;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.star.client.launch.task.ImagesTask;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anchor's live page: its camera/mic gate, and a protocol it can't read (issue 17). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRecordActivityTest {

    @Test
    public void withoutCameraAndMicTheGateAsksAndADenialOffersSettings() throws Exception {
        Application app = start();
        String protocol = "{\"broadcastInfo\":{\"appID\":\"live-app\",\"channelID\":\"c2\","
                + "\"playUrl\":\"rtmp://push.example/live/c2\"},\"displayInfo\":{\"nickname\":\"Anchor\"}}";
        LiveRecordActivity page = Robolectric.buildActivity(LiveRecordActivity.class,
                new Intent(app, LiveRecordActivity.class).putExtra("protocol", protocol)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment gate = page.getSupportFragmentManager().findFragmentByTag("PermissionRecordFragment");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(asked.requestedPermissions));

        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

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

        LiveRecordActivity page = Robolectric.buildActivity(LiveRecordActivity.class,
                new Intent(app, LiveRecordActivity.class).putExtra("protocol", "{broadcastInfo")).setup().get();

        assertEquals("协议解析出错~", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof LiveSurfaceFragment);
        }
    }
}
