package com.dortefen.town.supportor.push.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.push.PushManager;
import com.dortefen.town.supportor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notification prompt of the launch (area D job 64): after an update, once the push service reports version 1,
 * the notice shows and its open button accepts; the next start skips it, and so does a first install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class NotificationPromptTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void updatedAppShowsTheNoticeOnceAndAFirstInstallSkipsIt() throws Exception {
        Screens.dismissDialogs();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitRxDataManagerStorageTask().call();
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1000L;
        info.lastUpdateTime = 1000L;
        check(launch);
        assertEquals("[skip]", events.toString());

        info.lastUpdateTime = 2000L;
        check(launch);
        assertEquals("[skip]", events.toString()); // waits for the push service's version
        PushManager.getInstance().onVersionChecked(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[skip, show]", events.toString());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // its question above its three answers, each a word to tap
        View window = notice.getWindow().getDecorView();
        assertTrue("the window holds its words: " + Screens.dump(window), window.getWidth() >= 280);
        int[] tops = new int[5];
        int i = 0;
        for (int id : new int[]{R.id.supportor_confd_title_txt, R.id.supportor_confd_content_txt, R.id.supportor_confd_btn,
                R.id.supportor_confd_open_btn, R.id.supportor_confd_cancel_btn}) {
            TextView text = window.findViewById(id);
            assertTrue(Screens.dump(window), text.getText().length() > 0);
            tops[i++] = Screens.usable(text).top;
        }
        assertEquals("\"" + launch.getString(app.getApplicationInfo().labelRes) + "\"想给您发送通知",
                ((TextView) window.findViewById(R.id.supportor_confd_title_txt)).getText().toString());
        assertEquals("允许", ((TextView) window.findViewById(R.id.supportor_confd_btn)).getText().toString());
        assertTrue(java.util.Arrays.toString(tops), tops[0] < tops[1] && tops[1] < tops[2] && tops[2] < tops[3] && tops[3] < tops[4]);
        notice.findViewById(R.id.supportor_confd_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[skip, show, accept]", events.toString());

        PushManager.getInstance().releaseListener();
        check(launch);
        assertEquals("[skip, show, accept, skip]", events.toString());
    }

    private void check(final Activity launch) {
        new InstallChecker(launch, PushManager.getInstance(), new InstallResultCallback() {
            @Override
            public void onShowNotice() {
                events.add("show");
                new NotificationPermissionDialog(launch, new NotificationPermissionDialog.Listener2() {
                    @Override
                    public void onAccept() {
                        events.add("accept");
                    }

                    @Override
                    public void onDecline() {
                        events.add("decline");
                    }
                });
            }

            @Override
            public void onSkipNotice() {
                events.add("skip");
            }
        }).checkInstall();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
