/*
 * Runs the coin-task share flow against a local AppServer with a signed-in user. signIn points the
 * app at the server, logs in through LoginClient and runs the launch tasks. The test opens a link
 * page and sends an info_share prompt for task 40. It then replays WeChat's successful reply
 * through WXEntryActivity.onResp twice, with different transaction strings. The first reply must
 * bring up a CoinFlowDialog with the task name and reward text, and that dialog closes itself. The
 * second reply must produce a second doTask request, while the first popup stays closed. signOut
 * logs out and stops the server.
 */
package com.dortefen.activity.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.star.client.wxapi.WXEntryActivity;
import com.dortefen.utils.PreferenceHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.dortefen.activity.webactivity.LinkPages;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * Coin-task popup: a page that shares registers the coin receiver; WeChat's answer to a coin-shop share
 * marks the task done on the task server (TaskController) and the page shows the reward once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinTaskReceiverTest {
    /**
     * Started fresh for each test on a free port; signOut stops it.
     */
    private AppServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        // The login SDK finishes its setup asynchronously, so 30 rounds (3 s of looper time) run
        // before logging in, and again before isLogin is checked.
        settle(30);
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle(30);
        assertTrue(LoginClient.isLogin());
        new InitRxDataManagerStorageTask().call();
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        // nativeLibraryDir is pointed at an app-private directory made by getDir before ImagesTask
        // runs, so the field holds an existing path.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        new InitShareSdkTask().call();
    }

    @After
    public void signOut() throws Exception {
        LoginClient.logoutAccount(); // the app-wide login state outlives the test
        settle(30);
        server.stop();
    }

    @Test
    public void coinShopShareAnsweredByWeChatShowsTheRewardOnce() throws Exception {
        Activity page = LinkPages.openLink(app, "{\"url\":\"https://m.example/mall.html\",\"title\":\"金币商城\"}");
        WebView web = LinkPages.webView(page.getWindow().getDecorView());
        // The share request is URL-encoded JSON under params; its type goldmall and taskid 40
        // match the type and task carried by the transaction strings given to weChatAnswers below.
        String channel = "nativechannel://info_share?params=" + Uri.encode("{\"action\":\"info_share\",\"type\":\"goldmall\","
                + "\"title\":\"金币商城\",\"url\":\"https://m.example/mall.html\",\"shareto\":\"WEIXIN\",\"params\":{\"taskid\":\"40\"}}");
        // Calling the chrome client's onJsPrompt directly plays the page's prompt() call; the
        // JsPromptResult callback ignores the result.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), channel, "",
                new JsPromptResult(r -> { }));
        settle(10);

        weChatAnswers("wb://wx?type=goldmall&task=40&time=1");
        Dialog popup = null;
        // Polls up to 100 settle rounds (100 ms of looper time plus a 25 ms sleep each) until the
        // latest dialog is a CoinFlowDialog.
        for (int i = 0; i < 100 && !(popup instanceof CoinFlowDialog); i++) { // the task server answers off the main thread
            settle(1);
            popup = ShadowDialog.getLatestDialog();
        }
        assertTrue("the reward pops up on the page", popup instanceof CoinFlowDialog);
        assertTrue(popup.isShowing());
        assertEquals("金币商城分享 ", ((TextView) popup.findViewById(R.id.share_coin_flow_task_name)).getText().toString());
        assertEquals("分享成功，获得10金币", ((TextView) popup.findViewById(R.id.share_coin_flow_msg)).getText().toString());
        // 25 rounds advance 2.5 s of looper time, past the dialog's 2 s self-close.
        settle(25); // it closes itself after 2 s
        assertFalse(popup.isShowing());

        // the same task again: the server pays nothing, so nothing pops up
        weChatAnswers("wb://wx?type=goldmall&task=40&time=2");
        // Waits until a second request starting with doTask/40 is logged. settle(5) then gives any
        // late reaction time to run before the count is pinned at exactly two and the first popup
        // is checked to be still closed.
        for (int i = 0; i < 100 && server.requestLog().stream().filter(r -> r.startsWith("GET /pointservice/doTask/40")).count() < 2; i++) {
            settle(1);
        }
        settle(5);
        assertEquals(2, server.requestLog().stream().filter(r -> r.startsWith("GET /pointservice/doTask/40")).count());
        assertFalse(popup.isShowing());
    }

    /** What WeChat's SDK hands the entry page after a successful share it was asked for with this transaction. */
    private void weChatAnswers(String transaction) {
        // Only create() runs on the entry activity; onResp is then called by hand with errCode 0,
        // the SDK's success code.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_transaction", transaction);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = 0;
        entry.onResp(ok);
    }


    /**
     * Each round runs main-looper tasks due within the next 100 ms, then sleeps 25 ms so
     * background threads can post their results. n rounds cover n × 100 ms of looper time, so
     * settle(30) covers 3 s.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

}
