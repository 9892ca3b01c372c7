package com.dortefen.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.activity.webactivity.SingleLinkedActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.activity.webactivity.LinkPages;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Encryption: a web page's "tel" action hands over the number encrypted, as hex, with its length;
 * the page host decrypts it (CommonUtils.getPhoneNum, AESUtil) and opens the dialer. One that does not decrypt
 * gives the empty-number prompt and no dialer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberDecryptTest {

    @Test
    public void encryptedNumberOfTheTelActionIsDialedPlainAndABadOneIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        JumpEntity jump = new JumpEntity();
        jump.setTradeline("core");
        jump.setPagetype("link");
        jump.setParams("{\"url\":\"https://m.portal.example/detail.html\"}");
        WBRouter.navigation(app, jump.toJumpUri());
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(intent);
        Activity page = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object stub = shadowOf(LinkPages.webView(page.getWindow().getDecorView())).getJavascriptInterface("stub");
        Method call = stub.getClass().getMethod("jsCallMethod", String.class);
        call.setAccessible(true);

        // the server's form of the number: encrypted, padded to the block, in hex
        byte[] sealed = Exec.encryptPhoneData("13800138000".getBytes(StandardCharsets.UTF_8), 11);
        StringBuilder hex = new StringBuilder();
        for (byte b : sealed) {
            hex.append(String.format("%02X", b));
        }
        call.invoke(stub, "{\"action\":\"tel\",\"phonenum\":\"" + hex + "\",\"len\":\"11\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dialer opens", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        // a number that is not the server's ciphertext does not decrypt: prompt, no dialer
        call.invoke(stub, "{\"action\":\"tel\",\"phonenum\":\"0123456789ABCDEF\",\"len\":\"11\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

}
