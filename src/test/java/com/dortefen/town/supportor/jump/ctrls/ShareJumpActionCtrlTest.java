/*
 * Checks that a share route passed to TransferHandler reaches ShareMainActivity and that its sheet
 * lists exactly the platforms named in shareto. It also checks that params which are not JSON
 * start no screen. Setup runs the launch tasks the share screen uses, pointing nativeLibraryDir at
 * an existing directory before ImagesTask.
 */
package com.dortefen.town.supportor.jump.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.share.R;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Share from a route: /star/share?params=<json> opens the share sheet with the asked platforms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJumpActionCtrlTest {
    private Application app;

    /**
     * Runs before the test; nativeLibraryDir is set before ImagesTask, as in the picture viewer
     * test.
     */
    @Before
    public void startTasks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new ComManagerTask().call();
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        new InitShareSdkTask().call();
    }

    @Test
    public void shareRouteOpensTheSheetAndBadParamsOpenNothing() throws Exception {
        // jump returns true when it accepts the link; the screen start arrives later from the
        // router's thread, so next() polls for it.
        assertTrue(TransferHandler.jump(app, "wbutown://jump/star/share?params=" + Uri.encode("{\"title\":\"两居室\","
                + "\"url\":\"https://m.example/a.html\",\"content\":\"看看\",\"shareto\":\"WEIXIN,QQ\"}")));
        Intent share = next();
        assertNotNull("the route opens the share screen", share);
        assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());
        Robolectric.buildActivity(ShareMainActivity.class, share).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // shareto lists two comma-separated platforms, so the grid holds 2 items.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.share_grid)).getAdapter().getItemCount());

        // The return value is not asserted here; only the absence of any started screen is.
        TransferHandler.jump(app, "wbutown://jump/star/share?params=" + Uri.encode("{not json"));
        assertNull(next());
    }

    private Intent next() throws InterruptedException {
        Intent intent = null;
        // 150 rounds 20 ms apart give the router about 3 s; null after that means nothing started.
        for (int i = 0; i < 150 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        return intent;
    }
}
