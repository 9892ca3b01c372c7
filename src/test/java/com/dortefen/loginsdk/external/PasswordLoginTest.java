/*
 * Drives the login SDK as the app starts it, and the password login page opened by operate code 1,
 * against a local AppServer. startSdk points the host preferences at the server, runs the three
 * launch tasks in order and registers a callback that records each finished login in results.
 * stopServer logs out only if a test signed in, then stops the server. openLoginPage builds the
 * page from the intent the launch starts, login types and clicks, and settle drains the main
 * looper after each step so the server's answers are in before assertions.
 */
package com.dortefen.loginsdk.external;

import static com.dortefen.Screens.usable;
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.PhoneRegisterFragment;
import com.dortefen.loginsdk.activity.account.PhoneRetrievePasswordActivity;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.UserAccountListActivity;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.AppViewModelUtilsKt;
import com.dortefen.town.login.model.LoginViewModel;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.walle.ext.login.LoginApi;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * Login SDK as the app starts it (InitLoginSDKTask) and the password login reached by operate code 1: the held account signs in against the passport stand-in, and the session, the app-wide login
 * LiveData and LoginApi (component router, login provider) see it; a wrong password and an empty name stay on the
 * page with a toast; the page shows its fields, links, WeChat and the button's word from the passport config. The
 * names tried are remembered for the page's drop-down, the signed-in account is listed on the account page
 *.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class PasswordLoginTest {
    private AppServer server;
    private Application app;
    /**
     * One "isSuccess:userId" entry per call of onLogin58Finished, in call order; a null user is
     * written as "null".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        PreferenceHelper.saveInt(app, ServerUrls.HOST_TYPE, 2);
        PreferenceHelper.saveString(app, ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
        new InitServerEnvTask().call();
        new ComManagerTask().call();
        new InitLoginSDKTask().call();
        settle();
        // Registered once initialization has settled; the tests read results to tell whether, and
        // how often, the SDK reported a finished login.
        LoginClient.register(new SimpleLoginCallback() {
            @Override
            public void onLogin58Finished(boolean isSuccess, String msg, com.dortefen.loginsdk.model.LoginSDKBean user) {
                results.add(isSuccess + ":" + (user == null ? null : user.getUserId()));
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        // Guarded because only some tests sign in; the logout then needs a settle before the
        // server stops.
        if (LoginClient.isLogin()) {
            LoginClient.logoutAccount(app);
            settle();
        }
        server.stop();
    }

    @Test
    public void heldAccountSignsInThroughTheLoginPage() throws Exception {
        // Checked before any login, so the later true values from LoginClient and LoginApi can
        // only come from this test's sign-in.
        assertTrue(LoginSdk.isInitialized());
        assertFalse(LoginClient.isLogin());
        assertFalse(LoginApi.isLogin());
        List<Boolean> appLoginResults = new ArrayList<>();
        // observeForever needs no lifecycle owner, so appLoginResults records every result the
        // app-wide LiveData posts during the test.
        AppViewModelUtilsKt.appViewModelProvider().get(LoginViewModel.class).getLoginResultLiveData()
                .observeForever(appLoginResults::add);
        Activity page = openLoginPage();
        // what the user sees: the login button's word from the passport config, the fields, links and WeChat
        assertEquals("登录", usableText(page, R.id.login_btn));
        assertEquals("注册", usableText(page, R.id.register_btn));
        assertEquals("忘记密码", usableText(page, R.id.forget_pwd));
        assertEquals("手机号快捷登录", usableText(page, R.id.btn_gateway_login));
        assertEquals("显示密码", usableText(page, R.id.show_pwd_box));
        usable(page.findViewById(R.id.login_username_edit));
        usable(page.findViewById(R.id.login_password_edit));
        for (int id : new int[]{R.id.close_view, R.id.btn_wechat}) {
            usable(page.findViewById(id));
            assertNotNull(((ImageView) page.findViewById(id)).getDrawable());
        }
        // The history list starts hidden; only the drop-down shows it.
        assertFalse(page.findViewById(R.id.history_list).isShown());

        // A refused password leaves the page open and shows the server's message as a toast.
        login(page, "tester", "wrong-pass");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        login(page, "tester", "tester123");
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /passport/login/password"));
        assertTrue(page.isFinishing());
        // results holding only this entry shows the wrong-password attempt reported nothing to the
        // registered callback; 10001 is the user id the passport gives tester.
        assertEquals("[true:10001]", results.toString());
        assertTrue(LoginClient.isLogin());
        assertEquals("10001", LoginClient.getUserID());
        assertTrue(UserSession.getInstance().isLogin());
        // A single value: the failed attempt posted nothing, so the observer saw only the
        // successful login.
        assertEquals("[true]", appLoginResults.toString());
        // other modules read it through LoginApi: the component router and the app's provider, key "login"
        assertTrue(LoginApi.isLogin());
        // LoginApi reports the same id as LoginClient and the name that was typed.
        assertEquals("10001", LoginApi.getUserId());
        assertEquals("tester", LoginApi.getUserName());
    }

    @Test
    public void emptyNameIsRefusedBeforeAnyRequest() throws Exception {
        Activity page = openLoginPage();
        login(page, "", "tester123");
        // The toast comes from the SDK's own string resource; the next two checks show no login
        // request and no callback, so the empty name is stopped on the page.
        assertEquals(app.getString(R.string.loginsdk_user_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestLog().toString(), server.requestLog().contains("POST /passport/login/password"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginPageLinksOpenRetrievalAndRegister() throws Exception {
        Activity page = openLoginPage();
        ((EditText) page.findViewById(R.id.login_username_edit)).setText("13800000000");
        page.findViewById(R.id.forget_pwd).performClick();
        // The page is started for a result, so its intent and request code are read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        ShadowActivity.IntentForResult retrieve = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhoneRetrievePasswordActivity.class.getName(), retrieve.intent.getComponent().getClassName());
        assertEquals(304, retrieve.requestCode);
        // The Request travels as a Parcelable extra under LoginRequestUtils.KEY_REQUEST, and its
        // params carry the typed name under Request.KEY_PHONE.
        Request request = retrieve.intent.getParcelableExtra(LoginRequestUtils.KEY_REQUEST);
        assertEquals("13800000000", request.getParams().getString(Request.KEY_PHONE));

        // Register stays in the same activity and swaps the fragment in R.id.container, so the
        // check reads the fragment manager instead of a started intent.
        page.findViewById(R.id.register_btn).performClick();
        settle();
        assertTrue(((UserAccountFragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof PhoneRegisterFragment);
    }

    @Test
    public void twoRememberedNamesShowInTheDropDownAndOneIsPicked() throws Exception {
        Activity page = openLoginPage();
        // Both attempts fail, yet each name is remembered, so the next page's history holds two
        // names.
        login(page, "13800000000", "not-held");
        login(page, "tester", "wrong-pass");
        // A second page is opened so its drop-down reads the names remembered by the first.
        Activity again = openLoginPage();
        CheckBox dropdown = again.findViewById(R.id.view_dropdown);
        assertTrue(dropdown.isShown());
        dropdown.setChecked(true);
        settle();
        ListView history = again.findViewById(R.id.history_list);
        // Two rows for the two names tried, "13800000000" and "tester".
        assertEquals(2, history.getCount());
        // the rows the drop-down shows under the name
        View picked = rowShowing(history, "13800000000");
        assertNotNull(picked);
        // Clicking the row's label fills the name field and hides the list.
        picked.findViewById(R.id.label).performClick();
        settle();
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.login_username_edit)).getText().toString());
        assertFalse(history.isShown());
    }

    @Test
    public void accountPageListsTheSignedInAccountAndAddsAnother() throws Exception {
        login(openLoginPage(), "tester", "tester123");
        assertTrue(LoginClient.isLogin());
        // nothing in the app starts this page (no operate code leads to it): it is opened as its manifest entry allows
        Activity accounts = Robolectric.buildActivity(UserAccountListActivity.class,
                new Intent(app, UserAccountListActivity.class)).setup().get();
        settle();
        ListView list = accounts.findViewById(R.id.account_list_listview);
        View row = rowShowing(list, "测试用户"); // the passport's nickname of tester
        // a row of its own height, with the avatar and the current account's mark
        assertTrue(row.getHeight() < list.getHeight() / 4);
        for (int id : new int[]{R.id.imageview_useraccount_head, R.id.recycleimageview_accout_select}) {
            usable(row.findViewById(id));
            assertNotNull(((ImageView) row.findViewById(id)).getDrawable());
        }
        // This view is the add-account entry; clicking it must start UserAccountFragmentActivity.
        View add = accounts.findViewById(R.id.account_list_postion);
        assertEquals(app.getString(R.string.login_account_add), ((TextView) add).getText().toString());
        add.performClick();
        settle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAccountFragmentActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The text of this id's view, asserted usable (shown, above 0 px, uncovered). */
    private static String usableText(Activity page, int id) {
        usable(page.findViewById(id));
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The list's row that shows this text. */
    private static View rowShowing(ListView list, String text) {
        // Walks only the child views the list has attached, so a row not laid out is never found;
        // returns null when no row shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Searches depth-first. A TextView with matching text counts only if it is shown, and a hidden
     * match does not stop the search of its siblings.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Operate code 1 as the app launches it; the page the router starts. */
    private Activity openLoginPage() throws InterruptedException {
        // The launch only starts an intent, which Robolectric records instead of creating the
        // activity; getNextStartedActivity consumes that intent and the page is built from it
        // below.
        LoginClient.launch(app, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(UserAccountFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through resume and makes it visible, so its views are laid out
        // before assertions measure them.
        ActivityController<UserAccountFragmentActivity> controller =
                Robolectric.buildActivity(UserAccountFragmentActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private void login(Activity page, String name, String password) throws InterruptedException {
        ((EditText) page.findViewById(R.id.login_username_edit)).setText(name);
        ((EditText) page.findViewById(R.id.login_password_edit)).setText(password);
        // The click sends the request; settle lets the answer, and any toast or finish, arrive
        // before the caller asserts.
        page.findViewById(R.id.login_btn).performClick();
        settle();
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of 100 ms looper time plus 25 ms real sleep: about 4 s of looper time and 1
        // s of real time, ten rounds more than UploadUserInfoTest's settle.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
