package com.dortefen.rx.storage.module.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SP wrapper as the app's stores reach it (RxDataManager.createSPPersistent): typed values go to
 * the named file and come back, a value another writer stored typed reads as its text, and what is absent or
 * not a number gives the caller's default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPStoreTest {

    @Test
    public void storeKeepsTypedValuesInItsFileAndFallsBackToDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitRxDataManagerStorageTask().call();
        KvCache.KvCacheEngine store = RxDataManager.getInstance().createSPPersistent("com.dortefen.town_sp");

        assertTrue(store.putLongSync("showDialogTime", 1765800000000L));
        assertTrue(store.putBooleanSync("first_in", true));
        assertEquals(1765800000000L, store.getLongSync("showDialogTime", 0));
        assertTrue(store.getBooleanSync("first_in", false));
        assertEquals("1765800000000", app.getSharedPreferences("com.dortefen.town_sp", 0).getString("showDialogTime", null));

        // written typed by another writer of the same file
        app.getSharedPreferences("com.dortefen.town_sp", 0).edit().putInt("version", 7).commit();
        assertEquals(7, store.getIntSync("version", 0));

        assertTrue(store.containSync("first_in"));
        assertTrue(store.deleteSync("first_in"));
        assertFalse(store.containSync("first_in"));
        assertFalse(store.getBooleanSync("first_in", false));
        assertTrue(store.putStringSync("count", "many"));
        assertEquals(3, store.getIntSync("count", 3));
        assertEquals("none", store.getStringSync("absent", "none"));
    }
}
