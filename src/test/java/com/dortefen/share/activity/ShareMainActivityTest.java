package com.dortefen.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.share.R;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.activity.webactivity.LinkPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share sheet: a link page's info_share -> ShareMainActivity -> NewShareDialog with the platforms asked for, each
 * with its icon and name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class ShareMainActivityTest {

    @Test
    public void pageShareOpensTheSheetWithTheAskedPlatformsAndCancelCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        new ComManagerTask().call();
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        // Runs only after nativeLibraryDir is set, so the folder is already in place when this
        // task starts the image library.
        new ImagesTask().call();
        new InitShareSdkTask().call();

        Activity page = LinkPages.openLink(app, "{\"url\":\"https://m.example/help.html\",\"title\":\"帮助\"}");
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        String channel = "nativechannel://info_share?params=" + Uri.encode("{\"action\":\"info_share\",\"title\":\"两居室\","
                + "\"url\":\"https://m.example/a.html\",\"content\":\"看看\",\"shareto\":\"WEIXIN,QQ\"}");
        // Calling onJsPrompt directly delivers the channel URL the way a script's prompt() would.
        // The JsPromptResult callback does nothing because the answer to the prompt is not
        // checked.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), channel, "",
                new JsPromptResult(r -> { }));
        // Allows up to 250 rounds of 20 ms, about 5 s. Each round idles the looper first, so a
        // result posted back from the parsing thread can start the activity before the queue is
        // read.
        Intent share = null;
        for (int i = 0; i < 250 && share == null; i++) { // parsed off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the page's share opens the share screen", share);
        assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());

        ActivityController<ShareMainActivity> sheet = Robolectric.buildActivity(ShareMainActivity.class, share).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.share_grid);
        // shareto names two platforms, so the grid must hold exactly two items.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Advancing the clock by 100 ms lets the grid lay out its children before their sizes and
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (int i = 0; i < 2; i++) { // each platform's icon, taller than its name under it
            View icon = grid.getChildAt(i).findViewById(R.id.gv_item_icon);
            // Position 0 is expected to carry the QQ label, even though shareto lists WEIXIN
            // first, so the sheet orders platforms itself.
            View name = com.dortefen.Screens.shown(grid.getChildAt(i), i == 0 ? "QQ好友" : "微信好友");
            com.dortefen.Screens.usable(icon);
            com.dortefen.Screens.usable(name);
            // Requires the icon to be strictly taller than the label and its bottom to sit at or
            // above the label's top, so the two must not overlap.
            assertTrue(icon.getHeight() > name.getHeight() && icon.getBottom() <= name.getTop());
        }

        dialog.findViewById(R.id.share_cancel).performClick();
        for (int i = 0; i < 100 && !sheet.get().isFinishing(); i++) { // the sheet slides out, then the screen closes
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sheet.get().isFinishing());
    }


}
