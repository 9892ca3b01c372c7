/*
 * Drives the picture viewer the way a link does: it starts a local AppServer and runs the launch
 * tasks the viewer uses. It then routes checkLargeImg with a two-picture list and checks two
 * things: the first page fills the pager, and the page after the last holds the share image and
 * the last-page text. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.dortefen.town.supportor.bigimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.Screens;
import com.dortefen.activity.webactivity.LinkPages;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The large picture viewer, as a link opens it (core/checkLargeImg): a picture a page across the screen, the failure
 * picture kept for a failed load, and after the last picture the page that says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class BigImageActivityTest {

    @Test
    public void picturesShowAPageEachThenTheLastPageSaysSo() throws Exception {
        // The picture URLs below are built from this server's baseUrl().
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            new AppCommonInfoTask().call();
            new InitWBRouterTask().call();
            // nativeLibraryDir is given an existing app-private directory before ImagesTask runs,
            // the same order ShareJumpActionCtrlTest uses.
            app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
            new ImagesTask().call();
            // index 0 opens on a.png; with two entries in list, pages 0 and 1 are pictures and
            // page 2 is the closing page.
            Intent intent = LinkPages.route(app, "checkLargeImg", "{\"list\":[\"" + server.baseUrl() + "img/a.png\",\""
                    + server.baseUrl() + "img/b.png\"],\"index\":0}");
            Activity viewer = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
            // 100 ms of main-looper time lets the pager lay out and the first load start before
            // any size is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View picture = viewer.findViewById(R.id.imagefragment_drawee);
            // The drawee sits two levels under the ViewPager, so its grandparent is the pager.
            ViewPager pager = (ViewPager) picture.getParent().getParent();
            Screens.usable(picture);
            assertEquals(pager.getHeight(), picture.getHeight());
            // The iv_gif_image view stays hidden for these PNG pictures.
            assertFalse(viewer.findViewById(R.id.iv_gif_image).isShown());

            // Item 2 is one past the last picture; false skips the scroll animation so the switch
            // happens at once.
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Screens.usable(viewer.findViewById(R.id.big_image_share_image));
            Screens.usable(Screens.shown(viewer.getWindow().getDecorView(), app.getString(R.string.town_supportor_bigimg_last_page)));
        } finally {
            server.stop();
        }
    }
}
