/*
 * Tests the launch's notification prompt in two ways. Most tests start the whole StarApp lazily: a
 * lifecycle callback points its host at a local AppServer before the app's onCreate. They then
 * mark the package as updated, grant permissions, set notifications and a GPS position, and build
 * the launch activity, after which mainScreenStarted advances the looper until a screen starts.
 * The last test drives InstallChecker directly on a plain activity and records each callback in
 * events, so their order can be asserted. State held in PushManager, AppCache and RxJavaHooks is
 * reset before and after each test.
 */
package com.dortefen.town.supportor.push.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.WholeApp;
import com.dortefen.ServerUrls;
import com.dortefen.live.LiveRooms;
import com.dortefen.star.client.AppCache;
import com.dortefen.star.client.StarApp;
import com.dortefen.star.client.center.StarCenterActivity;
import com.dortefen.star.client.center.personal.settings.AboutActivity;
import com.dortefen.star.client.launch.EmpowerPrefs;
import com.dortefen.star.client.launch.StarLaunchActivity;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.push.PushManager;
import com.dortefen.town.supportor.R;
import com.dortefen.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import rx.plugins.RxJavaHooks;

/**
 * The notification prompt of the launch: after an update, once the push service reports version 1,
 * the notice shows and its open button accepts; the next start skips it, and so does a first install. The push service
 * reports when it connects, from the device: an updated app on an OPPO phone goes on from its splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class NotificationPromptTest {
    /**
     * Callback names in the order InstallChecker and the dialog fire them, compared through
     * toString, e.g. "[skip, show]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by startUpdatedAppOnOppo; JUnit builds a new instance per test, so it is null
     * unless this test started the whole app.
     */
    private AppServer server;
    /**
     * Kept so endProcess can remove the same callback it registered.
     */
    private ApplicationLifecycleCallback beforeAppCreate;

    /** Each test starts as a new process does: the push service has reported nothing, the app's start not yet run. */
    @Before
    public void newProcess() {
        // Written through ReflectionHelpers on the shared PushManager instance, so a version
        // reported in an earlier test does not carry over.
        ReflectionHelpers.setField(PushManager.getInstance(), "savedVersion", -1);
        AppCache.INSTANCE.put("app:alive", false);
    }

    /** The next test's process has no server, start hook, started app or io hook of this one. */
    @After
    public void endProcess() {
        // Null after the InstallChecker test, which registers no callback, so both cleanups are
        // skipped there.
        if (server != null) {
            server.stop();
            ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(beforeAppCreate);
        }
        AppCache.INSTANCE.put("app:alive", false);
        // null removes any io-scheduler hook and restores RxJava's default scheduler.
        RxJavaHooks.setOnIOScheduler(null);
    }

    @Test
    @Category(WholeApp.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @Config(application = StarApp.class)
    public void updatedAppOnAnOppoPhoneWithNotificationsOffAsksForThemThenGoesOn() throws Exception {
        // false turns notifications off, so the notice is expected.
        startUpdatedAppOnOppo(false);
        // Waits until a dialog exists; the assertion fails if none shows.
        assertTrue(LiveRooms.until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog notice = ShadowDialog.getLatestDialog();
        TextView decline = notice.findViewById(R.id.supportor_confd_cancel_btn);
        Screens.usable(decline);
        // The cancel button reads 不允许; declining still lets the launch go on to the main screen.
        assertEquals("不允许", decline.getText().toString());
        decline.performClick();
        assertTrue(mainScreenStarted());
    }

    @Test
    @Category(WholeApp.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @Config(application = StarApp.class)
    public void updatedAppOnAnOppoPhoneWithNotificationsOnGoesToTheMainScreen() throws Exception {
        startUpdatedAppOnOppo(true);
        assertTrue(mainScreenStarted());
        // With notifications on, no dialog was shown during the whole start.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    @Category(WholeApp.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @Config(application = StarApp.class)
    public void backFromTheNotificationSettingsOneMainScreenStarts() throws Exception {
        ActivityController<StarLaunchActivity> launch = startUpdatedAppOnOppo(false);
        assertTrue(LiveRooms.until(() -> ShadowDialog.getLatestDialog() != null));
        // The confirm button opens the app notification settings instead of going straight on.
        ShadowDialog.getLatestDialog().findViewById(R.id.supportor_confd_btn).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        launch.pause().stop().restart().resume(); // back from the settings screen
        assertTrue(mainScreenStarted());
        // Five more seconds of looper time give any second start the chance to happen before
        // counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int mainScreens = 0;
        // Drains every started intent and counts those for StarCenterActivity; exactly one shows
        // the return from settings did not start the main screen twice.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && StarCenterActivity.class.getName().equals(next.getComponent().getClassName())) {
                mainScreens++;
            }
        }
        assertEquals(1, mainScreens);
    }

    @Test
    @Category(WholeApp.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @Config(application = StarApp.class)
    public void theSplashClosesOnceTheMainScreenStarts() throws Exception {
        ActivityController<StarLaunchActivity> launch = startUpdatedAppOnOppo(true);
        assertTrue(mainScreenStarted());
        assertTrue("back from the main screen leaves the app, not the splash", launch.get().isFinishing());
    }

    @Test
    @Category(WholeApp.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @Config(application = StarApp.class)
    public void aLinkThatStartsTheAppOpensItsPageOverTheMainScreen() throws Exception {
        // The link goes in as the data of an explicit launch intent instead of the launcher
        // intent.
        startUpdatedAppOnOppo(true, Uri.parse("wbstar://jump/star/about"));
        assertTrue(mainScreenStarted());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<StarCenterActivity> main =
                Robolectric.buildActivity(StarCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            assertTrue("the link's page opens over the main screen", LiveRooms.until(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent() != null
                        && AboutActivity.class.getName().equals(next.getComponent().getClassName());
            }));
        } finally {
            main.pause().stop().destroy(); // the next test's process has no main screen
        }
    }

    /**
     * The app (StarApp, its host setting at the stand-in server) after an update on an OPPO phone, its privacy
     * agreed and its permissions granted in the earlier version, started from its launcher.
     */
    private ActivityController<StarLaunchActivity> startUpdatedAppOnOppo(boolean notificationsOn) throws Exception {
        return startUpdatedAppOnOppo(notificationsOn, null);
    }

    /** The same start, by a link (as WeChat's message opens the app: the launcher with the link as its data) when one is given. */
    private ActivityController<StarLaunchActivity> startUpdatedAppOnOppo(boolean notificationsOn, Uri link) throws Exception {
        // Runs first so that dialogs left by earlier tests are not taken for this start's notice.
        Screens.dismissDialogs();
        server = AppServer.start(0);
        ShadowBuild.setManufacturer("OPPO");
        // The callback acts at PRE_ON_CREATE, when the application exists but its onCreate has not
        // run, so the host prefs are in place when the app's start tasks read them.
        beforeAppCreate = (created, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                created.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
                PreferenceHelper.saveInt(created, ServerUrls.HOST_TYPE, 2);
                PreferenceHelper.saveString(created, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(beforeAppCreate);
        // With LazyApplication ON, this first getApplication creates StarApp and fires the
        // callback registered above; swapping the two lines would miss PRE_ON_CREATE.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An update time later than the install time marks an update; equal times, as in the last
        // test, mark a first install.
        info.firstInstallTime = 1000L;
        info.lastUpdateTime = 2000L;
        EmpowerPrefs.markFirstEmpowered(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(notificationsOn);
        // the device's position lies in one of the stand-in's towns: the start takes it for the town
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.76);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // setup() runs create, start and resume, so the launch's start is already under way when
        // this returns.
        return Robolectric.buildActivity(StarLaunchActivity.class, link == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, StarLaunchActivity.class).setData(link)).setup();
    }

    /** Runs the app's clock while its start tasks finish, until it starts the main screen (at most 30 s). */
    private static boolean mainScreenStarted() throws InterruptedException {
        // 300 rounds of 100 ms looper time, plus a 10 ms real sleep for the app's worker threads.
        // peek leaves the intent queued for callers that read it afterwards. The first screen
        // started decides the result, so a settings intent arriving first gives false.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return StarCenterActivity.class.getName().equals(next.getComponent().getClassName());
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void updatedAppShowsTheNoticeOnceAndAFirstInstallSkipsIt() throws Exception {
        Screens.dismissDialogs();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitRxDataManagerStorageTask().call();
        // A bare Activity is enough of a host for InstallChecker and the dialog; no app start runs
        // in this test.
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1000L;
        // Equal install and update times make a first install, so the check skips.
        info.lastUpdateTime = 1000L;
        check(launch);
        assertEquals("[skip]", events.toString());

        info.lastUpdateTime = 2000L;
        check(launch);
        // An update alone adds nothing yet: neither skip nor show until the push service reports.
        assertEquals("[skip]", events.toString()); // waits for the push service's version
        // the push service connects on an OPPO phone whose app notifications are off
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Connecting the push service delivers the report that the pending second check waits on,
        // so the notice shows.
        PushManager.connectPushService(launch);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[skip, show]", events.toString());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // its question above its three answers, each a word to tap
        View window = notice.getWindow().getDecorView();
        // The window must be at least 280 wide; the dump in the message shows the view tree when
        // it is narrower.
        assertTrue("the window holds its words: " + Screens.dump(window), window.getWidth() >= 280);
        // Tops of the five texts in layout order; strictly rising tops prove they stack
        // vertically, title first.
        int[] tops = new int[5];
        int i = 0;
        for (int id : new int[]{R.id.supportor_confd_title_txt, R.id.supportor_confd_content_txt, R.id.supportor_confd_btn,
                R.id.supportor_confd_open_btn, R.id.supportor_confd_cancel_btn}) {
            TextView text = window.findViewById(id);
            assertTrue(Screens.dump(window), text.getText().length() > 0);
            tops[i++] = Screens.usable(text).top;
        }
        // The title quotes the app's own label, read through labelRes.
        assertEquals("\"" + launch.getString(app.getApplicationInfo().labelRes) + "\"想给您发送通知",
                ((TextView) window.findViewById(R.id.supportor_confd_title_txt)).getText().toString());
        assertEquals("允许", ((TextView) window.findViewById(R.id.supportor_confd_btn)).getText().toString());
        assertTrue(java.util.Arrays.toString(tops), tops[0] < tops[1] && tops[1] < tops[2] && tops[2] < tops[3] && tops[3] < tops[4]);
        notice.findViewById(R.id.supportor_confd_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[skip, show, accept]", events.toString());

        // Releasing the listener detaches the earlier check, so this third check runs alone and
        // skips, as a later start does.
        PushManager.getInstance().releaseListener();
        check(launch);
        assertEquals("[skip, show, accept, skip]", events.toString());
    }

    /**
     * Each callback appends to events, and onShowNotice also builds the dialog, whose buttons
     * append accept or decline. The trailing idle delivers any posted callback before the caller
     * asserts.
     */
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
