package com.dortefen.loginsdk.external;

import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginActivity;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wbrouter.core.WBRouter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * One-tap login as the Mine tab's login bar opens it, through the login middle page: the page
 * shows the number it has, its button with the word of the passport config, its back and other ways; after the
 * protocol is agreed, the carrier stand-in gives no number, so the page hands over to SMS-code login (operate 21),
 * which shows its close, number field, code button and tip, and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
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
        new InitWBRouterTask().call();
        new InitLoginSDKTask().call();
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void noCarrierNumberOffersCodeLogin() throws Exception {
        // the Mine tab's login bar (PersonalHeaderHolder) routes to the login middle page
        WBRouter.navigation(app, JumpMiddleActivity.createJumpEntity().toJumpUri());
        settle();
        Activity middle = SmsCodeLoginTest.open(shadowOf(app).getNextStartedActivity(), JumpMiddleActivity.class);
        Activity page = SmsCodeLoginTest.open(shadowOf(middle).getNextStartedActivity(), GatewayLoginActivity.class);
        assertShows(page, R.id.gateway_login_btn, "本机号码一键登录");
        assertShows(page, R.id.gateway_login_info, "本机号码 未取到手机号");
        assertShows(page, R.id.account_other_login, "其他方式登录");
        for (int id : new int[]{R.id.title_left_btn, R.id.identity_input_logo, R.id.wechat_login}) {
            usable(page.findViewById(id));
            assertNotNull(((ImageView) page.findViewById(id)).getDrawable());
        }

        // the protocol dialog over it is agreed: the carrier is asked for the number
        Dialog protocol = ShadowDialog.getLatestDialog();
        ((AlertDialog) protocol).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent codeLogin = shadowOf(app).getNextStartedActivity();
        assertNotNull(codeLogin);
        assertEquals(UserAccountFragmentActivity.PHONE_TAG, codeLogin.getStringExtra(UserAccountFragmentActivity.TAG_KEY));
        assertTrue(page.isFinishing());
        Activity phone = SmsCodeLoginTest.open(codeLogin, UserAccountFragmentActivity.class);
        assertShows(phone, R.id.user_account_get_verifycode_button, "获取验证码");
        assertShows(phone, R.id.login_recevie_msg_tip, "未注册的手机号验证后将自动创建账号");
        assertShows(phone, R.id.user_account_title_txt, "登录");
        usable(phone.findViewById(R.id.et_input_phone));
        assertTrue(usableText(phone, R.id.phone_loign_protocol).getText().toString().startsWith("登录即同意《"));
        for (int id : new int[]{R.id.title_cancel_button, R.id.user_account_logo, R.id.user_account_wechat_login_button}) {
            usable(phone.findViewById(id));
            assertNotNull(((ImageView) phone.findViewById(id)).getDrawable());
        }
        // the middle page turned off register and the account switch
        assertFalse(phone.findViewById(R.id.register_button).isShown());
        assertFalse(phone.findViewById(R.id.other_account_login).isShown());
    }

    /** The text view of this id, asserted usable (shown, above 0 px, uncovered). */
    private static TextView usableText(Activity page, int id) {
        usable(page.findViewById(id));
        return page.findViewById(id);
    }

    private static void assertShows(Activity page, int id, String word) {
        assertEquals(word, usableText(page, id).getText().toString());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
