package com.dortefen.loginsdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.biometric.login.BiometricLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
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
 * Login screens the SDK's router opens by operate code (area D jobs 14, 15, 18, 23): WeChat sign-in (11), the
 * biometric page (44) and the passport web pages (3), with the results the callers get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRouterScreensTest {
    private AppServer server;
    private Application app;
    private final List<String> results = new ArrayList<>();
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
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new InitLoginSDKTask().call();
        settle();
        LoginClient.register(callback);
    }

    @After
    public void stop() throws Exception {
        if (LoginClient.isLogin()) {
            LoginClient.logoutAccount(app);
            settle();
        }
        LoginClient.unregister(callback);
        server.stop();
    }

    @Test
    public void weChatSignInWithoutWeChatFails() throws Exception {
        LoginClient.launch(app, 11);
        settle();
        assertEquals("[login false:未安装微信]", results.toString());

        // WeChat present but refusing this app's request: the auth page reports the failure and closes
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        results.clear();
        LoginClient.launch(app, 11);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(WXAuthActivity.class.getName(), auth.getComponent().getClassName());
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
        answer.state = "11";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        Activity page = Robolectric.buildActivity(WXAuthActivity.class, auth).create(new Bundle()).get();
        settle();

        assertTrue(page.isFinishing());
        assertTrue(server.requestLog() + " " + results, server.requestLog().contains("POST /passport/third/login"));
        assertEquals("[login true:成功]", results.toString());
        assertTrue(LoginClient.isLogin());
    }

    @Test
    public void biometricPageWithoutStoredAccountsHandsOverToCodeLogin() throws Exception {
        LoginClient.launch(app, 44);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BiometricLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(BiometricLoginActivity.class, intent).setup().get();
        settle();

        page.findViewById(R.id.two_gateway).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserAccountFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserAccountFragmentActivity.PHONE_TAG, next.getStringExtra(UserAccountFragmentActivity.TAG_KEY));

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
        ShadowWebView web = shadowOf((android.webkit.WebView) findWebView(page.getWindow().getDecorView()));
        assertEquals(server.baseUrl() + "passport/h5/bindphone", web.getLastLoadedUrl());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals("[bindphone false:web页面关闭]", results.toString());
    }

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
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
