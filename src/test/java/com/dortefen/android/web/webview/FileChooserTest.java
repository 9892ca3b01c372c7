/*
 * Drives a page's file field through CommonWebActivity: openPageAndChooseAFile opens the page and
 * calls the chrome client's onShowFileChooser with a callback that records whether and with what
 * the page was answered. Each test then answers the camera permission prompt with answerCamera,
 * finds the chooser with nextStarted and feeds a result back, checking that the callback runs with
 * the picked URI or with null.
 */
package com.dortefen.android.web.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dortefen.ApplicationHolder;
import com.dortefen.android.hybrid.CommonWebActivity;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.activity.webactivity.LinkPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A page's file field (onShowFileChooser) asks for the camera, then hands the page the file picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Single-slot arrays so the callback lambdas, which can only capture effectively final
     * variables, can record the answer; given stays null both when nothing was answered and when
     * the answer was null, which is why answered is kept apart from it.
     */
    private final Uri[][] given = new Uri[1][];
    private final boolean[] answered = new boolean[1];
    private Activity page;

    @Before
    public void openPageAndChooseAFile() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The camera intent's output URI comes from FileProvider, so clearing its static cache
        // makes it use this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWebCtrlTask().call();
        Activity from = Robolectric.setupActivity(Activity.class); // the screen a user opens the page from
        Hybrid.openUrl(from, "https://m.portal.example/apply.html");
        page = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        // A true return means the app takes over the field and promises to call the callback
        // later; the file chooser params are passed as null.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> {
            answered[0] = true;
            given[0] = uris;
        }, null));
    }

    private void answerCamera(int grant) {
        // The permission request must already be pending from onShowFileChooser; its code and
        // names are echoed back so the activity matches the answer to its own request.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertNotNull("the camera permission is asked first", asked);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started for a result, past the system's permission prompt. */
    private ShadowActivity.IntentForResult nextStarted() {
        // Started intents other than ACTION_CHOOSER, such as the permission prompt's, are consumed
        // and skipped; null means no chooser was started at all.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        while (next != null && !Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
            next = shadowOf(page).getNextStartedActivityForResult();
        }
        return next;
    }

    @Test
    public void pickedFileReachesThePage() {
        answerCamera(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = nextStarted();
        assertNotNull(chooser);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The first initial intent is the camera capture; its output URI being content rather than
        // a file path shows it was made through FileProvider.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getScheme());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult matches the chooser intent to its pending request and delivers
        // onActivityResult with the picked URI as data.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, given[0]);
    }

    @Test
    public void refusedCameraOrCancelledChoiceGivesThePageNothing() {
        answerCamera(PackageManager.PERMISSION_DENIED);
        // After a refusal the callback has run once with null and no chooser is started, so the
        // field is not left waiting.
        assertTrue(answered[0]);
        assertNull(given[0]);
        assertNull(nextStarted());
        assertTrue("the user is told why", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Resets the flag so the checks below prove the second request was answered, not the
        // first.
        answered[0] = false;
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> {
            answered[0] = true;
            given[0] = uris;
        }, null);
        answerCamera(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = nextStarted();
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        assertNull(given[0]);
    }

    /**
     * The chooser returns OK without data, so there is no URI to hand on, and the callback must
     * still run with null.
     */
    @Test
    public void chooserDoneWithoutAFileGivesThePageNothing() {
        answerCamera(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = nextStarted();
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue("the page's file field is answered", answered[0]);
        assertNull(given[0]);
    }

}
