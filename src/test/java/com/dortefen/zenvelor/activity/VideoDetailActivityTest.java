/*
 * Runs VideoDetailActivity against a local AppServer after the startup tasks it needs: first the
 * server environment from saved preferences, then common info, storage, images, ComManager and the
 * share SDK. Each test opens the page with a protocol whose videourl is the server's detail link
 * for a video id. waitFor alternates main-looper idling with real sleeps for up to 10 s, because
 * answers arrive on network threads but are applied on the main thread, and a timeout reports the
 * server's request log. The tests cover the rows, a vote, sharing and a related video; a signed-in
 * collect and uncollect; and the error view when the server is down.
 */
package com.dortefen.zenvelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.zenvelor.R;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The video detail page: the video's rows from the server, an up-vote, a related video opened in place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class VideoDetailActivityTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // Runs after both preferences are saved so requests go to the test server.
        new InitServerEnvTask().call();
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
        new ImagesTask().call();
        new ComManagerTask().call();
        new InitShareSdkTask().call();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailShowsItsRowsTakesAVoteAndOpensARelatedVideo() throws Exception {
        VideoDetailActivity page = open(server.baseUrl() + "video/detail?id=0");
        ListView list = page.findViewById(R.id.recommand_listview);
        // The detail has five rows once loaded. Row 0 describes the video and row 3 is a related
        // video.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, "rows");
        View desc = list.getAdapter().getView(0, null, list);
        assertEquals("River walk", ((TextView) desc.findViewById(R.id.title_text)).getText().toString());
        assertEquals("12", ((TextView) desc.findViewById(R.id.support_number)).getText().toString());
        assertEquals("1", ((TextView) desc.findViewById(R.id.not_support_number)).getText().toString());
        // the rows stand below the video, with their buttons and pictures
        shadowOf(Looper.getMainLooper()).idle();
        // The video container is expected 201 px tall at 360x720 dp, with the rows below it.
        assertEquals(201, page.findViewById(R.id.video_container).getHeight());
        Screens.usable(list.getChildAt(0).findViewById(R.id.title_text));
        assertEquals(24, Screens.usable(list.getChildAt(0).findViewById(R.id.support_btn)).height());
        assertEquals(24, Screens.usable(list.getChildAt(0).findViewById(R.id.not_support_btn)).height());
        assertEquals(68, Screens.usable(list.getChildAt(3).findViewById(R.id.video_cover)).height());

        desc.findViewById(R.id.support_btn).performClick();
        // The count goes up to 13 on the page at once, before the vote request reaches the server.
        assertEquals("13", ((TextView) desc.findViewById(R.id.support_number)).getText().toString());
        waitFor(() -> server.requestLog().contains("GET /video/vote?id=0&kind=support"), "the vote");
        // After an up-vote, the down-vote button can no longer be clicked.
        assertTrue(!desc.findViewById(R.id.not_support_btn).isClickable());

        page.findViewById(R.id.share_view).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());
        // the share item the sheet reads carries the video's title and link
        JSONObject item = new JSONArray(WubaShareInitializer.instance().getShareStorage().getShareInfos()).getJSONObject(0);
        assertEquals("River walk", item.optString("title"));
        assertEquals(server.baseUrl() + "video/detail?id=0", item.optString("url"));
        assertEquals(server.baseUrl() + "img/video0.png", item.optString("picUrl"));

        ListAdapter rows = list.getAdapter();
        View related = rows.getView(3, null, list);
        assertEquals("Old town market", ((TextView) related.findViewById(R.id.rec_title)).getText().toString());
        // Position 3 with id 3 opens the related video in place. A new adapter replaces the old
        // one, hence the wait for a different adapter with five rows.
        list.performItemClick(related, 3, 3);
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != rows && list.getAdapter().getCount() == 5,
                "the related video");
        View next = list.getAdapter().getView(0, null, list);
        assertEquals("Old town market", ((TextView) next.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void signedInUserCollectsAndUncollectsTheVideo() throws Exception {
        // the server's host is among those the ticket goes to, as its header list config made it
        String authority = server.baseUrl().substring("http://".length(), server.baseUrl().length() - 1);
        // Written before InitLoginSDKTask runs, so the login SDK finds this host when it starts.
        RxDataManager.getInstance().createSPPersistent("com.dortefen.town.client.header_sp_file")
                .putStringSync("header_list_content", authority);
        new InitLoginSDKTask().call();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        waitFor(LoginClient::isLogin, "sign-in");
        try {
            VideoDetailActivity page = open(server.baseUrl() + "video/detail?id=2");
            TextView collectText = page.findViewById(R.id.collecttext);
            waitFor(() -> server.requestLog().contains("GET /video/collect?id=2&op=check"), "the collect state");
            // About 0.5 s of idling and sleeping lets the page apply the check answer, so the
            // click below toggles from a known state.
            for (int i = 0; i < 25; i++) { // its answer lands
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            page.findViewById(R.id.collect_view).performClick();
            // The collect text changes only after the server answers, so it is polled rather than
            // read right away.
            waitFor(() -> "已收藏".equals(collectText.getText().toString()), "collected");
            assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
            page.findViewById(R.id.collect_view).performClick();
            waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), "uncollected");
            assertEquals("收藏", collectText.getText().toString());
        } finally {
            // Signing out in finally keeps later tests signed out even when an assertion fails.
            LoginClient.logoutAccount();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unreachableServerShowsTheError() throws Exception {
        // Stopped before the page opens, so its first request fails.
        server.stop();
        VideoDetailActivity page = open(server.baseUrl() + "video/detail?id=0");
        waitFor(() -> {
            TextView error = page.findViewById(com.dortefen.R.id.request_loading_retry);
            return error != null && error.getVisibility() == View.VISIBLE && "网络出现问题".equals(error.getText().toString());
        }, "the error");
        // A fresh server is started so tearDown has a running server to stop.
        server = AppServer.start(0);
    }

    private VideoDetailActivity open(String videoUrl) {
        // The protocol is built by plain concatenation, so videoUrl must not contain a double
        // quote.
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("protocol", "{\"videourl\":\"" + videoUrl + "\"}");
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    private void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        long until = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                // The server's request log in the message shows which calls were made before the
                // timeout.
                fail("no " + what + ": " + server.requestLog());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
