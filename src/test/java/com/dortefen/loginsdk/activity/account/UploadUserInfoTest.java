/*
 * Runs UploadUserInfoController against a local AppServer with the user "tester" signed in, and
 * checks the NameAvatarResponse each upload hands to its callback. signIn points the SDK's host
 * preferences at the server, runs the three launch tasks in order and logs in; stopServer logs out
 * before stopping the server. answeringInto appends every callback response to a list, so
 * assertions read answers by index in call order. settle drains the main looper between a call and
 * its checks so the server's responses have arrived.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** A signed-in user renames through UploadUserInfoController against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadUserInfoTest {
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Both preferences are saved before InitServerEnvTask is called; the request-log
        // assertions in the tests show the SDK's requests then reach server.baseUrl().
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        // Lets the work the init tasks posted to the main looper run before the login call relies
        // on it.
        settle();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
        // The tests pass LoginClient.getUserID() as the current user, so the login must have
        // succeeded here.
        assertTrue(LoginClient.isLogin());
    }

    @After
    public void stopServer() throws Exception {
        LoginClient.logoutAccount(); // the app-wide login state outlives the test
        // Settled before the stop so the logout's posted work finishes while the server is still
        // up.
        settle();
        server.stop();
    }

    @Test
    public void nicknameIsUploadedAndEmptyInputRefused() throws Exception {
        List<NameAvatarResponse> answers = new ArrayList<>();
        UploadUserInfoController controller = answeringInto(answers);

        // No settle is needed here: the empty nickname is answered with code -10 during the call
        // itself, and the log check below shows no nameavatar request went out.
        controller.uploadNickname("", LoginClient.getUserID());
        assertEquals(-10, answers.get(0).getCode());
        assertFalse(server.requestLog().toString(), server.requestLog().toString().contains("nameavatar"));

        controller.uploadNickname("新名字", LoginClient.getUserID());
        settle();
        // Exactly two answers: the refused empty nickname produced only one.
        assertEquals(2, answers.size());
        assertEquals(answers.get(1).getMsg(), 0, answers.get(1).getCode());
        assertEquals("新名字", answers.get(1).getNickName());
        assertTrue(server.requestLog().contains("POST /passport/user/nameavatar"));

        // another user's id is refused by the passport
        controller.uploadNickname("别人", "99999");
        settle();
        // The refusal comes back through the same callback as a response with code 6 at index 2,
        // not as an exception.
        assertEquals(6, answers.get(2).getCode());
    }

    @Test
    public void birthdayAloneIsUploaded() throws Exception {
        List<NameAvatarResponse> answers = new ArrayList<>();
        UploadUserInfoController controller = answeringInto(answers);

        // Only the birthday is non-null; it goes to /passport/user/info rather than nameavatar,
        // yet its result still arrives as a NameAvatarResponse through the same callback.
        controller.uploadUserInfo(null, null, null, "1990-01-01", null);
        settle();
        assertEquals(1, answers.size());
        assertEquals(answers.get(0).getMsg(), 0, answers.get(0).getCode());
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /passport/user/info"));
    }

    /**
     * The test sets one callback for all uploads of the controller; the captured list is filled in
     * arrival order.
     */
    private static UploadUserInfoController answeringInto(List<NameAvatarResponse> answers) {
        UploadUserInfoController controller = new UploadUserInfoController();
        controller.setCallback(new ICallback<NameAvatarResponse>() {
            @Override
            public void call(NameAvatarResponse response) {
                answers.add(response);
            }
        });
        return controller;
    }

    private static void settle() throws InterruptedException {
        // Each of the 30 rounds advances the main looper's clock by 100 ms and runs what is due,
        // then sleeps 25 ms of real time so background threads can post results: about 3 s of
        // looper time and 750 ms of real time in all.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
