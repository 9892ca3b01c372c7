/*
 * Base activity for login flow pages. It keeps a static count of open pages so callers can tell
 * whether only one page remains. Each instance reads its Request from the intent and registers an
 * event callback with LoginEventDispatcher in onCreate, then unregisters it in onDestroy. A
 * successful login event closes the page, while logout and account-change events call the
 * onLoginStateChanged hook for subclasses. Certain successful child-activity results build a
 * success result and close the page through a countdown.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginEventCallback;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.PassportCommonBean;

public class UserLoginBaseActivity extends LoginBaseFragmentActivity {
    /**
     * Shared by all instances: incremented in onCreate and decremented in onDestroy.
     */
    private static int pageCount = 0;
    protected Request mRequest;
    /**
     * Holds the countdown started when a child activity reports success.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = LoginRequestUtils.getRequest(getIntent());
        LoginEventDispatcher.register(mLoginEventCallback);
        pageCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.d("UserAccountFragmentActivity", "resultcode" + resultCode);
        // Only RESULT_OK from request codes 250, 304 (password retrieved) or 306 completes the flow. The page passes its own
        // intent back and closes via the countdown held in countDownTimer.
        if (resultCode == RESULT_OK && (requestCode == 250 || requestCode == 304 || requestCode == 306)) {
            // The success bean is built from this page's request and passed to the finish
            // countdown.
            LoginSDKBean sdkBean = LoginRequestUtils.buildResultBean(this, "登录成功", mRequest);
            setResult(RESULT_OK, getIntent());
            countDownTimer = LoginRequestUtils.startFinishCountDown(this, sdkBean, mRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Decremented before unregistering, so the count drops even if unregistering fails.
        pageCount--;
        LoginEventDispatcher.unregister(mLoginEventCallback);
    }

    public Request getRequest() {
        return mRequest;
    }

    /**
     * 是否需要触发所有回调
     * true:触发
     * false:不触发
     */
    public boolean shouldInvokeCallback() {
        // Callbacks fire only when at most one page is open. With pageCount 2 this returns false;
        // with 1 or 0 it returns true.
        boolean shouldInvoke = pageCount > 1 ? false : true;
        LOGGER.d("UserLoginBaseActivity", " 当前 pageCount = " + pageCount + " , " + (shouldInvoke == true ? "进行回调" : "不进行回调"));
        // A negative count is reset to 0 only after the result has been computed.
        if (pageCount < 0) {
            pageCount = 0;
        }
        return shouldInvoke;
    }

    private LoginEventCallback mLoginEventCallback = new LoginEventCallback() {

        @Override
        public void onLoginFinished(boolean isSuccess, String msg, PassportCommonBean bean) {
            // Only a successful login closes the page; the guards avoid finishing a page that is
            // already closing.
            if (isSuccess && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }

        @Override
        public void onLogoutFinished(boolean isSuccess, String msg, PassportCommonBean bean) {
            super.onLogoutFinished(isSuccess, msg, bean);
            onLoginStateChanged();
        }

        @Override
        public void onAccountChanged(boolean isSuccess, String msg, PassportCommonBean bean) {
            super.onAccountChanged(isSuccess, msg, bean);
            onLoginStateChanged();
        }
    };

    /**
     * Called after logout or account change; the default does nothing.
     */
    protected void onLoginStateChanged() {
        // 子类需要处理登录事件回调时重写该方法
    }
}
