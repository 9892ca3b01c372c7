package com.telnetor.sdk.logic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.hybird.TownHybirdWebActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wbrouter.core.WBRouter;
import com.telnetor.sdk.R;
import com.telnetor.sdk.logic.recharge.RechargeActivity;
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
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

/**
 * Pay an order: a page's get_pay opens the cashier with the order; its pay way is changed in its chooser;
 * its submit (then its error dialog), and abandoning it, both answer the page unpaid (no pay server); so do those of
 * get_recharge's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class PayActivityTest {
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
        settle(30);
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle(30);
        assertTrue(LoginClient.isLogin());
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
    }

    @After
    public void signOut() throws Exception {
        LoginClient.logoutAccount(); // the app-wide login state outlives the test
        settle(30);
        server.stop();
    }

    @Test
    public void cashierSubmitAndAbandonAnswerThePageUnpaid() throws Exception {
        WebView web = LinkPages.webView(open().getWindow().getDecorView());
        PayActivity cashier = pay(web, "onPay");
        assertEquals("置顶", ((TextView) cashier.findViewById(R.id.psdk_text_product_name)).getText().toString());
        assertEquals("12.50", ((TextView) cashier.findViewById(R.id.psdk_text_pay_amount)).getText().toString());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.psdk_include_wechat).getVisibility());
        cashier.findViewById(R.id.psdk_layout_submit).performClick();
        assertEquals("javascript:onPay(false)", await(web, "javascript:onPay"));
        Dialog error = ShadowDialog.getLatestDialog(); // the error dialog, with its icon
        assertEquals(View.VISIBLE, error.findViewById(R.id.icon).getVisibility());
        assertEquals("支付服务不可用", ((TextView) error.findViewById(R.id.tv_message)).getText().toString());
        error.findViewById(R.id.btn_enter).performClick();
        assertTrue(cashier.isFinishing());

        cashier = pay(web, "onLeave");
        cashier.onBackPressed();
        Dialog abandon = ShadowDialog.getLatestDialog();
        abandon.findViewById(R.id.btn_cancel).performClick();
        assertEquals("javascript:onLeave(false)", await(web, "javascript:onLeave"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void thePayWayIsChangedFromItsChooser() throws Exception {
        WebView web = LinkPages.webView(open().getWindow().getDecorView());
        PayActivity cashier = pay(web, "onPay");
        View change = cashier.findViewById(R.id.psdk_text_change_pay_way);
        Screens.usable(change);
        change.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View wechat = Screens.shown(chooser, "微信支付");
        Screens.usable((View) wechat.getParent());
        View alipay = Screens.shown(chooser, "支付宝支付");
        Screens.usable((View) alipay.getParent());
        // the way in use is marked
        assertEquals(View.VISIBLE, ((View) wechat.getParent().getParent()).findViewById(R.id.payment_selected_icon).getVisibility());
        ((View) alipay.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.usable(cashier.findViewById(R.id.psdk_include_alipay));
        assertEquals(View.GONE, cashier.findViewById(R.id.psdk_include_wechat).getVisibility());

        cashier.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog abandon = ShadowDialog.getLatestDialog();
        Screens.usable(abandon.findViewById(R.id.btn_cancel));
        Screens.usable(abandon.findViewById(R.id.btn_enter));
        assertTrue(((TextView) abandon.findViewById(R.id.btn_cancel)).getText().length() > 0);
    }

    @Test
    public void rechargeOpensItsPageWhoseSubmitAndAbandonAnswerThePageUnpaid() throws Exception {
        WebView web = LinkPages.webView(open().getWindow().getDecorView());
        RechargeActivity page = recharge(web, "onRecharge");
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay58_recharge_fragtop_wechatimg).getVisibility());
        ((TextView) page.findViewById(R.id.pay58_arithmetic_equation_res_et)).setText("20.5");
        page.findViewById(R.id.pay58_recharge_promptlySubmit).performClick();
        assertEquals("javascript:onRecharge(false)", await(web, "javascript:onRecharge"));
        assertTrue(page.isFinishing());

        page = recharge(web, "onLeave");
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("javascript:onLeave(false)", await(web, "javascript:onLeave"));
        assertTrue(page.isFinishing());
    }

    private RechargeActivity recharge(WebView web, String callback) {
        send(web, "get_recharge", "{\"payType\":\"wechat,alipay\",\"sign\":\"s2\",\"callback\":\"" + callback + "\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    private PayActivity pay(WebView web, String callback) throws InterruptedException {
        send(web, "get_pay", "{\"payType\":\"wechat,alipay\",\"sign\":\"s1\",\"orderid\":\"9\",\"orderMoney\":\"12.5\","
                + "\"productName\":\"置顶\",\"callback\":\"" + callback + "\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("get_pay opens the cashier", intent);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private TownHybirdWebActivity open() throws InterruptedException {
        WBRouter.navigation(app, TownHybirdWebActivity.createJumpEntity("https://m.portal.example/pay.html").toJumpUri());
        Intent intent = null;
        for (int i = 0; i < 1000 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the route starts a screen", intent);
        TownHybirdWebActivity page = Robolectric.buildActivity(TownHybirdWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** What the page's prompt("nativechannel://action?params=...") does. */
    private static void send(WebView web, String action, String params) {
        ShadowWebView shadow = shadowOf(web);
        String channel = "nativechannel://" + action + "?params=" + Uri.encode(params) + "&errcallback=onErr";
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(), channel, "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script the app ran in the page once it starts with prefix. */
    private static String await(WebView web, String prefix) throws InterruptedException {
        String js = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(web).getLastEvaluatedJavascript();
            if (js == null || !js.startsWith(prefix)) {
                js = shadowOf(web).getLastLoadedUrl();
            }
            if (js != null && js.startsWith(prefix)) {
                return js;
            }
            Thread.sleep(20);
        }
        return js;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

}
