/*
 * Drives the search screen's voice input in Robolectric, starting from a hybrid list page. After
 * the launch tasks run, the test grants the microphone permission and has the page send
 * init_search, which makes the app start SearchActivity. It builds that activity from the recorded
 * intent, types a query into the dialog the activity shows and clicks the voice button. It then
 * checks that no toast appears and that the voice panel, its progress image and its close and
 * finish buttons are shown and usable. Each step idles the main looper, because the screen posts
 * its work there.
 */
package com.dortefen.activity.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.Screens;
import com.dortefen.hybird.HybridPageTest;
import com.dortefen.hybird.TownHybirdWebActivity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The search screen's voice button (microphone allowed) opens the voice panel under the search bar, with its buttons, its
 * progress at the input's cursor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class SearchVoiceInputTest {

    @Test
    public void voiceButtonOpensTheVoicePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch tasks below read the application from this holder, so it is set before any of
        // them is called.
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        // With RECORD_AUDIO granted up front, the later assertNull on the toast checks that no
        // message comes up in place of the panel.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TownHybirdWebActivity page = HybridPageTest.open("https://m.portal.example/list.html");
        HybridPageTest.send(HybridPageTest.webView(page), "init_search", "{\"cate_id\":\"8\",\"list_name\":\"zufang\",\"cate\":\"租房\"}");
        // init_search only starts an activity, and Robolectric records it; the recorded intent is
        // taken here so SearchActivity is built with the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(SearchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The search UI lives in a dialog rather than the activity's content view, so every view
        // is looked up on the latest dialog.
        Dialog panel = ShadowDialog.getLatestDialog();
        ((TextView) panel.findViewById(R.id.search_input)).setText("整租");
        shadowOf(Looper.getMainLooper()).idle();

        panel.findViewById(R.id.search_input_voice_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.voice_input_view).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.progress_image).getVisibility());
        // Advancing 100 ms of main-looper time lets delayed posts from the panel run before its
        // buttons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.usable(panel.findViewById(R.id.speech_voice_view));
        // Screens.shown is given the label expected from resources, and its result is then handed
        // to Screens.usable.
        Screens.usable(Screens.shown(panel.findViewById(R.id.speech_panel_close), app.getString(R.string.ui_cancel)));
        Screens.usable(Screens.shown(panel.findViewById(R.id.speech_finish_btn), app.getString(R.string.search_speech_finish)));
    }
}
