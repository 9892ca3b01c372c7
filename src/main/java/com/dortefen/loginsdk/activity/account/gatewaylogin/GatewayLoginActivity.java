/*
 * Hosts the gateway one-tap login screen. It reads the login request from the launching intent and
 * places a router-supplied fragment in R.id.content, with the request params as its arguments.
 * Back presses and login-state changes are passed to whichever fragment currently occupies that
 * container.
 */
package com.dortefen.loginsdk.activity.account.gatewaylogin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.router.Router;

/**
 * 网关一键登录页。
 */
public class GatewayLoginActivity extends UserLoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate stops the FragmentManager from
        // restoring the previous fragment, so showLoginFragment installs exactly one fresh
        // instance.
        if(savedInstanceState!=null){
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_gateway_main);
        mRequest = LoginRequestUtils.getRequest(this.getIntent());
        showLoginFragment();
    }

    /**
     * 动态加载登录页
     */
    private void showLoginFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Router.get().getGatewayLoginFragmentPage();
        Bundle bundle = LoginRequestUtils.getRequest(this.getIntent()).getParams();
        fragment.setArguments(bundle);
        ft.replace(R.id.content, fragment);
        // Allowing state loss lets the commit go through instead of throwing if the activity state
        // was already saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the fragment consumes the back press, nothing else happens; otherwise the caller is
        // notified of the cancel with mRequest before the default back handling closes the
        // activity.
        if (onBack()) return;
        LoginRequestUtils.notifyCancel("登录取消", mRequest);
        super.onBackPressed();
    }

    /**
     * Returns true only when the fragment in R.id.content implements OnBackListener and its own
     * onBack returns true.
     */
    public boolean onBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            return false;
        }
        if (fragment instanceof OnBackListener) {
            return ((OnBackListener) fragment).onBack();
        }
        return false;
    }

    @Override
    protected void onLoginStateChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof IPageAction) {
            ((IPageAction) fragment).onLoadFinished();
        }
    }
}
