/*
 * Sends publish_speechInput from a hybrid publish page, with a prefilled text, a callback name and
 * length limits, then works the dialog that opens. Confirming the prefilled text, which is shorter
 * than the minimum, is refused with a toast. Confirming a longer text runs the callback in the
 * page's web view. The launch tasks run before the page is opened.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.hybird.HybridPageTest;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voice/text input: a publish page's publish_speechInput opens the input dialog; the confirmed text goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechInputDialogTest {

    @Test
    public void confirmedTextReachesThePageAndTooShortTextIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        WebView web = HybridPageTest.webView(HybridPageTest.open("https://m.portal.example/publish.html"));

        // minlength 5 and maxlength 20 bound the confirmed text, and the prefilled 两居 is only two
        // characters, below the minimum.
        HybridPageTest.send(web, "publish_speechInput",
                "{\"title\":\"房屋描述\",\"text\":\"两居\",\"callback\":\"onText\",\"minlength\":5,\"maxlength\":20}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the dialog opens after the keyboard is hidden
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.speech_input);
        assertEquals("两居", input.getText().toString());

        // The first confirm uses the prefilled text unchanged, and the same input and button are
        // reused below.
        dialog.findViewById(R.id.speech_finish_btn).performClick();
        assertEquals("字数不能小于5", ShadowToast.getTextOfLatestToast());

        // Seven characters, which falls inside the 5 to 20 range.
        input.setText("两居室南北通透");
        dialog.findViewById(R.id.speech_finish_btn).performClick();
        // The text goes back by evaluating the callback named in the payload, with the text as its
        // quoted argument.
        assertEquals("javascript:onText('两居室南北通透')", shadowOf(web).getLastEvaluatedJavascript());
    }
}
