/*
 * Checks how PushManager turns a raw push message into an activity start once connectPushService
 * has run. A message of type 5 starts nothing. A message of type 0 starts StarLaunchActivity, with
 * data whose authority is "push" and the message's content passed as the "protocol" extra.
 */
package com.dortefen.star.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.StarLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 43: an ordinary push message, once the push service is connected, relaunches the app with its protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    @Test
    public void ordinaryPushOpensTheLauncherWithItsProtocol() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Connecting first is the precondition for the messages below to be handled.
        PushManager.connectPushService(app);

        // a push of another type has no handler
        PushManager.getInstance().onPushMessage("{\"content\":{\"content\":\"wbstar://jump/star/about\",\"type\":5}}");
        assertNull(shadowOf(app).getNextStartedActivity());

        PushManager.getInstance().onPushMessage("{\"content\":{\"content\":\"wbstar://jump/star/about\",\"type\":0}}");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(StarLaunchActivity.class.getName(), launch.getComponent().getClassName());
        // The authority marks the start as coming from a push, while the extra carries the link to
        // open.
        assertEquals("push", launch.getData().getAuthority());
        assertEquals("wbstar://jump/star/about", launch.getStringExtra("protocol"));
    }
}
