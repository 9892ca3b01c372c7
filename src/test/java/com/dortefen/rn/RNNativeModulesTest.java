/*
 * Starts a local AppServer, points the app's server settings at it, and loads WubaRN so that its
 * lazy package is registered in RNPackageContainer. It then builds every native module that
 * package offers against a resumed ReactApplicationContext and checks that the set of JS names
 * matches JS_NAMES exactly. Three modules are then driven the way JS drives them: Storage through
 * save, get, contain and delete; WBNetwork against the live server and against a closed port; and
 * ExtServiceModule's WeChat check. Each call goes through answer, which hands the module a
 * callback and turns the main looper until that callback fires. The server is stopped in finally,
 * so a failed assertion still frees its port.
 */
package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.rn.base.WubaRNLazyPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.modules.ext.ExtServiceModule;
import com.dortefen.rn.modules.net.WBNetwork;
import com.dortefen.rn.modules.rxmodel.storage.Storage;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.utils.PreferenceHelper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The app's native modules as a React instance gets them: the lazy package WubaRN registers, each module under its
 * JS name, answering the JS callback it is handed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNNativeModulesTest {
    /**
     * Every module must report one of these names through getName. The test also requires the
     * module count to equal this array's length, so a module added to or removed from the package
     * needs its name added or removed here too.
     */
    private static final String[] JS_NAMES = {"WBRCTCarrierViewController", "RCTWBFinishPage",
            "WBPageTransferDispatcher", "WBLoginServiceManager", "WBUserInfo", "WBTribeGetToken", "WBNetwork", "Storage",
            "WBShare", "ExtServiceModule", "WBLocation", "RCTWBPhotoSelector", "RCTWBSelectPhoto", "PhoneVerifyModule",
            "WBDigitKeyboard", "WBSingleSelector", "WBMultiUnlinkSelector", "WBInputViewModule",
            "RCTWBCustomDialogManager", "WBToast", "WBLoadingBar", "WBStatusBar", "RCTWBUserLog", "WBBuglyManager",
            "WBGetToyBricks", "WBLoadData", "WBStringTool"};

    @Test
    public void packageRegisteredByWubaRNGivesEveryModuleAndTheyAnswerJs() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl() carries that port to the rest
        // of the test.
        AppServer server = AppServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationHolder.setApplication(app);
            // Both preferences are saved before InitServerEnvTask is called, so the task runs with
            // the local server's address already stored.
            PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
            PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new InitServerEnvTask().call();
            new InitRxDataManagerStorageTask().call();

            // Loading the class runs WubaRN's static initialisation, which the next lines rely on
            // to find exactly one WubaRNLazyPackage in the container.
            Class.forName(WubaRN.class.getName());
            List<WubaRNLazyPackage> packages = RNPackageContainer.getInstance().getPackageExport(WubaRNLazyPackage.class);
            assertEquals(1, packages.size());
            ReactApplicationContext react = new ReactApplicationContext(app);
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            // The context is resumed with a real, set-up activity, so a module that asks for the
            // current activity gets one.
            react.onHostResume(page);
            Map<String, NativeModule> modules = new HashMap<>();
            // Each spec's provider builds its module, and the module is keyed by getName. Two
            // modules with the same name would collapse into one entry and fail the size check
            // below.
            for (ModuleSpec spec : packages.get(0).getNativeModules(react)) {
                NativeModule module = spec.getProvider().get();
                modules.put(module.getName(), module);
            }
            for (String name : JS_NAMES) {
                assertTrue(name + " not registered: " + modules.keySet(), modules.containsKey(name));
            }
            // The containsKey loop proves that no expected name is missing, and this check proves
            // that no unexpected module is present.
            assertEquals(JS_NAMES.length, modules.size());

            // storage: save, read back, ask, delete; a missing key reads as the default
            Storage storage = (Storage) modules.get("Storage");
            assertEquals(true, answer(cb -> storage.save("town", "Langfang", 2, cb)));
            assertEquals("Langfang", answer(cb -> storage.get("town", "none", 2, cb)));
            assertEquals(true, answer(cb -> storage.contain("town", 2, cb)));
            assertEquals(true, answer(cb -> storage.delete("town", 2, cb)));
            // After delete, contain answers false. The last get passes "none" as its default and
            // gets it back because the key is absent.
            assertEquals(false, answer(cb -> storage.contain("town", 2, cb)));
            assertEquals("none", answer(cb -> storage.get("town", "none", 1, cb)));

            // a request JS makes goes to the server and its body comes back
            WBNetwork net = (WBNetwork) modules.get("WBNetwork");
            // The params argument is a JSON array of key/value pairs. The assertion expects the
            // appid value "star" and the packname value "other" to appear in the server's reply
            // body.
            Object body = answer(cb -> net.request(server.baseUrl() + "api/base/58rn/check", null, "GET",
                    "[{\"key\":\"appid\",\"value\":\"star\"},{\"key\":\"packname\",\"value\":\"other\"}]", cb));
            assertTrue(String.valueOf(body), String.valueOf(body).contains("unknown app star / other"));
            // with the server out of reach JS still gets its answer, an empty one
            int closed;
            // Binding port 0 and closing the socket at once leaves a port that was just free and
            // now has no listener, so a request to it cannot connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            // A request that fails still calls back, with null as its first argument.
            assertNull(answer(cb -> net.request("http://127.0.0.1:" + closed + "/api/base/58rn/check", null, "GET", null, cb)));

            // no WeChat on this device
            assertEquals("-1", answer(cb -> ((ExtServiceModule) modules.get("ExtServiceModule")).isWeixinInstalled(cb)));
        } finally {
            server.stop();
        }
    }

    /**
     * Lets answer take a lambda that passes its callback into any module method.
     */
    private interface Call {
        void with(Callback callback);
    }

    /** The first argument the module hands back to JS. */
    private static Object answer(Call call) throws InterruptedException {
        List<Object[]> answers = new ArrayList<>();
        // Each time the module calls back, its argument array is recorded.
        call.with(args -> answers.add(args));
        // The 10 s deadline is measured in wall-clock time because a module may answer from
        // another thread. Each pass runs any main-looper tasks posted so far, then sleeps 10 ms.
        long until = System.currentTimeMillis() + 10_000;
        while (answers.isEmpty()) {
            if (System.currentTimeMillis() > until) {
                fail("no answer to JS");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one answer is required, so a module that calls back twice fails here.
        assertEquals(1, answers.size());
        return answers.get(0)[0];
    }
}
