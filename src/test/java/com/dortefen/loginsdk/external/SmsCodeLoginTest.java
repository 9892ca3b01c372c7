package com.dortefen.loginsdk.external;

import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.VerifyCodeActivity;
import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * SMS-code login: operate code 21 asks the passport stand-in for a code, the code page signs
 * the number in with the code it sent; a short number is refused before any request; a protocol of the page's
 * agreement line opens on the SDK's web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class SmsCodeLoginTest {
    private static final String PHONE = "13912345678";
    private AppServer server;
    private Application app;

    @Before
    public void startSdk() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new InitLoginSDKTask().call();
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sentCodeSignsTheNumberIn() throws Exception {
        Activity phonePage = open(launched(21), UserAccountFragmentActivity.class);
        ((EditText) phonePage.findViewById(R.id.et_input_phone)).setText(PHONE);
        // a request with the default switches: the account login and register are offered too
        assertEquals("账号密码登录", usableText(phonePage, R.id.other_account_login));
        assertEquals("注册账号", usableText(phonePage, R.id.register_button));
        usable(phonePage.findViewById(R.id.user_account_get_verifycode_button));
        phonePage.findViewById(R.id.user_account_get_verifycode_button).performClick();
        settle();
        String code = server.passport().sentCode(PHONE);
        assertNotNull(server.requestLog().toString(), code);

        Activity codePage = open(shadowOf(app).getNextStartedActivity(), VerifyCodeActivity.class);
        // the code page as the user sees it: back, title, number, countdown and the code field; the voice code is
        // offered only later (when the countdown reaches its hint), the login button not at all (a full code signs in)
        usable(codePage.findViewById(R.id.cancel_button));
        assertNotNull(((ImageView) codePage.findViewById(R.id.cancel_button)).getDrawable());
        assertEquals("输入短信验证码", usableText(codePage, R.id.tv_verify_code_title));
        assertEquals("139 1234 5678", usableText(codePage, R.id.tv_user_phone_number));
        assertTrue(usableText(codePage, R.id.btn_resend_sms_code).endsWith("秒后重新发送"));
        usable(codePage.findViewById(R.id.et_verify_code));
        assertFalse(codePage.findViewById(R.id.tv_voice_code_resendbtn).isShown());
        assertFalse(codePage.findViewById(R.id.bt_verify_code_login).isShown());
        // the full code signs in by itself
        ((EditText) codePage.findViewById(R.id.et_verify_code)).setText(code);
        settle();
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /passport/login/mobile"));
        assertTrue(LoginClient.isLogin());
        assertEquals(PHONE, LoginClient.getUserPhone());
        assertTrue(codePage.isFinishing());
        // the sign-in reaches the app's login state too: end it for the tests after this one
        LoginClient.logoutAccount(app);
        settle();
    }

    @Test
    public void protocolLinkOpensItsPage() throws Exception {
        Activity phonePage = open(launched(21), UserAccountFragmentActivity.class);
        TextView protocol = phonePage.findViewById(R.id.phone_loign_protocol);
        usable(protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私权条款》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(protocol);
        settle();

        Activity page = open(shadowOf(app).getNextStartedActivity(), CommonWebActivity.class);
        WebView web = page.findViewById(R.id.common_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("h5/magic/13917/index.html"));
        Rect titleBar = usable((View) page.findViewById(R.id.title_text).getParent());
        usable(page.findViewById(R.id.title_left_btn));
        assertNotNull(((ImageView) page.findViewById(R.id.title_left_btn)).getDrawable());
        // Robolectric's WebView measures 0x0 whatever its layout: the page fills the frame under the title bar
        assertTrue(web.isShown());
        Rect frame = usable((View) web.getParent());
        assertTrue(frame.top >= titleBar.bottom && frame.height() > 600);
        assertFalse(page.findViewById(R.id.refresh_btn).isShown());
        page.findViewById(R.id.title_left_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shortNumberGetsNoCode() throws Exception {
        Activity phonePage = open(launched(21), UserAccountFragmentActivity.class);
        ((EditText) phonePage.findViewById(R.id.et_input_phone)).setText("1391234");
        phonePage.findViewById(R.id.user_account_get_verifycode_button).performClick();
        settle();
        assertNull(server.passport().sentCode("1391234"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LoginClient.isLogin());
    }

    /** The text of this id's view, asserted usable (shown, above 0 px, uncovered). */
    private static String usableText(Activity page, int id) {
        usable(page.findViewById(id));
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Intent launched(int operate) {
        LoginClient.launch(app, operate);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds the page the intent starts, once it is the expected one, and lets it load. */
    static Activity open(Intent intent, Class<? extends Activity> page) throws InterruptedException {
        assertNotNull(intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        settle();
        return activity;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
