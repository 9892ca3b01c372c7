/*
 * Hosts an H5 page inside the login SDK's web view and reports its outcome as a login result.
 * start builds an operate-22 Request carrying the URL and title and launches this activity.
 * handleIntent runs from both onCreate and onNewIntent, reading the request, title, URL and jump
 * type before calling onMatchPage. A LoginH5ProtocolHandler bridges web events to this page's
 * title and loading callbacks. Back and close first step back through the web history; only when
 * none is left is the login cancelled and the page finished.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IWebPageAction;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.external.LoginH5ProtocolHandler;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 通用H5页面承载 Activity
 */
public class UserCommonWebActivity extends LoginBaseWebActivity implements View.OnClickListener, IWebPageAction {
    private final static String TAG = "UserCommonWebActivity";

    // web events protocol handle
    private LoginH5ProtocolHandler protocolHandler;

    private Request mRequest;
    /**
     * Stays -1 when the intent has no jump type. The value 2 makes cancelLogin report fill-info
     * success instead of a cancel.
     */
    private int jumpType = -1;

    public static void start(Context releasedWebActivity, String title, String url, int jumpType) {
        Intent intent = new Intent(releasedWebActivity, UserCommonWebActivity.class);
        Request request =
                new Request.Builder().setOperate(22).setJumpLoginUrl(url).setJumpLoginTitle(title)
                        .create();
        intent.putExtra("request", request);
        intent.putExtra("com.dortefen:loginsdk:web_jump_type", jumpType);

        // NEW_TASK is needed because the activity is started from the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        releasedWebActivity.getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The protocol handler is set up only when the base class created the web view.
        if (mLoginWebView != null) {
            protocolHandler = new LoginH5ProtocolHandler(mLoginWebView);
            mLoginWebView.setH5ProtocolHandler(protocolHandler);
            protocolHandler.setPageAction(this);
        }

        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        mRequest = LoginRequestUtils.getRequest(intent);
        // Title and URL are overwritten only when the request has params, so an intent without
        // them keeps the previous page.
        if (mRequest != null && mRequest.getParams() != null) {
            mTitle = mRequest.getParams().getString("com.dortefen:loginsdk:web_jump_title");
            mUrl = mRequest.getParams().getString("com.dortefen:loginsdk:web_jump_url");
        }

        jumpType = intent.getIntExtra("com.dortefen:loginsdk:web_jump_type", -1);

        onMatchPage(mUrl, mTitle);
    }

    /**
     * Maps the request's operate code to the result type reported on close. For operate 22, a URL
     * containing "modifypwd" gives 18, one containing "setpassword" gives 22, and anything else
     * gives 17. mRequest must be non-null.
     */
    public int getType() {
        switch (mRequest.getOperate()) {
            // 绑定手机号
            case 3:
                LOGGER.d(TAG, "getType:BIND_PHONE");
                return 3;
            // 解绑手机号
            case 5:
                LOGGER.d(TAG, "getType:UNBIND_PHONE");
                return 4;
            case 22:
                if (!TextUtils.isEmpty(mUrl) && (mUrl.contains("showmodifypwd") || mUrl.contains("modifypwd"))) {
                    return 18;
                } else if (!TextUtils.isEmpty(mUrl) && mUrl.contains("setpassword")) {// 设置密码
                    return 22;
                }

                return 17;
            // 设置密码
            case 37:
                LOGGER.d(TAG, "getType:SET_PWD");
                return 22;
            case 40:
                LOGGER.d(TAG, "getType:H5_BIZ_FUNCTION");
                return 29;
            case 41:
                LOGGER.d(TAG, "getType:ACCOUNT_APPEAL");
                // 账号申诉
                return 30;
            default:
                return 17;
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.imagebutton_close) {
            onBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (onBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * @return 是否需要回退上一页面。
     */
    private boolean onBack() {
        // Returns false after stepping back in web history, so onBackPressed keeps the page open.
        // It returns true only after cancelling and finishing.
        if (mLoginWebView != null) {
            if (mLoginWebView.canGoBack()) {
                mLoginWebView.goBack();
                return false;
            } else {
                LOGGER.d(TAG, "webview禁止回退");
            }
        } else {
            LOGGER.d(TAG, "onBack#LoginWebView 为空，请检查初始化过程是否发生异常");
        }
        cancelLogin();
        finish();
        return true;
    }

    /**
     * 取消登录回调
     */
    private void cancelLogin() {
        // Jump type 2 marks the fill-info step as done and returns without dispatching any result
        // or event.
        if (jumpType == 2) {
            UserCenter.getUserInstance().setJumpFillUserInfoSuccess();
            return;
        } else {
            UserCenter.getUserInstance().cancelCurrentLoginTask();
        }
        LoginSDKBean bean = LoginSDKBeanParser.getLoginSDKBeanAsLoginCancelled("web页面关闭", mRequest);
        // Operate 22 also reports the URL-based type from getType (17, 18 or 22).
        if ((mRequest.getOperate() != 22)) {
            LoginRequestUtils.dispatchResult(getType(), false, "web页面关闭", bean);
        } else {
            if (mRequest != null) {
                LOGGER.log("page finished:" + mRequest.toString());
            }
            LoginRequestUtils.dispatchResult(getType(), false, "web页面关闭", bean);
        }
        // A general close event is also sent to LoginEventDispatcher after the typed result.
        LoginEventDispatcher.dispatch(-1, true, "Web页面关闭", null);
    }

    @Override
    public void setActivityTitle(String title) {
        // Titles starting with "http" are ignored so a raw URL never replaces the header text.
        if (title != null && !title.startsWith("http")) {
            mTitleText.setText(title);
        }
    }

    @Override
    public void onLoading() {
        // Skips state changes once the activity is finishing or destroyed.
        if (mLoadingView != null && !isDestroyed() && !isFinishing()) {
            mLoadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (mLoadingView != null && !isDestroyed() && !isFinishing()) {
            mLoadingView.stateToNormal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (protocolHandler != null) {
            // The handler is destroyed and released together with the page.
            protocolHandler.onDestroy();
            protocolHandler = null;
        }

        // 取消生物识别验证
        BiometricPresenter.cancelBiometricVerify();
        // Removes all remaining biometric tasks after the verify is cancelled.
        BiometricPresenter.removeBiometricAllTask();
    }

    @Override
    protected void hideSoftInput() {
    }

    public int getJumpType() {
        return jumpType;
    }
}
