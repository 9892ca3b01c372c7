/*
 * Exercises the search screen that a list page's init_search starts, against a local AppServer
 * that answers searches, suggestions and the result list. Each test gets its intent from
 * initSearch, builds SearchActivity from it and works the dialog the activity shows, because the
 * input, the history and the suggestions all live in that panel. The search helper types and
 * searches a word, and open builds another screen from the same intent, so a later screen of the
 * category sees earlier searches. Waits go through await, which both sleeps and advances the main
 * looper's clock, because loads finish off the main thread.
 */
package com.dortefen.activity.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.hybird.HybridPageTest;
import com.dortefen.hybird.TownHybirdWebActivity;
import com.dortefen.model.SearchWordBean;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * Jobs G11-G14: a hybrid page's init_search opens the search screen; a typed word is searched, kept in the history;
 * off Wi-Fi the list's suggestions from the app's data database prompt it, on Wi-Fi the server's (infotiplist). The panel is
 * checked as its user sees it: the search bar's input and buttons with their words, the history or the word that there is
 * none, under them the dimmed rest of the screen that closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class SearchActivityTest {

    /**
     * Each test gets a fresh server, started in start and stopped in stop; its request log is how
     * searches are checked.
     */
    private AppServer server;
    /**
     * The test's application is kept so tests can read its strings and the activities started from
     * it.
     */
    private Application app;

    @Before
    public void start() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The saved host type and custom address are what the request-log checks rely on, and both
        // are saved before InitServerEnvTask runs.
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // Robolectric gives each test a new application, so these launch tasks run again before
        // every test, ahead of any page or screen.
        new AppCommonInfoTask().call();
        new InitServerEnvTask().call();
        new InitRxDataManagerStorageTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
    }

    @After
    public void stop() {
        // The server is stopped after each test.
        server.stop();
    }

    @Test
    public void initSearchOpensTheScreenThatSearchesAndRemembersTheWord() throws Exception {
        Intent intent = initSearch();

        // no history yet: the search bar, the word that there is none, the dimmed rest; nothing loads, no voice panel
        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The search UI is a dialog the activity shows, so it is reached as the latest dialog and
        // not through the activity's views.
        Dialog panel = ShadowDialog.getLatestDialog();
        // 100 ms of looper time lets the panel lay out, so the isShown checks below see its
        // settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = panel.getWindow().getDecorView();
        // Elements are looked up by the words they show and then checked with Screens.usable.
        Screens.usable(panel.findViewById(R.id.search_input));
        Screens.usable(Screens.shown(root, app.getString(R.string.search_voice)));
        Screens.usable(Screens.shown(root, app.getString(R.string.search_cancel_button)));
        Screens.usable(Screens.shown(root, app.getString(R.string.search_history_empty)));
        Screens.usable(panel.findViewById(R.id.common_search_dialog_root));
        // With no history and no typed word, neither the suggestions' loading view nor the voice
        // panel is shown.
        assertFalse(panel.findViewById(R.id.searcher_prompt_list_loading).isShown());
        assertFalse(panel.findViewById(R.id.voice_input_view).isShown());

        // blanks only: a toast, the input is cleared
        TextView input = panel.findViewById(R.id.search_input);
        // Setting the text alone raises the toast, with no tap, so the input reacts to each
        // change.
        input.setText("  ");
        assertEquals(app.getString(R.string.search_keyword_invalid), ShadowToast.getTextOfLatestToast());

        input.setText("整租");
        panel.findViewById(R.id.search_button).performClick();
        await(searching::isFinishing); // the screen closes once the search is handed on
        // findFirst().get() throws if no search request reached the server.
        String asked = server.requestLog().stream().filter(r -> r.startsWith("GET /search?")).findFirst().get();
        // cateids and listName carry the cate_id and list_name that init_search sent.
        assertTrue(asked, asked.contains("cateids=8") && asked.contains("listName=zufang"));

        // the next search screen of the category lists the word, over the button that clears the history
        ListView history = open(intent).findViewById(R.id.searcher_list);
        await(() -> history.getChildCount() == 2);
        assertEquals("整租", ((SearchWordBean) history.getAdapter().getItem(0)).getTitle());
        Screens.usable(Screens.shown(history.getChildAt(0), "整租"));
        Screens.usable(Screens.shown(history.getChildAt(1), app.getString(R.string.search_clear_history)));
    }

    @Test
    public void offWifiTheTypedWordPromptsTheListsSuggestionsAndATappedOneIsSearched() throws Exception {
        // This test sets no network, unlike the Wi-Fi test below.
        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, initSearch()).setup().get();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((TextView) panel.findViewById(R.id.search_input)).setText("整");
        ListView prompts = panel.findViewById(R.id.searcher_prompt_list);
        // The adapter check comes first, since the adapter may not be set yet; typing 整 is
        // expected to give two suggestions.
        await(() -> prompts.getAdapter() != null && prompts.getAdapter().getCount() == 2);
        // getView builds row 1 afresh, and that same row is passed to performItemClick with
        // position 1 and id 1.
        View row = prompts.getAdapter().getView(1, null, prompts);
        assertEquals("整租一居室", ((TextView) row.findViewById(R.id.searchprompt_name)).getText().toString());
        prompts.performItemClick(row, 1, 1);
        await(searching::isFinishing);
        // The server receives the tapped suggestion, URL-encoded, as the key.
        assertTrue(server.requestLog().stream().anyMatch(r -> r.startsWith("GET /search?") && r.contains("key=" + Uri.encode("整租一居室"))));
    }

    @Test
    public void onWifiTheTypedWordPromptsTheServersSuggestionsWithTheirCounts() throws Exception {
        // Makes the active network a connected Wi-Fi one, so the suggestions come from the server
        // together with their counts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(SearchActivity.class, initSearch()).setup();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((TextView) panel.findViewById(R.id.search_input)).setText("整租");
        ListView prompts = panel.findViewById(R.id.searcher_prompt_list);
        await(() -> prompts.getAdapter() != null);
        View row = prompts.getAdapter().getView(0, null, prompts);
        assertEquals("整租 一室一厅 近地铁", ((TextView) row.findViewById(R.id.searchprompt_name)).getText().toString());
        // The count column shows the server's count for that suggestion.
        assertEquals("1条", ((TextView) row.findViewById(R.id.searchprompt_count)).getText().toString());
    }

    @Test
    public void theScreenClosesWithItsPanelWhenNothingIsSearched() throws Exception {
        Intent intent = initSearch();
        int[] closers = {R.id.search_button, R.id.common_search_dialog_root, 0}; // 取消, the dimmed area, back
        // Each closer gets a fresh screen built from the same intent; 0 is not a view id here and
        // stands for the back press.
        for (int closer : closers) {
            SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            Dialog panel = ShadowDialog.getLatestDialog();
            if (closer == 0) {
                panel.onBackPressed();
            } else {
                panel.findViewById(closer).performClick();
            }
            // Idling runs whatever the dismissal posted before the panel and the screen are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(panel.isShowing());
            assertTrue(searching.isFinishing());
        }
    }

    @Test
    public void aTapOnTheClearHistoryRowBesideItsButtonLeavesThePanelAndTheHistory() throws Exception {
        Intent intent = initSearch();
        // One search comes first, so the next screen has a history of one word followed by the
        // clear row.
        search(intent, "整租");
        Dialog panel = open(intent);
        ListView history = panel.findViewById(R.id.searcher_list);
        await(() -> history.getChildCount() == 2);
        // The click goes to position 1 through the list itself, not through the button inside that
        // row.
        history.performItemClick(history.getChildAt(1), 1, history.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The panel stays open and the word stays in the history.
        assertTrue(panel.isShowing());
        assertEquals("整租", ((SearchWordBean) history.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void aSearchWithHitsOpensThePageListingThemAndOneWithoutClosesQuietly() throws Exception {
        Intent intent = initSearch();
        SearchActivity searching = search(intent, "地铁");
        Intent[] next = new Intent[1];
        // next is a one-element array so the lambda can keep the intent it finds.
        // getNextStartedActivity removes what it returns, so once an intent is found the || stops
        // asking again.
        await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null); // the router's interceptors run on a thread
        assertTrue(searching.isFinishing());
        Activity page = Robolectric.buildActivity(TownHybirdWebActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 租房 is the cate that initSearch's init_search sent, shown on the opened page.
        Screens.usable(Screens.shown(page.getWindow().getDecorView(), "租房"));
        String url = shadowOf(HybridPageTest.webView(page)).getLastLoadedUrl();
        // The page loads the server's result list for the word.
        assertTrue(url, url.startsWith(server.baseUrl() + "search/list?"));
        String listed;
        try (InputStream in = new URL(url).openStream()) { // what the page's web view loads and shows
            listed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(listed, listed.contains("<li>整租 一室一厅 近地铁</li>"));

        // 别墅 is a word with no hits: after a second of looper time no activity has been started.
        search(intent, "别墅");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The search screen with key typed and searched; returns once it has closed. */
    private static SearchActivity search(Intent intent, String key) throws InterruptedException {
        // Builds the screen straight from the intent, so this start is not queued among the
        // application's started activities.
        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((TextView) panel.findViewById(R.id.search_input)).setText(key);
        panel.findViewById(R.id.search_button).performClick();
        await(searching::isFinishing);
        return searching;
    }

    /** A list page's init_search, as the page sends it; the intent it starts. */
    private Intent initSearch() throws Exception {
        // init_search is sent with cate_id 8, list_name zufang and cate 租房, and the other tests'
        // assertions check against these values.
        TownHybirdWebActivity page = HybridPageTest.open("https://m.portal.example/list.html");
        HybridPageTest.send(HybridPageTest.webView(page), "init_search",
                "{\"cate_id\":\"8\",\"list_name\":\"zufang\",\"cate\":\"租房\"}");
        // The intent is taken from the application's started-activity queue and checked to be the
        // search screen before it is returned.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds another screen from intent and returns only its panel, idling first so the panel's
     * history can be read.
     */
    private static Dialog open(Intent intent) {
        Robolectric.buildActivity(SearchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Tries up to 250 times, each round sleeping 20 ms and advancing the looper by 20 ms, about 5
     * s in all. The final assertion fails the test if done never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) { // loads run off the main thread; the screen lays out as the clock runs
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
