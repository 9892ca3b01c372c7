/*
 * Robolectric tests of the network-diagnosis flow against a local AppServer started on a free
 * port. pointAt writes the host preferences and reruns the start tasks, so the app's requests go
 * to that server; each test calls it before it opens the screen or starts the upload. runUpload
 * builds UploadErrLogService from the intent that the screen or UploadErrLogService.start queued,
 * then polls the main looper until one of the expected toasts appears. The first test checks the
 * shown URL, the report's query parameters, the uploaded flag and how destroying the screen resets
 * that flag. The second test checks that a stopped server ends in the failure toast and leaves the
 * flag unset.
 */
package com.dortefen.frame.netdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.utils.WhiteListConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The network diagnosis screen shows the failed address and uploads its report to the app's server once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetDiagnoseTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and the uploaded flag from
     * one test do not carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The host type and custom address are saved before InitServerEnvTask runs, so that task reads
     * the new host; the info and storage tasks follow the same order as HtmlPreloadTest's setup.
     */
    private void pointAt(String baseUrl) throws Exception {
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, baseUrl);
        new InitServerEnvTask().call();
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
    }

    /**
     * getIdentifier returns 0 for an unknown name, so findViewById then yields null and the
     * caller's cast or click fails with a NullPointerException instead of a clear message.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Runs the upload the screen started and waits for the toast that ends it. */
    private String runUpload(Intent upload, String... ends) throws InterruptedException {
        // startCommand is called with flags 0 and start id 1, which runs the service's upload for
        // the given intent.
        Robolectric.buildService(UploadErrLogService.class, upload).create().startCommand(0, 1);
        // Polls up to 1500 times 20 ms, about 30 seconds. Each pass drains the main looper so
        // toasts posted by the upload show up, then compares the latest toast with every end text.
        // On timeout the latest toast, possibly null, is returned, so the assertion shows what
        // actually appeared.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String end : ends) {
                if (end.equals(ShadowToast.getTextOfLatestToast())) {
                    return end;
                }
            }
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void screenShowsTheFailedPageAndUploadsItsReportOnce() throws Exception {
        // Port 0 lets the server choose a free port; baseUrl ends with a slash, as "list/zufang"
        // is appended to it directly.
        AppServer server = AppServer.start(0);
        try {
            pointAt(server.baseUrl());
            String failed = server.baseUrl() + "list/zufang";
            NetDiagnoseBean bean = new NetDiagnoseBean();
            bean.errUrl = failed;
            // A plain activity acts as the caller, so the intent that NetDiagnoseActivity.start
            // sends can be read back from its shadow.
            android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class); // the page that failed
            NetDiagnoseActivity.start(from, bean);
            // The recorded intent is replayed to build the real screen, and setup runs create,
            // start and resume so the views hold the bean's URL.
            ActivityController<NetDiagnoseActivity> controller =
                    Robolectric.buildActivity(NetDiagnoseActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            NetDiagnoseActivity screen = controller.get();
            assertEquals(failed, ((TextView) screen.findViewById(id("url_text"))).getText().toString());

            // The click only queues a service start; runUpload is what actually runs the upload.
            screen.findViewById(id("upload_info_btn")).performClick();
            Intent upload = shadowOf(app).getNextStartedService();
            assertNotNull(upload);
            assertEquals("诊断日志上传成功", runUpload(upload, "诊断日志上传成功", "诊断日志上传失败，请稍后再试"));
            assertTrue(WhiteListConfig.isNetDiagnoseUploaded(app));
            String report = null;
            // The last matching request line is kept, so if the report was sent more than once the
            // latest one is checked.
            for (String line : server.requestLog()) {
                if (line.startsWith("GET /appnetcheckreport?")) {
                    report = line;
                }
            }
            assertNotNull(server.requestLog().toString(), report);
            Uri sent = Uri.parse("http://x" + report.substring(4));
            assertEquals(failed, sent.getQueryParameter("url"));
            // errdomain is the host of the failed URL, here the local server's loopback address.
            assertEquals("127.0.0.1", sent.getQueryParameter("errdomain"));
            assertEquals("android", sent.getQueryParameter("os"));

            // once uploaded, another tap only says so
            screen.findViewById(id("upload_info_btn")).performClick();
            // After a successful upload the second tap only shows a toast and queues no new
            // service start, so the service queue stays empty.
            assertEquals("已上传成功", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedService());
            // leaving the screen lets the next diagnosis upload again
            controller.destroy();
            // Destroying the screen clears the uploaded flag.
            assertFalse(WhiteListConfig.isNetDiagnoseUploaded(app));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerIsReportedAsAFailedUpload() throws Exception {
        AppServer server = AppServer.start(0);
        // The address is taken before the server stops, so it names a port where nothing listens
        // and the upload's connection fails.
        String gone = server.baseUrl();
        server.stop();
        pointAt(gone);
        UploadLogBean log = new UploadLogBean();
        log.errUrl = gone + "list/job";
        // The service is started without the screen, with only an error URL in its bean.
        UploadErrLogService.start(app, log);
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("诊断日志上传失败，请稍后再试", runUpload(upload, "诊断日志上传成功", "诊断日志上传失败，请稍后再试"));
        assertFalse(WhiteListConfig.isNetDiagnoseUploaded(app));
    }
}
