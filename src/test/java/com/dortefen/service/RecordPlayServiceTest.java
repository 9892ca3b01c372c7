/*
 * Drives a link page's "audio" action the way page JS does, by passing a nativechannel message to
 * the WebChromeClient's onJsPrompt, and follows what comes back. For a recording the server has,
 * the page is told audiostate('2'), a RecordPlayService start is recorded with a local file path,
 * and the service is run with ShadowMediaPlayer knowing that file. Once the looper's clock passes
 * the recording's length, the page is told audiostate('3'). For a missing recording, a toast is
 * shown and audiostate('3') is the page's last script. Each test gets its own server from
 * HybridPageTest, and the server is stopped after the test.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dortefen.activity.webactivity.LinkPages;
import com.dortefen.hybird.HybridPageTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import appserver.AppServer;

/** Page audio: the link page's "audio" action fetches the recording, RecordPlayService plays it, the page hears the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordPlayServiceTest {
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = HybridPageTest.startWithServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void recordingIsFetchedPlayedAndItsEndToldToThePage() throws Exception {
        // openLink takes the page's JSON, holding its url and title, and returns the opened
        // activity.
        Activity page = LinkPages.openLink(app, "{\"url\":\"https://m.example/voice.html\",\"title\":\"录音\"}");
        WebView web = LinkPages.webView(page.getWindow().getDecorView());

        // a recording the server has
        send(web, "{\"command\":\"1\",\"url\":\"" + server.baseUrl() + "img/voice1.png\"}");
        // The fetch runs off the main thread, so waitForScript polls until the page has been sent
        // this script.
        assertEquals("javascript:$.audiostate('2')", waitForScript(web, "javascript:$.audiostate('2')"));
        Intent play = shadowOf(app).getNextStartedService();
        assertNotNull("the player service is started", play);
        // The service intent carries the path of the downloaded copy of the recording, which is
        // the file the player will open.
        String local = play.getStringExtra(RecordPlayService.EXTRA_AUDIO_PATH);
        // ShadowMediaPlayer plays only sources it has info for; MediaInfo(1500, 0) gives a 1500 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Robolectric records the service start but does not run it, so the test creates the
        // service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(RecordPlayService.class, play).create().startCommand(0, 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Advancing the clock 1600 ms passes the 1500 ms duration, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the recording plays to its end
        assertEquals("javascript:$.audiostate('3')", waitForScript(web, "javascript:$.audiostate('3')"));

        // one the server lacks: the user is told and the page shows it stopped
        send(web, "{\"command\":\"1\",\"url\":\"" + server.baseUrl() + "voice/none.amr\"}");
        // Polls up to 200 times at 25 ms, about 5 s in all, until the failure toast appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("下载录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:$.audiostate('3')", shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * The message uses the nativechannel scheme with action "audio" and the URL-encoded params;
     * the result's listener does nothing.
     */
    private static void send(WebView web, String params) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(),
                "nativechannel://audio?params=" + Uri.encode(params), "", new JsPromptResult(r -> { }));
    }

    private static String waitForScript(WebView web, String script) throws InterruptedException {
        // Polls up to 200 times at 25 ms each. The last script is returned even on timeout, so the
        // assertion shows what the page actually got.
        for (int i = 0; i < 200 && !script.equals(shadowOf(web).getLastEvaluatedJavascript()); i++) { // fetched off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(web).getLastEvaluatedJavascript();
    }


}
