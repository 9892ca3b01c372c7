/*
 * Each test saves something through a service's static helper, and runNextStart takes the recorded
 * start, checks which service class it targets, and delivers it to that class's running instance.
 * The instances are kept in running, so repeated starts of one service reach one object. The saves
 * finish on a worker, so await polls the DAO, and idles the main looper, until the expected row
 * shows up or 5 s pass. The tests cover dials, recent categories, filter browses, recent filters
 * per city, and list footprints. setUp runs AppCommonInfoTask before any DAO is used.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.RecruitRecentDao;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.database.client.model.RecruitRecentBean;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The background save services: each start goes through the manifest's service to the user-action
 * provider, as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveServicesTest {
    /**
     * One controller per service class, created at its first start and reused afterwards.
     */
    private final Map<Class<?>, ServiceController<?>> running = new HashMap<>();
    private Application app;
    /**
     * Shared by all services so that start ids keep rising across them.
     */
    private int starts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
    }

    @Test
    public void dialIsSavedOnceWithATitleAndItsUpdateOverwritesOnlyGivenValues() throws Exception {
        // A dial with no title is dropped; its absence is checked only once key 6, saved after it,
        // has appeared.
        SaveDialService.saveBrowse(app, dial(5L, null, "张三"));
        runNextStart(SaveDialService.class);
        SaveDialService.saveBrowse(app, dial(6L, "保洁 日结", "张三"));
        runNextStart(SaveDialService.class);
        await(() -> DatabaseClient.getInstance().getDialDao().getDialByKey(6L, "detail") != null);
        assertNull(DatabaseClient.getInstance().getDialDao().getDialByKey(5L, "detail"));

        // The update has a null title and an empty username, and the later assertions expect the
        // stored title and name to survive it, with only the phone number changed.
        BrowseBean update = dial(6L, null, "");
        update.setPhoneNumber("13900000000");
        SaveDialService.updateBrowse(app, update);
        runNextStart(SaveDialService.class);
        await(() -> "13900000000".equals(DatabaseClient.getInstance().getDialDao().getDialByKey(6L, "detail").getPhoneNumber()));
        // the dial list the user sees: one entry, its stored title and name kept
        BrowseBean stored = DatabaseClient.getInstance().getDialDao().getAllDials().get(0);
        assertEquals("张三", stored.getUsername());
        assertEquals("保洁 日结", stored.getTitle());
        // Two saves and an update leave one dial row.
        assertEquals(1, DatabaseClient.getInstance().getDialDao().getDialCount());
    }

    @Test
    public void recentCategoriesKeepTheSixNewestNames() throws Exception {
        RecruitRecentDao categories = DatabaseClient.getInstance().getCategoryDao();
        // Seven names go in; by the end the oldest, cate1, must be gone and six rows must remain.
        for (int i = 1; i <= 7; i++) {
            RecruitRecentBean bean = new RecruitRecentBean();
            bean.setCategoryName("cate" + i);
            bean.setListName("list" + i);
            SaveCateService.saveRecent(app, bean);
            // SaveCateService.saveRecent starts BatchIntentService, not a service of its own, so
            // that is the class runNextStart expects.
            runNextStart(BatchIntentService.class);
            // Copied into a local variable so the lambda below can read it.
            String name = "cate" + i;
            await(() -> categories.getByKey(name) != null);
        }
        // a name saved again is not added twice
        RecruitRecentBean again = new RecruitRecentBean();
        again.setCategoryName("cate7");
        SaveCateService.saveRecent(app, again);
        runNextStart(BatchIntentService.class);
        // There is no new row to wait for, since the count should not change, so a fixed 200 ms
        // gives the worker time to finish.
        Thread.sleep(200);
        assertEquals(6, categories.getCount());
        assertNull(categories.getByKey("cate1"));
        // The repeat save of cate7 set no list name, yet the row still holds list7.
        assertEquals("list7", categories.getByKey("cate7").getListName());
    }

    @Test
    public void filterBrowseIsMarkedAndKeptOncePerKeyAndRecentFilterListedForItsCity() throws Exception {
        BrowseBean filter = new BrowseBean();
        filter.setKey(41L);
        filter.setTitle("整租 两居");
        filter.setUrl("https://example.invalid/zufang/?filter=2");
        SaveSiftService.saveBrowse(app, filter);
        runNextStart(SaveSiftService.class);
        // The same bean is saved twice, and the count below must still be 1.
        SaveSiftService.saveBrowse(app, filter);
        runNextStart(SaveSiftService.class);
        await(() -> DatabaseClient.getInstance().getRecentSiftDao().getSiftByKey(41L) != null);
        // Gives the second save time to run before the count is read.
        Thread.sleep(200);
        assertEquals(1, DatabaseClient.getInstance().getRecentSiftDao().getSiftCount());
        // The stored URL gains the androidtype parameter, joined with "&" because the saved URL
        // already has a query.
        assertEquals("https://example.invalid/zufang/?filter=2&androidtype=centerhisfilter",
                DatabaseClient.getInstance().getRecentSiftDao().getSiftByKey(41L).getUrl());

        // Recent filters are listed per list key and city, so the same list under "tj" stays
        // empty.
        RecentSiftBean recent = new RecentSiftBean();
        recent.setListKey("zufang");
        recent.setCityDir("bj");
        recent.setTitle("整租");
        recent.setContent("两居");
        SaveSiftService.saveRecent(app, recent);
        runNextStart(SaveSiftService.class);
        await(() -> !DatabaseClient.getInstance().getRecentSiftDao().getRecentSifts("zufang", "bj").isEmpty());
        assertEquals("两居", DatabaseClient.getInstance().getRecentSiftDao().getRecentSifts("zufang", "bj").get(0).getContent());
        assertTrue(DatabaseClient.getInstance().getRecentSiftDao().getRecentSifts("zufang", "tj").isEmpty());
    }

    @Test
    public void fullRecentFilterListOfACityDropsItsOwnOldestForTheNewOne() throws Exception {
        // One "tj" entry, then 51 "bj" entries: the "bj" list keeps 50 and drops its first entry,
        // 第0项, while "tj" keeps its single entry.
        saveRecent("tj", "一居");
        for (int i = 0; i < 50; i++) {
            saveRecent("bj", "第" + i + "项");
        }
        saveRecent("bj", "两居");
        List<String> bj = new ArrayList<>();
        for (RecentSiftBean recent : DatabaseClient.getInstance().getRecentSiftDao().getRecentSifts("zufang", "bj")) {
            bj.add(recent.getContent());
        }
        assertEquals(50, bj.size());
        assertTrue(bj.toString(), bj.contains("两居"));
        assertTrue(bj.toString(), !bj.contains("第0项"));
        assertEquals(1, DatabaseClient.getInstance().getRecentSiftDao().getRecentSifts("zufang", "tj").size());
    }

    /**
     * Saves one recent filter and waits until its content is listed for that city.
     */
    private void saveRecent(String city, String content) throws Exception {
        RecentSiftBean recent = new RecentSiftBean();
        recent.setListKey("zufang");
        recent.setCityDir(city);
        recent.setTitle("整租");
        recent.setContent(content);
        SaveSiftService.saveRecent(app, recent);
        runNextStart(SaveSiftService.class);
        await(() -> DatabaseClient.getInstance().getRecentSiftDao().getRecentSifts("zufang", city).stream()
                .anyMatch(saved -> content.equals(saved.getContent())));
        Thread.sleep(2); // rows of one list take distinct times
    }

    @Test
    public void listFootprintIsStoredAndItsTimeRecorded() throws Exception {
        RecentFootBean foot = new RecentFootBean();
        foot.setListKey("job_bj");
        foot.setListName("job");
        foot.setCateId("9224");
        foot.setUrl("https://example.invalid/job/");
        // Taken before the save, so the footprint time the service records must be at or after it.
        long before = System.currentTimeMillis();
        SaveRecentFootService.saveRecentFoot(app, foot);
        runNextStart(SaveRecentFootService.class);
        await(() -> DatabaseClient.getInstance().getRecentFootDao().getRecentFootByKey("job_bj") != null);
        assertEquals("9224", DatabaseClient.getInstance().getRecentFootDao().getRecentFootByKey("job_bj").getCateId());
        await(() -> PublicPreferencesUtils.getFootPrintLastModifiedTime() >= before);
    }

    /**
     * Source type "detail" matches the key used by getDialByKey in these tests.
     */
    private static BrowseBean dial(long key, String title, String user) {
        BrowseBean bean = new BrowseBean();
        bean.setKey(key);
        bean.setTitle(title);
        bean.setUsername(user);
        bean.setSourceType("detail");
        return bean;
    }

    /** The service start the app asked for, run as Android runs it: one running service takes each start. */
    @SuppressWarnings("unchecked")
    private <T extends Service> void runNextStart(Class<T> type) {
        // Each call removes one recorded start, and the test fails if there was none or it targets
        // another class.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        ServiceController<T> service = (ServiceController<T>) running.get(type);
        if (service == null) {
            service = Robolectric.buildService(type, started).create();
            running.put(type, service);
        }
        // withIntent delivers this start's intent, and each start gets the next id.
        service.withIntent(started).startCommand(0, ++starts);
    }

    /** Waits for the service's worker (and, for a main-thread handler, the main looper). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 5 s of wall-clock time. Each pass idles the main looper so that posted work
        // runs, then sleeps 20 ms.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("not saved in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
