/*
 * Each test calls a PublicService helper, and runStartedTask then takes the recorded start, checks
 * that it targets BatchIntentService, and delivers it to one service instance that is created on
 * the first start. The tasks finish on the service's worker rather than inside startCommand, so
 * the tests poll the browse DAO, or the next started service, against a deadline before asserting.
 * JUnit makes a new instance for each test, so service and starts begin fresh in each one.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.ApplicationHolder;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.database.client.BrowseRecordDao;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.frame.parse.parses.BrowseParser;
import com.dortefen.share.minipro.WhiteRequestService;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Background tasks and browse history: PublicService -> BatchIntentService (task by manifest
 * meta-data) -> the task's work (the allow-list request, provider "browse").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveBrowseServiceTest {
    /**
     * Created at the first start and reused, so later starts reach the same running service.
     */
    private ServiceController<BatchIntentService> service;
    /**
     * Incremented before use, so the start ids are 1, 2, 3, and so on.
     */
    private int starts;

    @Test
    public void savedBrowseIsStoredOnceAndItsPhoneUpdated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Run before the DAO is fetched from DatabaseClient.
        new AppCommonInfoTask().call();
        BrowseRecordDao browse = DatabaseClient.getInstance().getBrowseDao();

        // a bean without a title is dropped
        BrowseBean untitled = bean(7L, null);
        // The untitled bean is saved before key 8, and its absence is checked only after key 8 has
        // appeared.
        PublicService.saveBrowse(app, untitled);
        runStartedTask(app);
        PublicService.saveBrowse(app, bean(8L, "两居室出租"));
        runStartedTask(app);
        waitFor(browse, 8L);
        assertNull(browse.getBrowseByKey(7L, "detail"));
        // Key 8 is saved a second time; the final count of 1 shows that this save did not add a
        // row.
        PublicService.saveBrowse(app, bean(8L, "两居室出租"));
        runStartedTask(app);
        // The update carries only a phone number, with no title.
        BrowseBean withPhone = bean(8L, null);
        withPhone.setPhoneNumber("13800000000");
        PublicService.updateBrowse(app, withPhone);
        runStartedTask(app);

        // The update runs on the worker, so the test polls for up to 5 s until the phone number is
        // stored.
        long deadline = System.currentTimeMillis() + 5000;
        while (browse.getBrowseByKey(8L, "detail").getPhoneNumber() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("13800000000", browse.getBrowseByKey(8L, "detail").getPhoneNumber());
        // One row in all, after two saves of key 8 and an update, with the untitled key 7 dropped.
        assertEquals(1, browse.getBrowseCount());
    }

    @Test
    public void miniProWhiteTaskAsksForTheFullAllowList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PublicService.sendMiniProWhite(app);
        runStartedTask(app);
        Intent request = null;
        // Polls up to 200 times at 25 ms each, because the request is started from the service's
        // worker thread.
        for (int i = 0; i < 200 && request == null; i++) { // the task runs on the service's worker
            Thread.sleep(25);
            request = shadowOf(app).getNextStartedService();
        }
        assertEquals(WhiteRequestService.class.getName(), request.getComponent().getClassName());
        // The default of 1 makes a missing extra fail, so 0 must actually be sent.
        assertEquals(0, request.getIntExtra("action_type", 1)); // full list
    }

    @Test
    public void aPageWithAnEmptySourceTypeSavedTwiceIsOneRowUpdated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        BrowseRecordDao browse = DatabaseClient.getInstance().getBrowseDao();

        for (String title : new String[]{"一居室", "一居室出租"}) {
            // Parsed from web JSON with an empty sourcetype, so the row is looked up under key 9
            // with "" as its source type.
            BrowseBean page = new BrowseParser().parseWebjson(new JSONObject("{\"key\":9,\"sourcetype\":\"\",\"title\":\"" + title + "\"}"));
            PublicService.saveBrowse(app, page);
            runStartedTask(app);
            long deadline = System.currentTimeMillis() + 5000;
            // Waits until the row carries this title before the next save, so the second save
            // meets an existing row.
            while ((browse.getBrowseByKey(9L, "") == null || !title.equals(browse.getBrowseByKey(9L, "").getTitle()))
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        }
        assertEquals("一居室出租", browse.getBrowseByKey(9L, "").getTitle());
        // Two saves of key 9 leave one row, holding the second title.
        assertEquals(1, browse.getBrowseCount());
    }

    /**
     * The source type is "detail" because that is the type the lookups in this class use.
     */
    private static BrowseBean bean(long key, String title) {
        BrowseBean bean = new BrowseBean();
        bean.setKey(key);
        bean.setTitle(title);
        bean.setSourceType("detail");
        return bean;
    }

    /** The service start PublicService asked for, run as Android runs it: one running service takes each start. */
    private void runStartedTask(Application app) {
        // Taking the recorded start removes it, so each call handles the next start in order.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatchIntentService.class.getName(), started.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(BatchIntentService.class, started).create();
        }
        // withIntent makes this start deliver its own intent rather than the one the service was
        // built with.
        service.withIntent(started).startCommand(0, ++starts);
    }

    /**
     * Returns silently on timeout; the assertions that follow report the failure.
     */
    private static void waitFor(BrowseRecordDao browse, long key) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (browse.getBrowseByKey(key, "detail") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }
}
