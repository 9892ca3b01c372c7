package com.dortefen.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.lib.transfer.JumpEntity;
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

/** WeChat mini-program page (job 25, /core/callWXMiniPro) and the refresh of its allow-list (job 26). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniProActivityTest {
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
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

    @Test
    public void miniProgramRouteTellsTheUserWeChatIsMissing() throws Exception {
        JumpEntity jump = new JumpEntity();
        jump.setTradeline("core");
        jump.setPagetype("callWXMiniPro");
        jump.setParams("{\"wxminiproid\":\"gh_0a1b2c3d4e5f\",\"wxminipropath\":\"pages/index/index\",\"source\":\"share_demo\"}");
        jump.setLogin(false);
        WBRouter.navigation(app, jump.toJumpUri());
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the route starts a screen", intent);
        assertEquals(MiniProActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MiniProActivity.class, intent).create().get();
        assertEquals("微信未安装，请安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void allowListIsFetchedInFullThenKeptWhileTheServerHasNoNewerOne() throws Exception {
        WhiteRequestService.requestData(app);
        Intent full = shadowOf(app).getNextStartedService();
        assertNotNull(full);
        runService(full);
        WhiteDataBean.WhiteItemBean item = DateModel.getInstance().getItem("share_demo");
        assertNotNull("the list arrived", item);
        assertEquals("gh_0a1b2c3d4e5f", item.appid);
        assertTrue(item.showDialog);
        assertEquals(3L, WubaShareInitializer.instance().getShareStorage().getMiniProWhiteFileVersion());

        // a normal refresh asks from the stored version; the server has nothing newer and the stored copy stays in use
        DateModel.getInstance().setDate(null);
        runService(new Intent(app, WhiteRequestService.class));
        assertEquals(Arrays.asList("GET /api/baseCore/miniwlist/getlist/-1", "GET /api/baseCore/miniwlist/getlist/3"),
                server.requestLog().stream().filter(r -> r.contains("/miniwlist/")).collect(Collectors.toList()));
        assertEquals("gh_5f4e3d2c1b0a", DateModel.getInstance().getItem("town_help").appid);
        assertEquals(3L, WubaShareInitializer.instance().getShareStorage().getMiniProWhiteFileVersion());
    }

    /** Runs the service as the system would and waits for its worker to answer. */
    private void runService(Intent intent) throws InterruptedException {
        int before = server.requestLog().size();
        Robolectric.buildService(WhiteRequestService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && (server.requestLog().size() == before || DateModel.getInstance().getItem("share_demo") == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
    }
}
