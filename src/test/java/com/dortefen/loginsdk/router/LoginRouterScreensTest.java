/*
 * Drives the login SDK's router under Robolectric against a local AppServer. Each test launches an
 * operate code, takes the intent that was started, builds that activity from it, and checks what
 * the page shows and what reaches the registered callback. startSdk saves preferences that point
 * the server environment at the local server before the init tasks run, so the SDK's requests go
 * to AppServer. stop logs out and unregisters, so no session or callback carries into the next
 * test. Callback events are kept as strings in results, and tests compare that whole list at once.
 */
package com.dortefen.loginsdk.router;

import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.biometric.login.BiometricLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.wxapi.WXAuthActivity;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.wxapi.WXEntryActivity;
import com.dortefen.utils.PreferenceHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

/**
 * Login screens the SDK's router opens by operate code: WeChat sign-in (11), the
 * biometric page (44), the passport web pages (3) and the finance login page (15), with what they show and the
 * results the callers get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LoginRouterScreensTest {
    /**
     * Started fresh for every test in startSdk and stopped in stop; tests check against its
     * baseUrl and requestLog.
     */
    private AppServer server;
    private Application app;
    /**
     * Each event is appended as "login <success>:<msg>" or "bindphone <success>:<msg>". Comparing
     * results.toString() therefore checks the order and the count of events, e.g. one failed
     * sign-in gives exactly "[login false:...]".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The only two events this class records; registered at the end of startSdk and unregistered
     * in stop.
     */
    private final SimpleLoginCallback callback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean isSuccess, String msg, LoginSDKBean bean) {
            results.add("login " + isSuccess + ":" + msg);
        }

        @Override
        public void onBindPhoneFinished(boolean isSuccess, String msg) {
            results.add("bindphone " + isSuccess + ":" + msg);
        }
    };

    @Before
    public void startSdk() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // These preferences are saved before InitServerEnvTask runs so that the environment it
        // sets up uses server.baseUrl(); moving them after the task would leave the SDK on another
        // host.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new InitLoginSDKTask().call();
        // Lets the main-thread work posted by the init tasks run before the callback is registered
        // and any test launches a page.
        settle();
        LoginClient.register(callback);
    }

    @After
    public void stop() throws Exception {
        // Logs out only when a test signed in, as weChatAnswerSignsInThroughThePassport does;
        // settle lets the logout finish before the server stops.
        if (LoginClient.isLogin()) {
            LoginClient.logoutAccount(app);
            settle();
        }
        LoginClient.unregister(callback);
        server.stop();
    }

    @Test
    public void weChatSignInWithoutWeChatFails() throws Exception {
        // No package is installed yet, so this launch fails and reports through the callback.
        LoginClient.launch(app, 11);
        settle();
        assertEquals("[login false:未安装微信]", results.toString());

        // WeChat present but refusing this app's request: the auth page reports the failure and closes
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // A package with this name and a signature is installed, so the second launch gets as far
        // as starting the auth page.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Drops the first failure so the next assert sees only the auth page's result.
        results.clear();
        LoginClient.launch(app, 11);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(WXAuthActivity.class.getName(), auth.getComponent().getClassName());
        // Only create() runs: the failure report and the finish happen without the page being
        // resumed.
        Activity page = Robolectric.buildActivity(WXAuthActivity.class, auth).create().get();
        settle();
        assertTrue(page.isFinishing());
        assertEquals("[login false:微信授权失败]", results.toString());
        assertFalse(LoginClient.isLogin());
    }

    @Test
    public void weChatAnswerSignsInThroughThePassport() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginClient.launch(app, 11);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(WXAuthActivity.class.getName(), auth.getComponent().getClassName());
        // WeChat answers through the app's entry page while the auth page is away; the page comes back restored
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "wx-code-1";
        // The state matches the operate code 11 used by the launch this answers.
        answer.state = "11";
        // The entry page gets the answer before any auth page exists, which is the case the
        // comment above describes.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        // A non-null saved-state Bundle makes this a restoring create, as when the page comes back
        // after being away.
        Activity page = Robolectric.buildActivity(WXAuthActivity.class, auth).create(new Bundle()).get();
        settle();

        assertTrue(page.isFinishing());
        // The request log and results go into the failure message, so a failing run shows what the
        // SDK sent and what it heard.
        assertTrue(server.requestLog() + " " + results, server.requestLog().contains("POST /passport/third/login"));
        assertEquals("[login true:成功]", results.toString());
        assertTrue(LoginClient.isLogin());
    }

    @Test
    public void biometricPageWithoutStoredAccountsHandsOverToCodeLogin() throws Exception {
        LoginClient.launch(app, 44);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BiometricLoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible, so the views are laid
        // out and usable can measure them.
        Activity page = Robolectric.buildActivity(BiometricLoginActivity.class, intent).setup().get();
        settle();
        // with no stored account the page offers its button and the other ways; the account list and its arrow wait
        assertEquals("指纹/面容登录", usableText(page, R.id.agree_btn));
        assertEquals("注册", usableText(page, R.id.title_operate_btn));
        // The back button must be usable and must also have a drawable, so it shows an image.
        usable(page.findViewById(R.id.title_back_btn));
        assertNotNull(((ImageView) page.findViewById(R.id.title_back_btn)).getDrawable());
        // isShown is false when this view or any of its parents is not VISIBLE.
        assertFalse(page.findViewById(R.id.account_list).isShown());
        assertFalse(page.findViewById(R.id.user_email_btn).isShown());

        assertEquals("其他登录方式", usableText(page, R.id.two_gateway));
        page.findViewById(R.id.two_gateway).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserAccountFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The handover lands on the account page with its phone tag.
        assertEquals(UserAccountFragmentActivity.PHONE_TAG, next.getStringExtra(UserAccountFragmentActivity.TAG_KEY));

        // Back on this page closes it; no callback event is checked for this path.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPhoneWebPageOpensAndReportsItsClose() throws Exception {
        LoginClient.launch(app, 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCommonWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserCommonWebActivity.class, intent).setup().get();
        settle();
        // The first WebView in the decor tree, found depth-first; its shadow keeps the last URL
        // loaded.
        ShadowWebView web = shadowOf((android.webkit.WebView) findWebView(page.getWindow().getDecorView()));
        // Operate code 3 loads passport/h5/bindphone from the local server; the concatenation
        // expects baseUrl to end with a slash.
        assertEquals(server.baseUrl() + "passport/h5/bindphone", web.getLastLoadedUrl());
        usable(page.findViewById(R.id.imagebutton_close));
        assertNotNull(((ImageView) page.findViewById(R.id.imagebutton_close)).getDrawable());
        // Robolectric's WebView measures 0x0 whatever its layout: the page fills the frame under the title bar
        assertTrue(usable((android.view.View) page.findViewById(R.id.login_webview).getParent()).height() > 600);

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Closing the page is reported as a failed phone binding carrying the page-closed message,
        // and it is the only event.
        assertEquals("[bindphone false:web页面关闭]", results.toString());
    }

    @Test
    public void financeLoginPageFillsTheScreen() throws Exception {
        // Operate 15 needs the finance login URL, so this launch passes a Request built with it
        // instead of a bare code.
        LoginClient.launch(app, new Request.Builder().setOperate(15)
                .setFinanceLoginUrl(server.baseUrl() + "passport/h5/finance").create());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPhoneFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserPhoneFragmentActivity.class, intent).setup().get();
        settle();
        android.webkit.WebView web = (android.webkit.WebView) findWebView(page.getWindow().getDecorView());
        assertEquals(server.baseUrl() + "passport/h5/finance", shadowOf(web).getLastLoadedUrl());
        // 720 px is the whole screen height: 720dp at density 1 under these qualifiers. The
        // container therefore has nothing above it.
        assertEquals(720, usable(page.findViewById(R.id.fl_loginpage_container)).height());
    }

    /** The text of this id's view, asserted usable (shown, above 0 px, uncovered). */
    private static String usableText(Activity page, int id) {
        // Checked before the cast and read, so a hidden or covered view fails on visibility rather
        // than on its text.
        usable(page.findViewById(id));
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first, with children in index order, and returns the first WebView found, or
     * null when the tree holds none.
     */
    private static android.view.View findWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findWebView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms and then sleeps 25 ms in real
        // time. Over 30 rounds that is 3 s of looper time and about 750 ms of wall time, enough
        // for posted UI work and replies from the server's threads to come in.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
