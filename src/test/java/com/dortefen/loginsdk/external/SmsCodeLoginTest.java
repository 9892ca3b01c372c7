package com.dortefen.loginsdk.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.VerifyCodeActivity;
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
 * SMS-code login (area D jobs 10, 11): operate code 21 asks the passport stand-in for a code, the code page signs
 * the number in with the code it sent; a short number is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        phonePage.findViewById(R.id.user_account_get_verifycode_button).performClick();
        settle();
        String code = server.passport().sentCode(PHONE);
        assertNotNull(server.requestLog().toString(), code);

        Activity codePage = open(shadowOf(app).getNextStartedActivity(), VerifyCodeActivity.class);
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
    public void shortNumberGetsNoCode() throws Exception {
        Activity phonePage = open(launched(21), UserAccountFragmentActivity.class);
        ((EditText) phonePage.findViewById(R.id.et_input_phone)).setText("1391234");
        phonePage.findViewById(R.id.user_account_get_verifycode_button).performClick();
        settle();
        assertNull(server.passport().sentCode("1391234"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LoginClient.isLogin());
    }

    private Intent launched(int operate) {
        LoginClient.launch(app, operate);
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity open(Intent intent, Class<? extends Activity> page) throws InterruptedException {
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
