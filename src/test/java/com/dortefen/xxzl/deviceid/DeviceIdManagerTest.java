/*
 * Tests that DeviceIdManager.init, run against a local AppServer, fetches a cid, a config and a
 * smart id, stores them and calls the registered listeners, and that an empty app key is refused
 * before any service is queued. Setup saves host type 2 and the server's base URL in preferences,
 * then runs InitServerEnvTask so the app's requests go to that server. init only queues an intent
 * for HttpService. runStartedService runs that intent by hand, and waitFor then turns the main
 * looper until the listener callbacks have landed. Listeners are registered before init so the
 * first callbacks are captured.
 */
package com.dortefen.xxzl.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;

import java.security.InvalidParameterException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * Device-id collection: init starts HttpService, which asks the server for the cid, the config and
 * the smart id, stores them and tells the registered listeners. Needs the native stand-in libxzSec on
 * java.library.path (stubs/native), as DeviceIdManager loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdManagerTest {
    private AppServer server;
    private Application app;

    @Before
    public void pointAtServer() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // Runs after both preferences are saved so the task reads the test server's address rather
        // than a default one.
        new InitServerEnvTask().call();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initCollectsIdsFromTheServerAndTellsTheListeners() throws Exception {
        List<String> cids = new ArrayList<>();
        List<String> updates = new ArrayList<>();
        // The cid listener stays registered for both runs, so its list keeps growing and marks the
        // end of the second run.
        DeviceIdManager.registerCidListener(app, new CidEventListener() {
            @Override
            public void onCidReceived(String cid) {
                cids.add(cid);
            }
        });
        UpdateListener update = new UpdateListener() {
            @Override
            public void onDeviceIdUpdated(String deviceId, String smartId) {
                updates.add(deviceId + "/" + smartId);
            }
        };
        DeviceIdManager.registerUpdateListener(app, update);

        // Nothing is fetched yet: init queues HttpService, and the requests happen only when
        // runStartedService handles that intent.
        DeviceIdManager.init(app, "appkey-test", "u1");
        runStartedService();
        // The test waits on the update listener because the checks below read the cid, the smart
        // id and the device id together.
        waitFor(() -> !updates.isEmpty());

        String cid = DeviceIdManager.getCidCompat(app);
        assertEquals("cid1", cid);
        assertEquals(cid, cids.get(0));
        String smartId = DeviceIdManager.getSmartId(app);
        assertEquals(40, smartId.length());
        assertEquals(DeviceIdManager.getDeviceIdCompat(app) + "/" + smartId, updates.get(0));
        List<String> log = server.requestLog();
        // containsAll ignores order and any extra requests, and the log passed as the message
        // shows what was actually sent if a call is missing.
        assertTrue(log.toString(), log.containsAll(List.of("POST /deviceid/token", "POST /deviceid/config", "POST /deviceid/smartid")));

        // an unregistered listener hears no more; a second run keeps the device's cid
        DeviceIdManager.unregisterUpdateListener(app, update);
        DeviceIdManager.init(app, "appkey-test", "u1");
        runStartedService();
        // The update list can no longer grow, so the end of the second run is detected through the
        // cid listener, which must reach three calls.
        waitFor(() -> cids.size() >= 3);
        // A size that is still 1 shows that the unregistered listener heard nothing from the
        // second run.
        assertEquals(1, updates.size());
        assertEquals(cid, DeviceIdManager.getCidCompat(app));
    }

    @Test
    public void initRefusesAnEmptyAppKey() {
        try {
            DeviceIdManager.init(app, "", "u1");
            fail("an empty app key is refused");
        } catch (InvalidParameterException expected) {
        }
        // No queued service intent proves the key is checked before HttpService is started.
        assertFalse(shadowOf(app).peekNextStartedService() != null);
    }

    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("init starts HttpService", intent);
        // handleIntent runs the service's work on the test thread, between create and destroy, as
        // a started IntentService would.
        Robolectric.buildIntentService(HttpService.class, intent).create().handleIntent().destroy();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each moving the looper 100 ms and sleeping 50 ms of real time for
        // worker threads: about 10 s in real time before the assert below fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }
}
