package com.dortefen.loginsdk.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginActivity;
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
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * One-tap login (area D jobs 13, 39): after the protocol is agreed, the carrier stand-in gives no number, so the
 * page hands over to SMS-code login (operate 21) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayLoginTest {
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
    public void noCarrierNumberOffersCodeLogin() throws Exception {
        LoginClient.launch(app, 33);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GatewayLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GatewayLoginActivity.class, intent).setup().get();
        settle();
        Dialog protocol = ShadowDialog.getLatestDialog();
        ((AlertDialog) protocol).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent codeLogin = shadowOf(app).getNextStartedActivity();
        assertNotNull(codeLogin);
        assertEquals(UserAccountFragmentActivity.class.getName(), codeLogin.getComponent().getClassName());
        assertEquals(UserAccountFragmentActivity.PHONE_TAG, codeLogin.getStringExtra(UserAccountFragmentActivity.TAG_KEY));
        assertTrue(page.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
