/*
 * Hosts the phone login and registration pages in one container, and picks the first page from the
 * Request's operate code. showPage hides the keyboard and starts a PageSwitcher flip. The switcher
 * calls back through the listener, which swaps in a new FinanceLoginFragment or
 * FinanceRegisteFragment that carries the request's params. Fragments report outcomes through
 * onAction, which forwards results or cancellation to LoginRequestUtils for mRequest and may start
 * a countdown that onDestroy cancels. Back presses go first to the current fragment, which has to
 * implement OnBackListener.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginActionCallback;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.login.pageswitch.PageSwitchListener;
import com.dortefen.loginsdk.login.pageswitch.PageSwitcher;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

public class UserPhoneFragmentActivity extends LoginBaseFragmentActivity implements LoginActionCallback {

    /**
     * 登录请求
     */
    public static final String LOGIN_TYPE = "login";

    /**
     * 注册请求
     */
    public static final String REGISTER_TYPE = "register";
    /**
     * showPage gives this type the same flip as LOGIN_TYPE, but replaceFragment has no branch for
     * it.
     */
    public static final String LOGIN_58_TYPE = "login_58";

    private PageSwitcher flipper;
    /**
     * Read from the launching Intent in onCreate; every fragment's arguments and every result
     * notification come from it.
     */
    Request mRequest;
    /**
     * Set only by onAction's case 0 and cancelled in onDestroy.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_fragment);
        mRequest = LoginRequestUtils.getRequest(getIntent());

        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would put two fragments in the container.
        if (savedInstanceState == null) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm
                    .beginTransaction();
            Fragment loginFragment;
            // 操作类型 15 显示登录页，其余显示注册页
            if (mRequest.getOperate() != 15) {
                loginFragment = new FinanceRegisteFragment();
                ((FinanceRegisteFragment) loginFragment).setArguments(mRequest.getParams());
                ft.add(R.id.fl_loginpage_container, loginFragment);
            } else {
                loginFragment = new FinanceLoginFragment();
                ((FinanceLoginFragment) loginFragment).setArguments(mRequest.getParams());
                ft.add(R.id.fl_loginpage_container, loginFragment);
            }
            ft.commit();
        }

        // Built on every onCreate, including after recreation, and tied to the same container the
        // fragments use.
        flipper = new PageSwitcher((ViewGroup) findViewById(R.id.fl_loginpage_container), this);
        flipper.setPageSwitchListener(new PageSwitchListener() {
            @Override
            public void onSwitchFinished() {

            }

            @Override
            public void onSwitchToRegister() {
                replaceFragment(REGISTER_TYPE);
            }

            @Override
            public void onSwitchToLogin() {
                replaceFragment(LOGIN_TYPE);
            }

            @Override
            public void onSwitchStarted() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when the fragment does not consume the back press does the activity handle it and
        // report a cancel for the request.
        if (!onBack()) {
            super.onBackPressed();
            LoginRequestUtils.notifyCancel("登录取消", mRequest);
        }
    }

    @Override
    public void onAction(int typeValue, String msg, RequestLoadingView... mLoadingView) {
        // 1 reports the message as a result and keeps the page open. 2 reports a cancel and
        // finishes. 0 starts a countdown from the handled message. Any other value is ignored.
        switch (typeValue) {
            case 1:
                LoginRequestUtils.notifyResult(msg, mRequest);
                break;
            case 2:
                LoginRequestUtils.notifyCancel(msg, mRequest);
                finish();
                break;
            case 0:
                mCountDownTimer = LoginRequestUtils.startCountDown(this, LoginRequestUtils.handleMessage(this, msg, mRequest), mRequest);
                break;

        }
    }

    /**
     * Returns false for an empty container, so the default back handling runs. Otherwise the
     * fragment is cast to OnBackListener, and its answer decides whether it consumed the press.
     */
    public boolean onBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_loginpage_container);
        if (fragment == null) {
            return false;
        }
        return ((OnBackListener) fragment).onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void showPage(String type) {

        // Hides the soft keyboard of the focused view, if there is one, before the flip starts.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            imm.hideSoftInputFromWindow(
                    currentFocusedView.getWindowToken(), 0);
        }
        // Register flips with 0 and rotates from 0 to -90 degrees. Both login types flip with -1
        // and rotate from 0 to 90. Any other type does nothing.
        if (REGISTER_TYPE.equals(type)) {
            flipper.startSwitch(0, 0f, -90f);
        } else if (LOGIN_TYPE.equals(type)) {
            flipper.startSwitch(-1, 0f, 90f);
        }else if(LOGIN_58_TYPE.equals(type)){
            flipper.startSwitch(-1, 0f, 90f);
        }

    }

    /**
     * Called from the switcher listener. It always creates a new fragment, so the page starts over
     * with the request's params.
     */
    private void replaceFragment(String type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm
                .beginTransaction();
        Fragment loginFragment;
        if (REGISTER_TYPE.equals(type)) {
            loginFragment = new FinanceRegisteFragment();
            ((FinanceRegisteFragment) loginFragment).setArguments(mRequest.getParams());
            ft.replace(R.id.fl_loginpage_container, loginFragment);
        } else if (LOGIN_TYPE.equals(type)) {
            loginFragment = new FinanceLoginFragment();
            ((FinanceLoginFragment) loginFragment).setArguments(mRequest.getParams());
            ft.replace(R.id.fl_loginpage_container, loginFragment);
        }
        // commitAllowingStateLoss lets the swap run even after state has been saved. For a type
        // with no branch it commits an empty transaction.
        ft.commitAllowingStateLoss();
    }


}
