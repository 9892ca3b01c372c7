package com.dortefen.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.walle.ext.login.LoginApi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The start the live tests share: one stand-in server for the run (LiveConstant keeps the host it first loads with),
 * the host setting pointing at it, images, router, and a network of the given type.
 */
public final class LiveRooms {
    private static AppServer server;
    private static final List<ActivityController<?>> PAGES = new ArrayList<>();

    private LiveRooms() {
    }

    public static synchronized AppServer start(int networkType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        if (server == null) {
            server = AppServer.start(0);
        }
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        // as at a start with this setting, where the settings class loads after the host is read
        WubaSettingCommon.HOST = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        // a device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
        new InitWBRouterTask().call();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(net);
        return server;
    }

    /** Builds and sets up a page that finishAll closes again. */
    public static synchronized <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        PAGES.add(page);
        return page.get();
    }

    /** Destroys the pages a test opened: they leave their rooms and stop hearing the app-wide bus. */
    public static synchronized void finishAll() {
        for (ActivityController<?> page : PAGES) {
            try {
                page.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a page that closed itself already
            }
        }
        PAGES.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the stand-in's test account in, as the login page would; signOut ends it. */
    public static void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        if (!until(LoginApi::isLogin)) {
            throw new AssertionError("not signed in");
        }
    }

    public static void signOut() throws InterruptedException {
        if (LoginApi.isLogin()) {
            LoginApi.logout();
            until(() -> !LoginApi.isLogin());
        }
    }

    /** How many room joins the stand-in server has had (a room's rejoin adds one). */
    public static long joins(AppServer server) {
        return server.requestLog().stream().filter(r -> r.startsWith("POST /live/room/join")).count();
    }

    /** Sends the open pages the network they start on, then its loss, then its return; gives the toast shown while it was lost. */
    public static String dropAndRestoreNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String toastWhileLost = ShadowToast.getTextOfLatestToast();
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return toastWhileLost;
    }

    /** Runs the main looper until the condition holds (the server answers on its own threads; views may come later). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (NullPointerException viewNotThereYet) {
                // a fragment's view is added on a later pass of the looper
            }
            Thread.sleep(10);
        }
        return false;
    }
}
