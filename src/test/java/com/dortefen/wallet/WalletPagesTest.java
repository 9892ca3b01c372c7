/*
 * Opens wallet pages through app links that TransferHandler handles, runs them against a local
 * server, and checks the requests each page sends and what it shows. Setup saves the server as the
 * custom host and runs the server-environment, storage and router launch tasks. open(link) jumps
 * to a link, settles, and passes the started intent to open(intent), which checks the page class
 * and builds the activity; tests also call open(intent) directly for pages that a tap starts. The
 * qualifiers fix the screen at 360 by 720 dp, the size in which the row-height checks are
 * measured.
 */
package com.dortefen.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.star.client.R;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.wallet.activity.IncomeDetailActivity;
import com.dortefen.wallet.activity.IncomeListActivity;
import com.dortefen.wallet.activity.WalletQAActivity;

import java.time.Duration;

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
 * The wallet pages as the app's links open them: the income list pages through the records,
 * a row opens its detail, the Q&A page lists the default "qa" articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class WalletPagesTest {
    /**
     * A new server for each test, started in startApp and stopped in stopServer.
     */
    private AppServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Saved before InitServerEnvTask so the environment it builds can point at this server.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new InitRxDataManagerStorageTask().call();
        new InitWBRouterTask().call();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void incomeListPagesAndOpensTheDetailOfARow() throws Exception {
        // The first page request must ask for 20 records on page 1.
        Activity list = open("wbutown://jump/town/incomeList", IncomeListActivity.class);
        RecyclerView rows = list.findViewById(R.id.my_income_list_rv);
        assertTrue(server.requestLog().toString(),
                server.requestLog().contains("GET /web/user/historyList?pageSize=20&pageNum=1"));
        int firstPage = rows.getAdapter().getItemCount();
        // 20 records, plus one more item when the adapter adds a loading-more row, so either 20 or
        // 21.
        assertTrue("20 rows and the loading-more row: " + firstPage, firstPage >= 20 && firstPage <= 21);

        // Scrolling to the last item reaches the end of the list and asks for page 2. After that,
        // at least 40 items (two pages of 20) are listed.
        rows.smoothScrollToPosition(firstPage - 1);
        settle();
        assertTrue(server.requestLog().toString(),
                server.requestLog().contains("GET /web/user/historyList?pageSize=20&pageNum=2"));
        assertTrue(rows.getAdapter().getItemCount() >= 40);

        // the newest record: a sign-in reward of 0.10
        rows.scrollToPosition(0);
        settle();
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row, so row 0 must
        // be on screen again after the scroll and settle.
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("签到奖励", ((TextView) first.findViewById(R.id.type)).getText().toString());
        // Tapping the row starts the detail page. Its intent is taken from the application's
        // shadow, and the page's request asks for the row's detailId, d1000.
        first.performClick();
        settle();
        Activity detail = open(shadowOf(app).getNextStartedActivity(), IncomeDetailActivity.class);
        assertTrue(server.requestLog().toString(), server.requestLog().contains("GET /web/user/historyDetail?detailId=d1000"));
        assertEquals("+0.10", ((TextView) detail.findViewById(R.id.cash_tv)).getText().toString());
        RecyclerView lines = detail.findViewById(R.id.detail_list_rv);
        // The detail list has three lines, each checked for a title and a value.
        assertEquals(3, lines.getAdapter().getItemCount());
        assertRowsShowTheirTexts(lines, R.id.title, R.id.value);
    }

    /** Each row of the list is on screen, as high as its words, with both of its texts shown and uncovered. */
    private static void assertRowsShowTheirTexts(RecyclerView list, int first, int second) {
        int count = list.getAdapter().getItemCount();
        // Every row must be a child at once, so the whole list fits without scrolling.
        assertEquals("all rows laid out", count, list.getChildCount());
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // Each row must be shorter than the list height divided evenly among the rows. For
            // example, a 3-row list 600 px high allows each row under 200 px.
            assertTrue("row " + i + " is " + row.getHeight() + " high", row.getHeight() < list.getHeight() / count);
            for (int id : new int[]{first, second}) {
                TextView text = row.findViewById(id);
                assertTrue(text.getText().length() > 0);
                Screens.usable(text);
            }
        }
    }

    @Test
    public void unknownRecordShowsNoAmount() throws Exception {
        // The params query is URL-encoded JSON giving detailId "nope". The page sends that id in
        // its request and, for this unknown id, leaves the amount empty.
        Activity detail = open("wbutown://jump/town/incomeDetail?params=%7B%22detailId%22%3A%22nope%22%7D",
                IncomeDetailActivity.class);
        assertTrue(server.requestLog().toString(), server.requestLog().contains("GET /web/user/historyDetail?detailId=nope"));
        assertEquals("", ((TextView) detail.findViewById(R.id.cash_tv)).getText().toString());
    }

    @Test
    public void detailLinkWithoutParamsOpensWithoutARequest() throws Exception {
        // Without params the page sends no detail request at all, and the amount stays empty.
        Activity detail = open("wbutown://jump/town/incomeDetail", IncomeDetailActivity.class);
        assertFalse(server.requestLog().toString(), server.requestLog().contains("historyDetail"));
        assertEquals("", ((TextView) detail.findViewById(R.id.cash_tv)).getText().toString());
    }

    @Test
    public void walletQAListsTheDefaultArticles() throws Exception {
        Activity qa = open("wbutown://jump/town/walletQA", WalletQAActivity.class);
        // The Q&A page asks for articles of type qa and lists three, each with its question and
        // answer shown.
        assertTrue(server.requestLog().toString(), server.requestLog().contains("GET /web/article/list?type=qa"));
        RecyclerView items = qa.findViewById(R.id.qr_recycler);
        assertEquals(3, items.getAdapter().getItemCount());
        assertRowsShowTheirTexts(items, R.id.question, R.id.anwser);
    }

    private Activity open(String link, Class<? extends Activity> page) throws InterruptedException {
        // jump must return true for the link. The started activity is then read from the
        // application, not from any activity.
        assertTrue(link, TransferHandler.jump(app, link));
        settle();
        return open(shadowOf(app).getNextStartedActivity(), page);
    }

    private Activity open(Intent intent, Class<? extends Activity> page) throws InterruptedException {
        assertNotNull(intent);
        // The intent must name the expected page class before it is built, so a link that opens a
        // different page fails here.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Thirty rounds: 3 s of looper time in about 0.75 s of real sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
