/*
 * Shows the account pages in one container: the phone dynamic login page, the register page or the
 * login page, chosen by the "tag" extra. A PageSwitcher animates between register and login, and
 * its listener swaps the fragment through showFragment, which creates each of those two fragments
 * once and reuses it. A back press goes first to the current fragment if it implements
 * OnBackListener. Only when the fragment declines is the request reported as cancelled, the
 * current login task cancelled and the activity closed. onLoginStateChanged forwards to the
 * current fragment's IPageAction.onLoadFinished.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.pageswitch.PageSwitchListener;
import com.dortefen.loginsdk.login.pageswitch.PageSwitcher;
import com.dortefen.loginsdk.model.UserCenter;

public class UserAccountFragmentActivity extends UserLoginBaseActivity {
    public static final String TAG = "UserAccountFragmentActivity";

    public static final String TAG_KEY = "tag";
    public static final String LOGIN_TAG = "login";
    public static final String REGISTER_TAG = "register";
    public static final String PHONE_TAG = "phone";
    LoginNewFragment loginFragment;
    PhoneRegisterFragment registerFragment;

    private PageSwitcher pageSwitcher;
    CountDownTimer countDownTimer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 丢弃系统保存的 Fragment 状态
        if (savedInstanceState != null) {
            // This must happen before super.onCreate, where saved fragments would otherwise be
            // restored. The page is always rebuilt below from the intent.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_activity);

        // The request from the intent supplies the phone fragment's arguments and is the one
        // reported in notifyCancel.
        mRequest = LoginRequestUtils.getRequest(getIntent());

        ActivityUtils.acitvityTransition(UserAccountFragmentActivity.this,
                R.anim.lp_slide_in_bottom, R.anim.lp_slide_exit);

        // The phone tag is matched case-sensitively, while "register" ignores case. So "REGISTER"
        // opens the register page, and any other value or a missing extra opens the login page.
        if (PHONE_TAG.equals(getIntent().getStringExtra(TAG_KEY))) {
            // The code login (operate 21) is hosted here too.
            Fragment phoneFragment = new PhoneDynamicLoginFragment();
            phoneFragment.setArguments(mRequest.getParams());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, phoneFragment).commitAllowingStateLoss();
        } else {
            showFragment("register".equalsIgnoreCase(getIntent().getStringExtra(TAG_KEY)));
        }

        // 注册与登录页之间的切换
        pageSwitcher = new PageSwitcher((ViewGroup) findViewById(R.id.container), this);
        pageSwitcher.setPageSwitchListener(new PageSwitchListener() {
            @Override
            public void onSwitchToRegister() {
                showFragment(true);
            }

            @Override
            public void onSwitchToLogin() {
                showFragment(false);
            }

            @Override
            public void onSwitchStarted() {
            }

            @Override
            public void onSwitchFinished() {
            }
        });

    }

    private void showFragment(boolean isRegisterTag) {
        // Each fragment is cached in its field, so switching back reuses it. Arguments are set
        // only when it is first created.
        Fragment fragment = isRegisterTag
                ? registerFragment
                : loginFragment;
        if (fragment == null) {
            fragment = isRegisterTag ? new PhoneRegisterFragment() : new LoginNewFragment();
            if (isRegisterTag) {
                registerFragment = (PhoneRegisterFragment) fragment;
            } else {
                loginFragment = (LoginNewFragment) fragment;
            }
            fragment.setArguments(LoginRequestUtils.getRequest(getIntent()).getParams());
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the activity comes back to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void switchPage(String direction) {
        // The keyboard is hidden only if some view has focus. A direction other than "register" or
        // "login" does nothing after that.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View windowView = getCurrentFocus();
        if (null != windowView) {
            inputMethodManager.hideSoftInputFromWindow(windowView.getWindowToken(), 0);
        }
        if ("register".equals(direction)) {
            pageSwitcher.startSwitch(0, 0.0F, -90.0F);

        } else if ("login".equals(direction)) {
            pageSwitcher.startSwitch(-1, 0.0F, 90.0F);
        }
    }

    private boolean onBack() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment without OnBackListener never consumes back, so the cancel path in
        // onBackPressed runs.
        if (!(currentFragment instanceof OnBackListener)) {
            return false;
        }
        return ((OnBackListener) currentFragment).onBack();
    }

    @Override
    public void onBackPressed() {
        // Runs only when the fragment did not consume the press. For example, TelVerifyFragment
        // while loading returns true, and the activity stays open.
        if (!onBack()) {
            LoginRequestUtils.notifyCancel("登录取消", mRequest);
            //取消当前的请求
            UserCenter.getUserInstance().cancelCurrentLoginTask();
            super.onBackPressed();
        }
    }

    @Override
    protected void onLoginStateChanged() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Fragments that are not IPageAction are not told about login state changes.
        if (currentFragment instanceof IPageAction) {
            ((IPageAction) currentFragment).onLoadFinished();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LOGGER.d(TAG, "onDestroy");

        // Null when onCreate did not get as far as creating the switcher.
        if (pageSwitcher != null) {
            pageSwitcher.onDestroy();
        }
    }
}
