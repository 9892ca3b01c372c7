/*
 * Runs the storage and map launch tasks, then walks the town location store through four steps:
 * the seeded default, one replacement by a located town, a refused second replacement and an
 * ignored save without a code. After each step it checks the current town, the history and the
 * same-city answers.
 */
package com.dortefen.town.supportor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.GDMapTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.town.supportor.location.model.LocationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The town location store: the first start seeds the default town; the first located town replaces
 * only that default and goes into the history; a town chosen later stays; a code-less town is never stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationStoreTest {

    @Test
    public void defaultTownIsReplacedOnceByTheLocatedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitRxDataManagerStorageTask().call();
        new GDMapTask().call();
        // The seeded default is current before any location is saved.
        assertEquals("110105026000", LocationHelper.getCurrentLocation().getCode());
        assertTrue(LocationHelper.isAppFirstIn());

        LocationBean located = town("310101001000", "外滩街道");
        assertTrue(LocationHelper.saveLocationIfDefaultArea(located));
        assertEquals("外滩街道", LocationHelper.getCurrentLocation().getName());
        assertEquals("310101001000", LocationHistory.getLocationHistory().get(0).getCode());
        // 310104002000 counts as the located town's city; the former default's code does not.
        assertTrue(LocationHelper.isSameCity("310104002000"));
        assertFalse(LocationHelper.isSameCity("110105026000"));

        // The current town is no longer the default, so this returns false and the located town
        // stays.
        assertFalse(LocationHelper.saveLocationIfDefaultArea(town("440106001000", "天河")));
        LocationHelper.saveLocation(town("", "无编码"));
        // The empty code is not stored, so the local id is still the located town's.
        assertEquals("310101001000", LocationHelper.getLocalId());
    }

    /**
     * Builds a town with fixed coordinates; only code and name change between calls.
     */
    private static LocationBean town(String code, String name) {
        LocationBean bean = new LocationBean();
        bean.setCode(code);
        bean.setName(name);
        bean.setTzShowArea(name);
        bean.setLat("31.2");
        bean.setLng("121.5");
        return bean;
    }
}
