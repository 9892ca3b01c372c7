/*
 * Sets up the login SDK the way the start-up task does, signs in through the SDK's own account
 * page, and then signs out, recording every login state the app's shared LoginViewModel posts. The
 * recorded list grows only through the observer, so its contents show both the order and the
 * number of events. settle here runs longer than in the other login tests.
 */
package com.dortefen.star.client.launch.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.star.client.AppViewModelUtilsKt;
import com.dortefen.town.login.event.LoginEvent;
import com.dortefen.town.login.model.LoginViewModel;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** Job 39: the login SDK as InitLoginSDKTask sets it up turns sign-in and sign-out into the app's login events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitLoginSDKTaskTest {
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of 100 ms simulated time and 25 ms real sleep: 4 s simulated and about 1 s
        // real.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @Test
    public void signInAndOutArePostedAsLoginStates() throws Exception {
        server = AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        settle();
        // LiveData hands an observer any value it already holds when the observer is added, so a
        // stale event would show up here and fail the first check.
        List<Integer> states = new ArrayList<>();
        AppViewModelUtilsKt.appViewModelProvider().get(LoginViewModel.class).getLoginStateLiveData()
                .observeForever(e -> states.add(((LoginEvent) e).loginStates));

        // Only starts the SDK's account page; Robolectric records it, and it is built by hand from
        // the captured intent.
        LoginClient.launch(app, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UserAccountFragmentActivity.class, intent).setup().get();
        settle();
        ((EditText) page.findViewById(R.id.login_username_edit)).setText("tester");
        ((EditText) page.findViewById(R.id.login_password_edit)).setText("tester123");
        // Signs in through the page's own fields and button, not through the LoginClient call the
        // other tests use.
        page.findViewById(R.id.login_btn).performClick();
        settle();
        // Exactly one event, with state 1, after the sign-in.
        assertEquals(List.of(1), states);

        LoginClient.logoutAccount(app);
        settle();
        // The sign-out adds state 4 after the 1, so the list shows the order of the events.
        assertEquals(List.of(1, 4), states);
    }
}
