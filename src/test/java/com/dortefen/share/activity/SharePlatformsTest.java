/*
 * Checks that each platform in the share sheet tells the user when its app cannot take the share.
 * The start tasks are run by hand and the platform keys are set. pageShare then opens a link page
 * through the router, feeds its WebView an info_share prompt and returns the ShareMainActivity
 * intent the page starts. For each position, tap() builds a fresh sheet from that same intent,
 * lays out the grid so its view holders exist, and clicks one item. It returns the toast text and
 * also requires the sheet to have finished.
 */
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
import com.dortefen.activity.webactivity.SingleLinkedActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.share.R;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.activity.webactivity.LinkPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each platform of the share sheet: a tap hands the page's share to QQ, Weibo or WeChat through
 * ShareBase; none of their apps is on this phone, so each tells the user and the sheet closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePlatformsTest {

    @Test
    public void eachPlatformTellsTheUserItsAppCannotTakeTheShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        new ComManagerTask().call();
        // Set before ImagesTask so the image library finds a native library folder, which
        // Robolectric leaves null.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        new InitShareSdkTask().call();
        // the platform keys, as StarApp's configureWubaSettings sets them
        WubaSettingCommon.CONSUMER_KEY_SINA = "YOUR_SINA_APP_KEY";
        WubaSettingCommon.QQ_API_KEY = "YOUR_QQ_APP_ID";

        // shareto names three platforms; the positions tapped below follow the sheet's own order,
        // not the order of this string.
        Intent share = pageShare(app, "{\"action\":\"info_share\",\"title\":\"两居室\",\"url\":\"https://m.example/a.html\","
                + "\"content\":\"看看\",\"shareto\":\"QQ,SINA,WEIXIN\"}");
        // the sheet lists them in this order: QQ, Weibo, WeChat
        assertEquals("当前QQ版本过低！", tap(share, 0));
        assertEquals("当前微博版本过低！", tap(share, 1));
        assertEquals("分享失败", tap(share, 2)); // WeChat's SDK can't send the request
    }

    /** Opens the sheet, taps the platform at the position and returns what the user is told; the sheet closes. */
    private static String tap(Intent share, int position) throws InterruptedException {
        // A fresh sheet is built for each tap, because each tap finishes the sheet it was made
        // from.
        ShareMainActivity sheet = Robolectric.buildActivity(ShareMainActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.share_grid);
        // Measuring the grid at 480 by 800 and laying it out creates its item views.
        // findViewHolderForAdapterPosition needs these and returns null for any position that has
        // not been laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Clearing toasts first makes the loop below wait for this tap's message rather than one
        // left from an earlier tap.
        ShadowToast.reset();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Polls at most 100 rounds of 20 ms, about 2 s. If no toast arrives, the returned null
        // fails the caller's assertEquals.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sheet.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The share intent a link page's info_share starts. */
    private static Intent pageShare(Application app, String params) throws InterruptedException {
        // The link page is reached through the router with a JumpEntity of trade line core and
        // page type link, built into the same jump uri the router receives from a link.
        JumpEntity jump = new JumpEntity();
        jump.setTradeline("core");
        jump.setPagetype("link");
        jump.setParams("{\"url\":\"https://m.example/help.html\",\"title\":\"帮助\"}");
        jump.setLogin(false);
        WBRouter.navigation(app, jump.toJumpUri());
        // Allows up to 500 rounds of 20 ms, about 10 s, and the started intent is read from the
        // application because the router is given the application as its context.
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(intent);
        // setup() runs the page up to resumed, so its WebView exists and has a last loaded URL to
        // pass as the prompt's origin.
        Activity page = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(),
                "nativechannel://info_share?params=" + Uri.encode(params), "", new JsPromptResult(r -> { }));
        Intent share = null;
        for (int i = 0; i < 250 && share == null; i++) { // parsed off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the page's shadow, because it is the page, not the application, that
            // starts the sheet.
            share = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(share);
        return share;
    }

}
