package com.dortefen.star.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The start (README): runs the app in Robolectric from its manifest the way a first-time user starts it, with the
 * app's host setting pointed at the stand-in server of stubs/ (127.0.0.1, a free port). The Application of the
 * manifest (StarApp) comes first, then the launcher activity and every screen it leads to; the user's part is
 * played as it comes: agree on the privacy page, grant the splash's permission request, pick the first town offered
 * on the town page. Each screen's visible text is printed and its picture saved under target/start/.
 * -Dstart.route=PROTOCOL starts that route instead (as a push opens the app); -Dstart.location=LAT,LON places the
 * device. Not a test: surefire's default
 * includes leave it out; run it with -Dtest=StarAppStart.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StarAppStart {
    /** PreferenceHelper's file, where the host setting lives (ServerUrls.HOST_TYPE 2: HOST_CUSTOMER_ADDRESS). */
    private static final String SETTINGS_FILE = "com.dortefen";
    private static final int MAX_SCREENS = 12;

    private final File out = new File("target/start");
    private AppServer server;
    private ApplicationLifecycleCallback beforeAppCreate;
    private int shots;
    private CharSequence lastToast;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        server = AppServer.start(0);
        say("stand-in server at " + server.baseUrl());
        // The setting is in place before StarApp.onCreate reads it, as if the user had saved it earlier.
        // (The registry holds its callbacks weakly: the field keeps this one.)
        beforeAppCreate = (app, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                // A device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null.
                // Here it is the build's folder of native stand-ins (stubs/native), the tests' java.library.path.
                app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
                app.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE).edit()
                        .putInt("hostType", 2).putString("hostCustomerAddress", server.baseUrl()).commit();
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(beforeAppCreate);
        out.mkdirs();
        // Frames come with the clock, as on a device: an endless animation (a loading spinner) then can't hold the
        // main looper in one idle call.
        ShadowChoreographer.setPaused(true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            say("application " + app.getClass().getName() + " started");
            placeDevice(app);
            settle();
            run(app, launchIntent(app));
        } finally {
            say("requests the stand-in server answered:");
            for (String r : server.requestLog()) {
                say("  " + r);
            }
            server.stop();
        }
    }

    /** Gives the device a position fix: -Dstart.location=LAT,LON, by default one among the stand-in's towns. */
    private static void placeDevice(Application app) {
        String[] at = System.getProperty("start.location", "39.92,116.76").split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(at[0].trim()));
        fix.setLongitude(Double.parseDouble(at[1].trim()));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        say("device at " + fix.getLatitude() + "," + fix.getLongitude());
    }

    /** The launcher intent of the manifest; with start.route, shaped as a push that carries the route. */
    private static Intent launchIntent(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String route = System.getProperty("start.route", "");
        if (!route.isEmpty()) {
            launch.setData(Uri.parse("wbstar://push/" + System.currentTimeMillis()));
            launch.putExtra("protocol", route);
        }
        return launch;
    }

    /** Follows the screens: each one is shown, its user step taken, and the screen it starts comes next. */
    private void run(Application app, Intent intent) throws Exception {
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Class<? extends Activity> type = activityClass(app, intent);
            if (type == null) {
                say("(no activity of this app answers " + intent + ")");
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            settle();
            show(activity);
            intent = userStep(app, activity);
            if (intent == null) {
                say("(" + type.getSimpleName() + (activity.isFinishing() ? " finished" : " stays") + ": the start ends here)");
            } else if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            } else {
                controller.pause().stop();
            }
        }
    }

    /** The screen's user step; returns the intent of the screen that comes next, if any. */
    private Intent userStep(Application app, Activity activity) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        // A permission request starts the system's permission screen: it is answered below instead.
        if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            return next;
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            say("-> grants " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            settle();
            show(activity);
            next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        View agree = view(activity, "wbxk_ok_btn");
        if (agree != null) {
            say("-> taps " + textOf(agree));
            agree.performClick();
            settle();
            return shadowOf(app).getNextStartedActivity();
        }
        View town = activity.getClass().getSimpleName().equals("LocationActivity")
                ? firstListItem(activity.getWindow().getDecorView()) : null;
        if (town != null) {
            say("-> picks " + String.join(" ", texts(town)));
            town.performClick();
            settle();
            return shadowOf(app).getNextStartedActivity();
        }
        return null;
    }

    /**
     * Runs the main looper, its clock included, while the app's background work and the stand-in's answers arrive:
     * until no request came for a while and nothing is scheduled in the next 3 s (at most 30 s of app time).
     */
    private void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        int requests = server.requestLog().size();
        for (int round = 0; round < 300 && quiet < 15; round++) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            int now = server.requestLog().size();
            Duration next = looper.getNextScheduledTaskTime();
            boolean due = !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 3000;
            quiet = now == requests && !due ? quiet + 1 : 0;
            requests = now;
        }
    }

    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        say("");
        say("=== screen " + (shots + 1) + ": " + name);
        for (String line : texts(activity.getWindow().getDecorView())) {
            say("  " + line);
        }
        save(activity.getWindow().getDecorView(), name);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            say("  toast: " + toast);
            lastToast = toast;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
            lastDialog = dialog;
            say("=== dialog over " + name);
            for (String line : texts(dialog.getWindow().getDecorView())) {
                say("  " + line);
            }
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    /** Text of the views the user sees (TextViews, buttons, titles; descriptions of images). */
    private static List<String> texts(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        return lines;
    }

    private static void collect(View v, List<String> lines) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (text != null && text.toString().trim().length() > 0) {
            lines.add(text.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), lines);
            }
        }
    }

    private void save(View root, String name) throws IOException {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            say("  (no picture: the window has no size)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A device draws frames all along; here the first one starts what fades in (Fresco's images), the picture
        // is the frame drawn once the clock has run past the fade.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        say("  picture: " + file.getPath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Application app, Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            name = info.activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** The first item of the first list on screen that shows one. */
    private static View firstListItem(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0 && v.getGlobalVisibleRect(new Rect())) {
            return ((RecyclerView) v).getChildAt(0);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View item = firstListItem(g.getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    private static String textOf(View v) {
        return v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : v.getClass().getSimpleName();
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
