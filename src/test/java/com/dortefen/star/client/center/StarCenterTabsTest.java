/*
 * Drives the app's main screen under Robolectric against a local AppServer, one fresh server per
 * test. startApp points the app's host setting at that server and runs the start tasks by hand;
 * openOn then follows the main route to StarCenterActivity on a chosen tab, and each test checks
 * the shown views, the next started activity and the server's request log. Because the
 * Choreographer is paused, nothing on the main thread moves unless settle(), tap(), drag() or a
 * test's own idle loop advances the main looper. Sign-in state is app-wide, so every test that
 * signs in logs out in its finally block.
 */
package com.dortefen.star.client.center;

import static com.dortefen.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.ApplicationHolder;
import com.dortefen.Screens;
import com.dortefen.ServerUrls;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.star.client.R;
import com.dortefen.star.client.center.personal.settings.AboutActivity;
import com.dortefen.star.client.center.widget.StarFragmentPagerAdapter;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.map.location.LocationActivity;
import com.dortefen.star.client.map.location.LocationSelectTest;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.GDMapTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.PreferenceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * Jobs 11, 23-25: the main screen opened on a tab by its route; the recommend and income tabs are web pages of the
 * host setting, the "mine" tab shows its rows from the server (and, offline, the ones it kept), and a row's tap opens
 * its page; signed in, it shows the user's name and keeps them signed in; the home feed is pulled to refresh and up to load its next page. Jobs 12, 15, 19, 20: the home tab's town
 * is where the device is; a feed tab's tap shows its cards; a card's share button opens its share; a task card's done
 * task gives its coins; a guest's feed offers the login card, a signed-in user's none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class StarCenterTabsTest {
    /**
     * Started on port 0, so it takes any free port. Its base URL becomes the app's custom host,
     * and it is stopped after each test.
     */
    private AppServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        Screens.dismissDialogs();
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // Written before the start tasks below run. The app's requests then go to this test's
        // server, which is why the assertions can match URLs against server.baseUrl() and read
        // server.requestLog().
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        // a device has a native library folder (Fresco's SoLoader reads it): here the build's native stand-ins
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // The start tasks are called directly, in this order, and the network delegate is set
        // between them. Everything here has to be in place before openOn, whose route jump and
        // requests rely on it.
        new AppCommonInfoTask().call();
        new InitRxDataManagerStorageTask().call();
        new ImagesTask().call();
        new InitServerEnvTask().call();
        NetClientHolder.setDelegate(new RetrofitProvider());
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        // Frame callbacks now run only when the main looper's clock is advanced. Animations, such
        // as the rising coins in the task-card test, therefore move in step with the test's own
        // idle calls.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs 30 rounds, each giving 100 ms of looper time and then 25 ms of real sleep: 3 s of
     * looper time and about 0.75 s of wall time in all. The sleeps let server and network threads
     * post their answers, which the next round's idle then runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** The main screen as its route opens it on a tab. */
    private ActivityController<StarCenterActivity> openOn(String tab) throws InterruptedException {
        // The route's params are JSON holding the tab key, URL-encoded; for "home" the query
        // becomes params=%7B%22tab%22%3A%22home%22%7D. The jump's return value only shows that the
        // route was handled. The screen it asked for is read from the application's
        // started-activity queue below.
        assertTrue(TransferHandler.jump(app, "wbstar://jump/star/main?params=" + Uri.encode("{\"tab\":\"" + tab + "\"}")));
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StarCenterActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible. The settle() after
        // it lets the tab's first requests answer.
        ActivityController<StarCenterActivity> main = Robolectric.buildActivity(StarCenterActivity.class, intent).setup();
        settle();
        return main;
    }

    /**
     * Depth-first, in child order, returning the first WebView that is shown. As soon as a view is
     * not shown, the search stops going down that branch, so a page laid out but hidden is not
     * returned.
     */
    private static WebView shownWebView(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = shownWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recommendAndIncomeTabsShowTheirWebPages() throws Exception {
        StarCenterActivity main = openOn("recommend").get();
        WebView recommend = shownWebView(main.getWindow().getDecorView());
        assertNotNull(recommend);
        // The loaded URL doubles as the assertion message, so a failure prints where the page
        // actually went.
        assertTrue(shadowOf(recommend).getLastLoadedUrl(), shadowOf(recommend).getLastLoadedUrl().startsWith(server.baseUrl() + "web/optimizationTab"));

        // Switches to the income tab by its key. The settle() afterwards gives the new tab's
        // WebView time to load before it is looked up again.
        main.getTabLayoutManager().switchByKey("money");
        settle();
        WebView income = shownWebView(main.getWindow().getDecorView());
        assertTrue(shadowOf(income).getLastLoadedUrl(), shadowOf(income).getLastLoadedUrl().startsWith(server.baseUrl() + "web/incomeTab"));
    }

    @Test
    public void mineTabShowsItsRowsAndOpensTheirPages() throws Exception {
        StarCenterActivity main = openOn("person").get();
        View root = main.getWindow().getDecorView();
        // The request log is the failure message, so a missing row shows what the app did ask the
        // server for.
        assertNotNull(server.requestLog().toString(), shown(root, "我的钱包"));
        assertNotNull(shown(root, "常见问题"));
        View about = shown(root, "关于我们");
        assertNotNull(about);
        // The matched text view need not own the click. The loop climbs parents until it reaches
        // the row's clickable container.
        while (!about.hasOnClickListeners()) {
            about = (View) about.getParent();
        }
        about.performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        // offline, the mine tab shows the rows it kept
        server.stop();
        View kept = openOn("person").get().getWindow().getDecorView();
        assertNotNull(shown(kept, "我的钱包"));
    }

    @Test
    public void mineTabShowsTheSignedInUserAndKeepsThemSignedIn() throws Exception {
        // seen as a guest first, then signed in elsewhere (the login SDK, as the password page does)
        assertNotNull(shown(openOn("person").get().getWindow().getDecorView(), "点击登录"));
        signInTester();
        try {
            View root = openOn("person").get().getWindow().getDecorView();
            assertNotNull(server.requestLog().toString(), shown(root, "测试用户"));
            assertNotNull(shown(root, "用户名: tester"));
            assertTrue(LoginClient.isLogin());
            // Besides showing the user, the tab must not have sent a logout to the server while it
            // loaded as a guest and then saw the login.
            assertTrue(server.requestLog().toString(), server.requestLog().stream().noneMatch(r -> r.contains("/passport/logout")));
        } finally {
            LoginClient.logoutAccount(); // the app-wide login state outlives the test
            settle();
        }
    }

    @Test
    public void mineTabKeepsAUserSignedInWhoseGuestAnswerCameLate() throws Exception {
        // the tab shows its kept guest answer, and the fresh one is on its way while the user leaves for the login page
        openOn("person");
        // The first openOn above lets the tab keep a guest answer. Holding this path makes the
        // second open show that kept answer while its fresh request waits on the returned latch.
        java.util.concurrent.CountDownLatch guestAnswer = server.hold("/userCenter/personalcenter");
        ActivityController<StarCenterActivity> main = openOn("person");
        tap(shown(main.get().getWindow().getDecorView(), "点击登录"));
        // The login prompt leads through JumpMiddleActivity rather than straight to a login
        // screen.
        assertEquals(JumpMiddleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The order matters: the screen stops as if the user left for login, the held guest answer
        // is released and handled while stopped, and only then does the user sign in. The late
        // guest answer must not undo the sign-in once the screen comes back.
        main.pause().stop();
        guestAnswer.countDown();
        settle();
        signInTester();
        try {
            main.restart().resume();
            settle();
            assertNotNull(server.requestLog().toString(), shown(main.get().getWindow().getDecorView(), "测试用户"));
            assertTrue(server.requestLog().toString(), server.requestLog().stream().noneMatch(r -> r.contains("/passport/logout")));
        } finally {
            LoginClient.logoutAccount(); // the app-wide login state outlives the test
            settle();
        }
    }

    @Test
    public void feedLoginCardShowsToAGuestAndOpensTheLogin() throws Exception {
        StarCenterActivity main = openOn("home").get();
        // Pop-ups are closed first so the card underneath can be found and tapped.
        closePopUp();
        TextView title = (TextView) shown(main.getWindow().getDecorView(), "登录后查看更多小镇新鲜事");
        assertNotNull(server.requestLog().toString(), title);
        // The card's usable area from Screens.usable must be at least as wide as the measured
        // title text, so the title is not clipped.
        assertTrue(Screens.usable(title).width() >= title.getPaint().measureText(title.getText().toString()));
        tap(title);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(JumpMiddleActivity.class.getName(), login.getComponent().getClassName());

        signInTester();
        try {
            View root = openOn("home").get().getWindow().getDecorView();
            // Once signed in, the same home feed shows a regular card where the guest's login card
            // was, and the login card is gone.
            assertNotNull(shown(root, "宋庄招聘启事第1期"));
            assertNull(shown(root, "登录后查看更多小镇新鲜事"));
        } finally {
            LoginClient.logoutAccount(); // the app-wide login state outlives the test
            settle();
        }
    }

    /** Signs the stand-in's held account in through the login SDK, as the app's start sets it up. */
    private void signInTester() throws Exception {
        // Sets up the login SDK the way the start does; the settle() lets it finish before the
        // password request. The request is then answered during the second settle(), so the caller
        // finds the user signed in.
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        settle();
        LoginClient.requestLoginWithAccountPassword(app, "tester", "tester123");
        settle();
    }

    /** The device's position fix, and the start's location task that reads it. */
    private void locateDeviceAt(double latitude, double longitude) throws Exception {
        // Permissions, provider and location are all set before GDMapTask runs, so the task finds
        // a current GPS location stamped with the present time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        new GDMapTask().call();
        settle();
    }

    /** Closes the home pop-ups (the stand-in's newcomer pop-up, once a main screen) that came up. */
    private static void closePopUp() throws InterruptedException {
        // Passes repeat until one closes nothing, since closing a dialog and settling can bring up
        // another. Each pass works on a copy of the shown-dialog list, which may change during
        // settle(). Dialogs without a buttonClose view, or no longer showing, are left alone.
        for (boolean closed = true; closed; ) {
            closed = false;
            for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
                View close = dialog.findViewById(R.id.buttonClose);
                if (close != null && dialog.isShowing()) {
                    close.performClick();
                    settle();
                    closed = true;
                }
            }
        }
    }

    @Test
    public void homeTownIsWhereTheDeviceIs() throws Exception {
        // Given this location, the home tab's town label must show the town that the test expects
        // at these coordinates.
        locateDeviceAt(39.92, 116.76);
        View root = openOn("home").get().getWindow().getDecorView();
        assertEquals("通州区潞城镇", ((TextView) root.findViewById(R.id.star_town_selected)).getText().toString());
    }

    @Test
    public void homeInAnotherTownOffersTheDevicesTown() throws Exception {
        locateDeviceAt(39.92, 116.76);
        StarCenterActivity main = openOn("home").get();
        closePopUp();
        // the user picks a town of another district on the town page
        assertTrue(pickYanjiao(main).isFinishing());

        // the next time the main screen opens it offers the town the device is in
        View root = openOn("home").get().getWindow().getDecorView();
        assertEquals("三河市燕郊镇", ((TextView) root.findViewById(R.id.star_town_selected)).getText().toString());
        closePopUp();
        // The newest dialog is the offer to switch to the device's town. The 280 px minimum width
        // and the full view dump as failure message catch a window too narrow for its text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("the window holds its words: " + Screens.dump(dialog), dialog.getWidth() >= 280);
        assertNotNull(Screens.dump(dialog), shown(dialog, "定位到您在以下小镇，是否切换过去？"));
        assertNotNull(shown(dialog, "通州区潞城镇"));
        Screens.usable(shown(dialog, "取消"));
        TextView confirm = (TextView) shown(dialog, "确定");
        assertTrue(Screens.usable(confirm).width() >= confirm.getPaint().measureText("确定"));
        confirm.performClick();
        settle();
        // Confirming updates the town label in the already open root; no new screen is opened.
        assertEquals("通州区潞城镇", ((TextView) root.findViewById(R.id.star_town_selected)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeReloadedAfterATownPickShowsTheNewFeedTabs() throws Exception {
        StarCenterActivity main = openOn("home").get();
        closePopUp();
        // the server's home now holds the recommend tab alone
        java.lang.reflect.Field home = AppServer.class.getDeclaredField("home");
        home.setAccessible(true);
        java.lang.reflect.Field tabs = home.getType().getDeclaredField("tabs");
        tabs.setAccessible(true);
        ((java.util.Map<String, String>) tabs.get(home.get(server))).remove("nearby");
        // the user picks a town on the town page and comes back: the home reloads
        Activity town = pickYanjiao(main);
        // Hands the town page's result back to the main screen as a returning
        // startActivityForResult would. The original request is matched by the town page's
        // starting intent.
        shadowOf(main).receiveResult(town.getIntent(), shadowOf(town).getResultCode(), shadowOf(town).getResultIntent());
        settle();
        View root = main.getWindow().getDecorView();
        assertNull(shown(root, "附近"));
        // The pager's adapter must be rebuilt from the new answer, leaving exactly one page, not
        // the two from the first load.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** Opens the town page from the home's town and picks 三河市燕郊镇 on it; answers the town page. */
    private static Activity pickYanjiao(StarCenterActivity main) throws InterruptedException {
        // Tapping the town label starts LocationActivity. It is built from that started intent,
        // and each level is then tapped from the country down to the town, in order.
        tap(main.findViewById(R.id.star_town_selected));
        Activity town = Robolectric.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        for (String level : new String[]{"全国", "河北省", "廊坊市", "三河市", "燕郊镇"}) {
            LocationSelectTest.tap(town, level);
        }
        return town;
    }

    @Test
    public void feedTabTapShowsItsCards() throws Exception {
        View root = openOn("home").get().getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        // The pager starts on its first feed tab. Tapping the tab's label moves it to index 1, and
        // that page's fragment view must hold a nearby card.
        assertEquals(0, pager.getCurrentItem());
        tap(shown(root, "附近"));
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(shown(((StarFragmentPagerAdapter<?>) pager.getAdapter()).getItem(1).requireView(), "宋庄便民信息第1条"));
    }

    @Test
    public void shareCardButtonOpensTheShareOfItsInfo() throws Exception {
        View root = openOn("home").get().getWindow().getDecorView();
        tap(shown(root, "分享赚钱"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertNotNull(server.requestLog().toString(), share);
        assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());
        // Besides opening the share screen, the tap must have asked the server for the share data
        // of the card's info id.
        assertTrue(server.requestLog().contains("GET /index/feed/shareto?infoid=1000"));
    }

    @Test
    public void taskCardGivesTheCoinsOfADoneTask() throws Exception {
        signInTester();
        try {
            View root = openOn("home").get().getWindow().getDecorView();
            closePopUp();
            View task = shown(root, "分享一条信息");
            while (!task.hasOnClickListeners()) {
                task = (View) task.getParent();
            }
            task.performClick();
            View coins = null;
            // Polls in 20 ms steps of looper time, plus real sleeps for the server's answer, for
            // up to 100 steps, until the coin text appears partway through its rise.
            for (int i = 0; i < 100 && coins == null; i++) { // the coins rise over the screen for 2 s
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
                coins = shown(root, "+10金币");
            }
            assertNotNull(server.requestLog().toString(), coins);
            // Six more 100 ms steps, 600 ms of looper time, bring the coins to full size. Their
            // usable width must then equal their own width, so no part is cut off.
            for (int i = 0; i < 6; i++) { // grown to full size, on its way up
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("the coins show whole", coins.getWidth(), Screens.usable(coins).width());
            settle();
            // After the animation and the server's answer, the card shows the claimed coins and
            // the rising text has been removed.
            assertNotNull(server.requestLog().toString(), shown(root, "已领10金币"));
            assertNull("the coins are gone", shown(root, "+10金币"));
        } finally {
            LoginClient.logoutAccount(); // the app-wide login state outlives the test
            settle();
        }
    }

    /**
     * Clicks the nearest ancestor, or the view itself, that has a click listener, then settles so
     * any screen it starts or request it sends has been handled.
     */
    private static void tap(View v) throws InterruptedException {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /**
     * Resolves a view id from its resource name at runtime. getIdentifier gives 0 when the name is
     * unknown.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** A finger's drag over the view, between two heights given as parts of its height, as a pull does. */
    private static void drag(View v, float from, float to) throws InterruptedException {
        // Sends a down at the from height, ten moves 16 ms apart and an up 200 ms after the down,
        // all at the view's horizontal centre. For a 1000 px view going from 0.3 to 0.9: down at y
        // 300, moves at 360, 420, … 900, up at 900.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float fromY = v.getHeight() * from;
        float toY = v.getHeight() * to;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    @Test
    public void homeFeedIsPulledToRefreshThenLoadsItsNextPage() throws Exception {
        StarCenterActivity main = openOn("home").get();
        SmartRefreshLayout refresh = main.findViewById(id("refreshLayout"));
        RecyclerView feed = (RecyclerView) shownView(main.getWindow().getDecorView(), id("feed_recycler_view"));
        // A guest's first page is six rows: the login card and five cards.
        assertEquals(6, feed.getAdapter().getItemCount()); // a guest's first page: the login card and five cards
        View footer = main.findViewById(id("recycler_view_footer"));

        // Dragging down from 30% to 90% of the layout's height pulls it to refresh. The toast
        // reports six new items, and the list still holds six rows afterwards.
        drag(refresh, 0.3f, 0.9f);
        TextView toast = main.findViewById(id("update_recommand_toast"));
        assertEquals("为您更新6条内容", toast.getText().toString());
        assertEquals(6, feed.getAdapter().getItemCount());
        // A false result means no part of the footer is on screen.
        assertFalse("the load-more footer stays out of sight", footer.getGlobalVisibleRect(new Rect()));
        // what the list is told of the rows that come after the first page
        java.util.List<String> told = new java.util.ArrayList<>();
        // Records only inserted and changed ranges, as "inserted start +count" or "changed start
        // +count", so later asserts see exactly how the list was told of new rows.
        feed.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + " +" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + " +" + count);
            }
        });

        // Scrolling far past the end lands on the last row. The upward drag from 90% to 30% then
        // pulls for the next page, which must request pageNum=2 and add five rows at position 6,
        // giving 11.
        feed.scrollBy(0, 100_000);
        settle();
        drag(refresh, 0.9f, 0.3f);
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(r -> r.contains("pageNum=2")));
        assertEquals(11, feed.getAdapter().getItemCount());
        assertEquals(java.util.List.of("inserted 6 +5"), told);
        assertFalse("\"加载中...\" goes once the page is in", footer.getGlobalVisibleRect(new Rect()));

        // pages 3 and 4 (empty): the feed ends in its no-more row
        for (int page = 3; page <= 4; page++) {
            feed.scrollBy(0, 100_000);
            settle();
            drag(refresh, 0.9f, 0.3f);
        }
        // A last scroll brings the end of the list, with its no-more row, into view.
        feed.scrollBy(0, 100_000);
        settle();
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(r -> r.contains("pageNum=4")));
        Screens.usable(shown(main.getWindow().getDecorView(), "没有更多内容了"));
        assertEquals(java.util.List.of("inserted 6 +5", "inserted 11 +3", "inserted 14 +1", "inserted 15 +0"), told);
        assertFalse(footer.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void mineTabSignedOutShowsTheLoginBarOnce() throws Exception {
        // Signed out, each login text must appear exactly once among the shown texts. No shown
        // text may be a bare lowercase key such as "login_hint", which the regex [a-z_]+ would
        // match.
        View root = openOn("person").get().getWindow().getDecorView();
        assertNotNull(shown(root, "点击登录"));
        assertNotNull(shown(root, "登录后查看收益"));
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(root, texts);
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "点击登录"));
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "登录后查看收益"));
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.matches("[a-z_]+")));
    }

    /**
     * Pre-order walk that adds the text of every shown TextView, subclasses such as Button
     * included. The walk does not descend into a view that is not shown.
     */
    private static void collectTexts(View v, java.util.List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /**
     * Depth-first search for the first shown view with the given id; the starting view itself can
     * match. A hidden branch is skipped, so a copy of the same id inside a hidden page is not
     * returned.
     */
    private static View shownView(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownView(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
