package com.dortefen.hybrid.action;

import static com.dortefen.hybird.HybridPageTest.awaitScript;
import static com.dortefen.hybird.HybridPageTest.open;
import static com.dortefen.hybird.HybridPageTest.send;
import static com.dortefen.hybird.HybridPageTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import appserver.AppServer;

/**
 * A page's account actions (login_use_password, login_use_code, logout, is_login, is_bind_account, bind_account,
 * get_verification_code) in the app's hybrid container, answered by the login SDK against the passport stand-in, and
 * the publish form's phone verification (publish_verificationCode, publish_job_verificationCode) against the verification stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class AccountActionsTest {
    private static final String PAGE = "https://m.portal.example/account.html";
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
        new com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask().call();
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        new InitLoginSDKTask().call();
        settle();
    }

    @After
    public void signOutAndStop() throws Exception {
        if (LoginClient.isLogin()) {
            LoginClient.logoutAccount(app);
            settle();
        }
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @Test
    public void pageSignsInWithAPasswordAndReadsTheAccountState() throws Exception {
        WebView web = webView(open(PAGE));
        assertEquals("javascript:onState(1)", send(web, "is_login", "{\"callback\":\"onState\"}"));
        assertEquals("javascript:onBind(4)", send(web, "bind_account", "{\"type\":\"PHONE\",\"callback\":\"onBind\"}"));

        send(web, "login_use_password", "{\"username\":\"tester\",\"password\":\"wrong\",\"callback\":\"onLogin\"}");
        settle();
        assertEquals("javascript:onLogin(1)", awaitScript(web, "javascript:onLogin"));
        assertTrue(!LoginClient.isLogin());
        send(web, "login_use_password", "{\"username\":\"tester\",\"password\":\"tester123\",\"callback\":\"onLogin2\"}");
        settle();
        assertEquals("javascript:onLogin2(0)", awaitScript(web, "javascript:onLogin2"));
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /passport/login/password"));

        assertEquals("javascript:onState(0)", send(web, "islogin", "{\"callback\":\"onState\"}"));
        assertEquals("javascript:onBound(0)", send(web, "is_bind_account", "{\"type\":\"PHONE\",\"callback\":\"onBound\"}"));
        assertEquals("javascript:onWx(1)", send(web, "is_bind_account", "{\"type\":\"WEIXIN\",\"callback\":\"onWx\"}"));
        assertEquals("javascript:onBind(0)", send(web, "bind_account", "{\"type\":\"PHONE\",\"callback\":\"onBind\"}"));
    }

    @Test
    public void pageSignsInWithAnSmsCodeAndSignsOut() throws Exception {
        WebView web = webView(open(PAGE));
        String phone = "13900000001";
        send(web, "get_verification_code", "{\"tel\":\"" + phone + "\",\"callback\":\"onCode\"}");
        settle();
        String answer = awaitScript(web, "javascript:onCode");
        String code = server.passport().sentCode(phone);
        assertNotNull(server.requestLog().toString(), code);
        assertTrue(answer, answer.startsWith("javascript:onCode({state:0,token:'") && !answer.endsWith("token:'')"));
        String token = answer.substring(answer.indexOf("token:'") + 7, answer.lastIndexOf('\''));

        send(web, "login_use_code", "{\"tel\":\"" + phone + "\",\"verification\":\"" + code + "\",\"token\":\"" + token
                + "\",\"callback\":\"onLogin\"}");
        settle();
        assertEquals("javascript:onLogin(0)", awaitScript(web, "javascript:onLogin"));
        assertTrue(LoginClient.isLogin());

        send(web, "logout", "{\"callback\":\"onOut\"}");
        settle();
        assertEquals("javascript:onOut(0)", awaitScript(web, "javascript:onOut"));
        assertTrue(!LoginClient.isLogin());
    }

    @Test
    public void publishFormVerifiesThePhoneWithTheCodeSent() throws Exception {
        WebView web = webView(open(PAGE));
        String phone = "13912345678";
        send(web, "publish_verificationCode", "{\"defaultPhone\":\"" + phone + "\",\"dispcateid\":\"8\","
                + "\"captchaUrl\":\"https://m.portal.example/publish\",\"callback\":\"onVerify\"}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        settle();
        verifySteps(dialog, "phone_edit_text", "back_view", "consecutive_keyboardview");
        PublishFormTest.type("consecutive_keyboardview", android.inputmethodservice.Keyboard.KEYCODE_DONE);
        settle();
        String code = appserver.PhoneVerify.HELD.sentCode(phone);
        assertNotNull(server.requestLog().toString(), code);
        verifySteps(dialog, "tv_code_0", "tv_code_5", "keyboard_back_view", "tv_countdown", "consecutive_keyboardview");

        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        PublishFormTest.type("consecutive_keyboardview", toKeys(wrong + "\u0001"));
        settle();
        assertEquals("验证码错误", ((android.widget.TextView) dialog.findViewById(PublishFormTest.id("tv_tip"))).getText().toString());
        int[] clear = new int[6];
        java.util.Arrays.fill(clear, android.inputmethodservice.Keyboard.KEYCODE_DELETE);
        PublishFormTest.type("consecutive_keyboardview", clear);
        PublishFormTest.type("consecutive_keyboardview", toKeys(code + "\u0001"));
        settle();
        String answer = awaitScript(web, "javascript:onVerify");
        assertTrue(answer, answer.startsWith("javascript:onVerify('1','" + phone + "','" + code + "','"));

        send(web, "publish_verificationCode", "{\"defaultPhone\":\"" + phone + "\",\"callback\":\"onAgain\"}");
        PublishFormTest.type("consecutive_keyboardview", android.inputmethodservice.Keyboard.KEYCODE_DONE);
        settle();
        assertEquals("此号码无需再次验证", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(awaitScript(web, "javascript:onAgain").startsWith("javascript:onAgain('1','" + phone + "'"));
    }

    @Test
    public void jobFormVerifiesThePhoneOnItsOwnLine() throws Exception {
        WebView web = webView(open(PAGE));
        String phone = "13712345678";
        send(web, "publish_job_verificationCode", "{\"defaultPhone\":\"" + phone + "\",\"isJobTradeLine\":\"1\",\"callback\":\"onJob\"}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settle();
        verifySteps(dialog, "phoneEdit", "hyb_jobpublish_back", "keyboard_view");
        PublishFormTest.type("keyboard_view", android.inputmethodservice.Keyboard.KEYCODE_DONE);
        settle();
        String code = appserver.PhoneVerify.HELD.sentCode(phone);
        assertNotNull(server.requestLog().toString(), code);
        verifySteps(dialog, "tv_codeinput_code1", "tv_codeinput_code6", "iv_codeinput_back", "iv_codeinput_close", "keyboard_view");
        PublishFormTest.type("keyboard_view", toKeys(code + "\u0001"));
        settle();
        String answer = awaitScript(web, "javascript:onJob");
        assertTrue(answer, answer.startsWith("javascript:onJob('1','" + phone + "','" + code + "','"));
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(r -> r.contains("/ajax/checkcaptcha")));
    }

    /** Each control of the verification step on screen is shown, above 0 px and uncovered (the code page once it slid in). */
    private static void verifySteps(android.app.Dialog dialog, String... controls) {
        android.view.View root = dialog.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 720, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 12; i++) { // the code page slides in over the frames the display draws
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(frame);
        }
        for (String control : controls) {
            PublishFormTest.usableIn(dialog, control);
        }
    }

    /** The digits as key codes; \u0001 stands for the done key. */
    private static int[] toKeys(String typed) {
        return typed.chars().map(c -> c == 1 ? android.inputmethodservice.Keyboard.KEYCODE_DONE : c).toArray();
    }
}
