/*
 * Exercises the mini-program route, its error page and the allow-list refresh against a local
 * AppServer. Before each test, the saved host setting points the app at the server and the start
 * tasks are run by hand; after each test the server stops. route() resolves the link into a
 * MiniProActivity intent and creates that activity. The first two tests differ in whether a signed
 * com.tencent.mm package is installed and whether an id is given. The third runs
 * WhiteRequestService twice through runService, which polls the request log and DateModel until an
 * answer has been stored.
 */
package com.dortefen.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.activity.webactivity.LinkPages;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.minipro.DateModel;
import com.dortefen.share.minipro.WhiteDataBean;
import com.dortefen.share.minipro.WhiteRequestService;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.town.share.MiniProErrorActivity;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.Arrays;
import java.util.stream.Collectors;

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

/**
 * WeChat mini-program page (/core/callWXMiniPro), its error page and the refresh of its
 * allow-list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniProActivityTest {
    /** WeChat's signing certificate, which the WeChat SDK checks before it counts WeChat as installed. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
    /**
     * Started fresh for each test in start() and stopped in stop(), so request logs never carry
     * over from one test to the next.
     */
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Host type 2 together with the custom address makes InitServerEnvTask send requests to
        // this server, so both must be saved before that task runs.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // These are the app's start tasks, run by hand because the test uses a plain Application
        // that would not run them itself.
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitRxDataManagerStorageTask().call();
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitShareSdkTask().call();
        WubaSettingCommon.CONSUMER_KEY_WEIXIN = "YOUR_WEIXIN_APP_ID"; // as StarApp's configureWubaSettings sets it
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The mini-program route with these params, as a link in the app follows it; the page it starts, created. */
    private Activity route(String params) throws InterruptedException {
        // LinkPages.route builds the intent that a link with this page type and these params would
        // start. Asserting its component catches a route that resolves to another screen before
        // any activity is created.
        Intent intent = LinkPages.route(app, "callWXMiniPro", params);
        assertEquals(MiniProActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() runs, which is enough for the page to act on its params and finish.
        return Robolectric.buildActivity(MiniProActivity.class, intent).create().get();
    }

    @Test
    public void miniProgramRouteTellsTheUserWeChatIsMissing() throws Exception {
        // No com.tencent.mm package is installed in this test, so the page shows its toast and
        // finishes without starting anything.
        Activity page = route("{\"wxminiproid\":\"gh_0a1b2c3d4e5f\",\"wxminipropath\":\"pages/index/index\",\"source\":\"share_demo\"}");
        assertEquals("微信未安装，请安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void miniProgramWithoutAnIdOpensTheErrorPage() throws Exception {
        // A package named com.tencent.mm and signed with WECHAT_CERTIFICATE makes the SDK count
        // WeChat as installed. That way the empty id, not a missing app, is what sends the page to
        // its error screen.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity page = route("{\"wxminiproid\":\"\",\"source\":\"share_demo\"}");
        assertTrue(page.isFinishing());
        // getNextStartedActivity removes the intent from the queue as it returns it, so it is read
        // once from the page's shadow.
        Intent error = shadowOf(page).getNextStartedActivity();
        assertEquals(MiniProErrorActivity.class.getName(), error.getComponent().getClassName());

        // setup() runs the full lifecycle up to resumed, so the layout is inflated and its views
        // can be looked up.
        Activity errorPage = Robolectric.buildActivity(MiniProErrorActivity.class, error).setup().get();
        // Ids are resolved from their resource names at run time with getIdentifier rather than
        // through an R class.
        TextView title = errorPage.findViewById(app.getResources().getIdentifier("title", "id", app.getPackageName()));
        assertEquals("出错啦", title.getText().toString());
        TextView message = errorPage.findViewById(app.getResources().getIdentifier("request_loading_retry", "id", app.getPackageName()));
        assertEquals("页面出走了～", message.getText().toString());
        View back = errorPage.findViewById(app.getResources().getIdentifier("top_titlebar_left_btn", "id", app.getPackageName()));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(errorPage.isFinishing());
    }

    @Test
    public void allowListIsFetchedInFullThenKeptWhileTheServerHasNoNewerOne() throws Exception {
        // requestData only queues a start of WhiteRequestService and does not run it, so the test
        // takes the queued intent and runs the service itself.
        WhiteRequestService.requestData(app);
        Intent full = shadowOf(app).getNextStartedService();
        assertNotNull(full);
        // The first fetch asks from version -1, as the request log below shows, and the stored
        // version becomes 3 from its answer.
        runService(full);
        WhiteDataBean.WhiteItemBean item = DateModel.getInstance().getItem("share_demo");
        assertNotNull("the list arrived", item);
        assertEquals("gh_0a1b2c3d4e5f", item.appid);
        assertTrue(item.showDialog);
        assertEquals(3L, WubaShareInitializer.instance().getShareStorage().getMiniProWhiteFileVersion());

        // a normal refresh asks from the stored version; the server has nothing newer and the stored copy stays in use
        DateModel.getInstance().setDate(null);
        // setDate(null) just above cleared the in-memory list, so lookups after this run depend on
        // the stored copy, because the server sends nothing newer for version 3.
        runService(new Intent(app, WhiteRequestService.class));
        // Filtering the log to allow-list requests shows the first fetch from -1 and the refresh
        // from 3, the version that was stored.
        assertEquals(Arrays.asList("GET /api/baseCore/miniwlist/getlist/-1", "GET /api/baseCore/miniwlist/getlist/3"),
                server.requestLog().stream().filter(r -> r.contains("/miniwlist/")).collect(Collectors.toList()));
        // town_help comes from the list stored by the first fetch and is read after the in-memory
        // copy was cleared.
        assertEquals("gh_5f4e3d2c1b0a", DateModel.getInstance().getItem("town_help").appid);
        assertEquals(3L, WubaShareInitializer.instance().getShareStorage().getMiniProWhiteFileVersion());
    }

    /** Runs the service as the system would and waits for its worker to answer. */
    private void runService(Intent intent) throws InterruptedException {
        // Counts the requests made before the start, so the wait below can tell when this run has
        // sent its own.
        int before = server.requestLog().size();
        Robolectric.buildService(WhiteRequestService.class, intent).create().startCommand(0, 1);
        // Waits at most 200 rounds of 25 ms, about 5 s, until a new request is logged and the
        // share_demo item is present. On timeout the loop ends quietly and the assertions that
        // follow report the failure.
        for (int i = 0; i < 200 && (server.requestLog().size() == before || DateModel.getInstance().getItem("share_demo") == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 100 ms lets the worker finish storing its answer after the request has already
        // been logged.
        Thread.sleep(100);
    }
}
