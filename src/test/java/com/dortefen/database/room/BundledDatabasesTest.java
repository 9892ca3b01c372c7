/*
 * Checks that the start task replaces a stale database file with the bundled data, and that the
 * city, area, county, subway and town lookups then read and write it. A stale dataDB.58 holding
 * one city and a mismatched Room identity row is written first, so passing lookups show the
 * bundled copy took its place. Each lookup is then checked against known ids from the bundled
 * data, with Langfang 131000 and its county 131082 as the running example.
 */
package com.dortefen.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.ApplicationHolder;
import com.dortefen.database.client.AreaDAO;
import com.dortefen.database.client.CityRepository;
import com.dortefen.database.client.CountyRepository;
import com.dortefen.database.client.SubwayDAO;
import com.dortefen.database.client.TownRepository;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bundled Room databases and the lookups over them, from the start task that joins
 * DatabaseManager. One test: DatabaseManager is a process-wide singleton bound to the first Context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundledDatabasesTest {

    @Test
    public void startCopiesTheBundledDatabasesAndTheLookupsReadAndWriteThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // a stale data file from an earlier install: wrong identity hash, too few cities
        File stale = app.getDatabasePath("dataDB.58");
        stale.getParentFile().mkdirs();
        // A plain SQLiteDatabase writes the file outside Room, with a room_master_table row whose
        // identity hash is 'stale'.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(stale, null);
        old.execSQL("create table city (id text, name text)");
        old.execSQL("insert into city values ('1', 'old')");
        old.execSQL("create table room_master_table (id integer primary key, identity_hash text)");
        old.execSQL("insert into room_master_table values (42, 'stale')");
        old.close();

        // AppCommonInfoTask is the only start task called. The manager must be ready with state
        // STATE_READY right after it returns, so the copy has to finish within the call.
        new AppCommonInfoTask().call();
        DatabaseManager manager = DatabaseManager.getInstance();
        assertTrue(manager.isReady());
        assertEquals(DbCopier.STATE_READY, manager.getState());

        // cities: by id, by dirname/pinyin, by Chinese name
        CityRepository cities = new CityRepository(app);
        assertEquals("廊坊", cities.getCityById("131000").name);
        assertTrue(cities.isCityExistByKey("sanhe"));
        assertFalse(cities.isCityExistByKey("no-such-city"));
        // toBlocking().first() waits for the observable's first emission. The mixed-case key
        // "LangFang" is expected to match city 131000, and the Chinese name 北京 is expected to
        // match 110100.
        List<CityBean> byPinyin = cities.observeCityListByKey("LangFang").toBlocking().first();
        assertEquals("131000", byPinyin.get(0).id);
        assertEquals("110100", cities.observeCityListByKey("北京").toBlocking().first().get(0).id);
        // An id with no row gives null rather than throwing.
        assertNull(cities.getCityById("0"));

        // areas of a city, with the leading "all" entry the filter pages show
        List<AreaBean> areas = new AreaDAO(app).getAreaList("131000", true, false, "廊坊", null);
        assertEquals("全廊坊", areas.get(0).getName());
        assertTrue(names(areas).contains("三河市"));
        assertEquals("131000", new AreaDAO(app).findArea("131082").pid);

        // counties of a city
        CountyRepository counties = new CountyRepository(app);
        assertTrue(counties.isCountyExist("131082"));
        assertEquals("131000", counties.getCountyByName("三河市").cityid);

        // subway lines saved for a city come back with their version
        SubwayBean line = new SubwayBean();
        line.id = "l1";
        line.siteid = "131000";
        line.pid = "0";
        line.name = "1号线";
        SubwayBean subway = new SubwayBean();
        subway.setCityid("131000");
        subway.setVersion("7");
        subway.setSubwayBeans(Collections.singletonList(line));
        // saveSubway is expected to return 0. The line name and version "7" are then read back
        // separately by city id.
        assertEquals(0, manager.saveSubway(subway));
        assertEquals("1号线", new SubwayDAO(app).getSubwayList("131000").get(0).getName());
        assertEquals("7", new SubwayDAO(app).getSubwayVersion("131000"));

        // towns: a save goes to the table not being read and becomes the one read
        TownRepository towns = new TownRepository(app);
        // The town table starts at max version 0. After saveTowns with version "3", the max
        // version comes back as Integer 3.
        assertEquals(Integer.valueOf(0), towns.observeMaxVersion().toBlocking().first());
        TownBean town = new TownBean();
        town.id = "131082101";
        town.name = "燕郊镇";
        town.provinceid = "130000";
        town.cityid = "131000";
        town.countyid = "131082";
        assertTrue(towns.saveTowns(Collections.singletonList(town), "3"));
        assertEquals("燕郊镇", towns.getTown("131082101").name);
        // getTowns("燕郊") finds 燕郊镇 from the start of its name.
        assertEquals("燕郊镇", towns.getTowns("燕郊").get(0).name);
        assertEquals(Integer.valueOf(3), towns.observeMaxVersion().toBlocking().first());
    }

    /**
     * Collects area names in list order, so contains can be checked by name.
     */
    private static List<String> names(List<AreaBean> areas) {
        List<String> names = new ArrayList<>();
        for (AreaBean a : areas) {
            names.add(a.getName());
        }
        return names;
    }
}
