/*
 * Shows a consent screen for the pending authorization request held by AuthManager, and needs a
 * logged-in user before it can show anything. Each time the activity is started or restarted, the
 * first onResume runs checkAuthInfo. If there is no request, it reports failure and closes. If no
 * one is logged in, it opens the login page. Otherwise AuthInitPresenter fetches the authorization
 * status, which either shows the details with an authorize button or goes straight to
 * AuthCodePresenter. Failures open one shared dialog: its positive button re-runs the check or
 * opens login, and its negative button reports an error and finishes. mLoginCallback is registered
 * in onCreate, unregistered in onDestroy, and re-runs the check after a successful login.
 */
package com.dortefen.loginsdk.auth.provider;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.auth.AuthManager;
import com.dortefen.loginsdk.auth.bean.RequestAuthBean;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.storage.PreferenceStore;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.AuthCodePresenter;
import com.dortefen.loginsdk.login.AuthInitPresenter;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ImageLoader;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.CircleImageView;
import com.dortefen.loginsdk.views.base.ActionDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Also handles clicks for the title bar back button, the authorize button and the not-your-account
 * button, all registered in initTitleBar and initView.
 */
public class AuthProviderActivity extends LoginBaseActivity implements View.OnClickListener {

    ImageView mProviderLogoView;
    ImageView mReceiverLogoView;

    //title bar
    private ImageButton mTitleLeftBtn;
    private TextView mTitleText;
    private Button mTitleRightBtn;


    CircleImageView mAvatarView;
    TextView mNickNameText;
    TextView mPhoneText;
    TextView mProviderNameText;

    TextView mReceiverNameText;
    TextView mReceiverDescText;
    TextView mAuthDescText;
    private LinearLayout mAuthContentLayout;
    private Button mAuthButton;
    private RequestLoadingView mLoadingView;

    //dialog
    private ActionDialog.Builder mBuilder;
    /**
     * Holds at most one dialog at a time; showDialogWithButtons and checkAuthInfo dismiss and
     * clear any previous one before going on.
     */
    private ActionDialog mCommonTipsDialog;


    /**
     * Reloaded from AuthManager on every checkAuthInfo; onClick, report and the init callback read
     * it afterwards, and report falls back to "empty" while it is null.
     */
    private RequestAuthBean mRequestAuthBean;

    private AuthCodePresenter mAuthCodePresenter;
    private AuthInitPresenter mAuthInitPresenter;

    private Request mRequest;
    /**
     * Set only by a successful init response; showAuthInfo and showUserInfo render from it.
     */
    private AuthInfoBean mAuthInfo;


    private String TAG = "AuthProviderActivity";
    /**
     * Becomes true once status 0 has shown the authorize button; after that, a failed login only
     * dismisses the open dialog instead of showing a new one.
     */
    private boolean isInit = false;
    /**
     * While true, onBackPressed sends its report but opens no cancel dialog, so back is ignored
     * during the status request.
     */
    private boolean mLoading = false;
    /**
     * Set only when checkAuthInfo itself opens the login page; mLoginCallback reads it to decide
     * whether a code-101 login failure should close this screen.
     */
    private boolean mAwaitingLogin = false;
    /**
     * Cleared by onStart and onRestart so only the first onResume after each start runs
     * checkAuthInfo; a pause and resume without a stop does not repeat the network request.
     */
    private boolean mResumeChecked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_provider);
        LoginClient.register(mLoginCallback);
        initTitleBar();
        initView();
        initPresenters();
    }

    /**
     * Entry point of the flow, run from onResume, from a retry dialog's positive button and after
     * a successful login. It drops any open dialog, re-reads the request and the login state, then
     * picks one of three paths: finish, log in, or request the status.
     */
    private void checkAuthInfo() {
        if (null != mCommonTipsDialog) {
            mCommonTipsDialog.dismiss();
            mCommonTipsDialog = null;
        }
        // Stays hidden until a status 0 response makes it visible again, so a repeated check
        // cannot leave a stale button active.
        mAuthButton.setVisibility(View.INVISIBLE);
        boolean isLogin = LoginClient.isLogin();
        mRequestAuthBean = AuthManager.getInstance().getRequestAuthBean();
        //发起授权的请求原子信息为空
        if (mRequestAuthBean == null) {
            LOGGER.d(TAG, "checkAuthInfo:mRequestAuthBean is null");
            ResponseAuthBean responseAuthBean = new ResponseAuthBean();
            responseAuthBean.setCode(-1);
            responseAuthBean.setMsg("授权失败");
            LoginRequestUtils.notifyAuthResult(false, responseAuthBean.getMsg(), responseAuthBean);
            finish();
            return;
        }
        if (isLogin) {
            // With no network this shows a retry dialog whose positive button calls checkAuthInfo
            // again.
            if (!NetworkUtil.isNetworkAvailable()) {
                showRetryDialog("", getResources().getString(R.string.common_net_error));
                return;
            }
            showLoading();
            mLoading = true;
            // Content stays hidden until showAuthInfo runs from the init response.
            mAuthContentLayout.setVisibility(View.INVISIBLE);
            mAuthInitPresenter.requestAuthInit(mRequestAuthBean.getAuthSource(), mRequestAuthBean.getAuthId());
            report(10179L);
        } else {
            // The check stops here; it resumes through mLoginCallback when the login page reports
            // back.
            mAwaitingLogin = true;
            launchLoginPage();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mResumeChecked = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mResumeChecked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mResumeChecked) {
            mResumeChecked = true;
            checkAuthInfo();
        }
    }


    /**
     * Both presenters report through a Pair whose first value is a success flag and whose second
     * is the response, which may be null. Code responses can close the screen; init responses
     * decide whether to show the authorize button.
     */
    private void initPresenters() {
        mAuthCodePresenter = new AuthCodePresenter(this);
        mAuthCodePresenter.attach(this);
        mAuthCodePresenter.addAuthCodeAciton(new UIAction<Pair<Boolean, AuthInfoBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, AuthInfoBean> authInfoBeanPair) {
                hideLoading();
                // On success a response code of 0 finishes the activity; any other code shows its
                // message in a retry dialog.
                if (authInfoBeanPair.first && authInfoBeanPair.second != null) {
                    AuthInfoBean authInfoBean = authInfoBeanPair.second;
                    if (authInfoBean.getCode() == 0) {
                        finish();
                    } else {
                        showRetryDialog("提示", authInfoBean.getMsg());
                    }
                } else {
                    if (authInfoBeanPair.second == null) {
                        showRetryDialog("提示", "无法获取授权信息，本次授权失败,您可以再试一次");
                    } else {
                        AuthInfoBean authInfoBean = authInfoBeanPair.second;
                        // Codes 2 and 4 through 9 get a dialog whose positive button opens the
                        // login page. For example, code 5 offers login, while code 3 falls through
                        // to a plain retry dialog.
                        if ((4 <= authInfoBean.getCode() && authInfoBean.getCode() <= 9) || authInfoBean.getCode() == 2) {
                            showDialogWithButtons("提示", authInfoBeanPair.second.getMsg(), "去登录", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    launchLoginPage();
                                }
                            });
                        } else {
                            showRetryDialog("提示", authInfoBeanPair.second.getMsg());
                        }
                    }
                }
            }
        });
        mAuthInitPresenter = new AuthInitPresenter(this);
        mAuthInitPresenter.attach(this);
        mAuthInitPresenter.addAuthInitAction(new UIAction<Pair<Boolean, AuthInfoBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, AuthInfoBean> authInfoBeanPair) {
                if (authInfoBeanPair.first && authInfoBeanPair.second != null) {
                    AuthInfoBean authInfoBean = authInfoBeanPair.second;
                    mAuthInfo = authInfoBean;
                    // Status 0 waits for the user to press authorize. Status 1 requests the code
                    // at once and keeps the loading view up until that response. Any other status
                    // shows the server message with a retry dialog.
                    if (authInfoBean.getAuthStatus() == 0) {
                        hideLoading();
                        isInit = true;
                        showAuthInfo();
                        mAuthButton.setVisibility(View.VISIBLE);
                    } else if (authInfoBean.getAuthStatus() == 1) {
                        showAuthInfo();
                        mAuthCodePresenter.requestAuthCode(mRequestAuthBean.getAuthSource(), mRequestAuthBean.getAuthId());
                    } else {
                        hideLoading();
                        showRetryDialog("提示", authInfoBean.getMsg());
                    }
                } else {
                    hideLoading();
                    if (authInfoBeanPair.second == null) {
                        showRetryDialog("提示", "无法获取授权信息，本次授权失败,您可以再试一次");
                    } else {
                        AuthInfoBean authInfoBean = authInfoBeanPair.second;
                        // Same code split as the code callback: 2 and 4 through 9 offer login,
                        // everything else offers a retry.
                        if ((4 <= authInfoBean.getCode() && authInfoBean.getCode() <= 9) || authInfoBean.getCode() == 2) {
                            showDialogWithButtons("提示", authInfoBeanPair.second.getMsg(), "去登录", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    launchLoginPage();
                                }
                            });
                        } else {
                            showRetryDialog("提示", authInfoBeanPair.second.getMsg());
                        }
                    }
                }
            }
        });
    }


    private void initTitleBar() {
        mTitleLeftBtn = (ImageButton) findViewById(R.id.id_title_bar_back_ibtn);
        mTitleLeftBtn.setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.id_title_bar_name_tv);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText("授权登录");

        mTitleRightBtn = (Button) findViewById(R.id.id_title_bar_submit_btn);
        mTitleRightBtn.setText(R.string.auth_login);
        mTitleRightBtn.setVisibility(View.GONE);
        mTitleRightBtn.setOnClickListener(this);
    }

    private void initView() {
        mAvatarView = (CircleImageView) findViewById(R.id.id_user_avatar_iv);
        mPhoneText = (TextView) findViewById(R.id.id_phone_text);
        mNickNameText = (TextView) findViewById(R.id.id_nick_name_text);
        mProviderNameText = (TextView) findViewById(R.id.id_provider_text);
        mProviderLogoView = (ImageView) findViewById(R.id.id_provider_logo_iv);
        mReceiverLogoView = (ImageView) findViewById(R.id.id_receiver_logo_iv);
        mReceiverNameText = (TextView) findViewById(R.id.id_receiver_text);
        mReceiverDescText = (TextView) findViewById(R.id.id_receiver_desc_text);
        mAuthDescText = (TextView) findViewById(R.id.id_auth_desc_text);
        mLoadingView = (RequestLoadingView) findViewById(R.id.id_loading_view);

        mAuthButton = (Button) findViewById(R.id.id_auth_botton);
        mAuthButton.setOnClickListener(this);
        findViewById(R.id.id_not_your_btn).setOnClickListener(this);
        mAuthContentLayout = (LinearLayout) findViewById(R.id.id_auth_content_ll);
        mAuthContentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The title back button always shows the cancel dialog, unlike onBackPressed, which skips
        // it while loading.
        if (v.getId() == R.id.id_title_bar_back_ibtn) {
            report(10182L);
            showRetryDialog("提示", "取消授权");
        } else if (v.getId() == R.id.id_auth_botton) {
            report(10181L);
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.common_net_error);
                return;
            }
            // This calls the loading view directly, not showLoading, so mLoading stays false and
            // back still opens the cancel dialog while the code request runs; the code callback's
            // hideLoading ends the loading state.
            mLoadingView.stateToLoading("授权中...");
            mAuthCodePresenter.requestAuthCode(mRequestAuthBean.getAuthSource(), mRequestAuthBean.getAuthId());
        } else if (v.getId() == R.id.id_not_your_btn) {
            report(10180L);
            launchLoginPage();
        }
    }

    /**
     * Sends one analytics event of the given type, tagged with the current user id and the
     * request's auth source.
     */
    private void report(long type) {
        ReportBuilder builder = ReportBuilder.create(type).setUserId(LoginClient.getUserID());
        RequestAuthBean requestAuthBean = mRequestAuthBean;
        builder.put("auth_source", requestAuthBean == null ? "empty" : requestAuthBean.getAuthSource()).send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG, "onDestroy");
        LoginClient.unregister(mLoginCallback);
    }


    /**
     * Makes the content visible even when mAuthInfo is null; in that case the fields keep whatever
     * they showed before.
     */
    private void showAuthInfo() {
        mAuthContentLayout.setVisibility(View.VISIBLE);
        if (mAuthInfo != null) {
            showUserInfo();
            // Logos load asynchronously; a null or recycled bitmap leaves the previous image in
            // place.
            ImageLoader.loadBitmap(mAuthInfo.getProviderLogo(), new ICallback() {
                @Override
                public void call(Object object) {
                    Bitmap bitmap = (Bitmap) object;
                    if (bitmap != null && bitmap.isRecycled() == false) {
                        mProviderLogoView.setImageBitmap(bitmap);
                    }
                }
            });
            mProviderNameText.setText(mAuthInfo.getProviderName());

            ImageLoader.loadBitmap(mAuthInfo.getReceiverLogo(), new ICallback() {
                @Override
                public void call(Object object) {
                    Bitmap bitmap = (Bitmap) object;
                    if (bitmap != null && bitmap.isRecycled() == false) {
                        mReceiverLogoView.setImageBitmap(bitmap);
                    }
                }
            });
            mReceiverNameText.setText(mAuthInfo.getReceiverName());

            // The title bar text is replaced with the provider name inserted into a string
            // resource template.
            String titleString = String.format(getResources().getString(R.string.authlogin_desc), mAuthInfo.getProviderName());
            mTitleText.setText(titleString);

            String receiverDesc = String.format(getResources().getString(R.string.authlogin_receiver_desc), mAuthInfo.getReceiverName());
            mReceiverDescText.setText(receiverDesc);
            mAuthDescText.setText(mAuthInfo.getAuthDesc());
        }
    }

    /**
     * Fills the account header. An empty nickname falls back to the user name, and an empty mobile
     * falls back to the secret mobile before UserUtils masks it. Fields that are still empty stay
     * blank after clearUserInfo.
     */
    private void showUserInfo() {
        clearUserInfo();
        if (mAuthInfo != null) {
            String faceUrl = mAuthInfo.getFaceUrl();
            //显示昵称
            String nickName = mAuthInfo.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = mAuthInfo.getUserName();
            }
            //显示手机号
            String mobile = mAuthInfo.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                mobile = mAuthInfo.getSecretMobile();
            }
            String mobileStr = UserUtils.getPhoneNameWithHidden(mobile);
            //显示头像
            if (!TextUtils.isEmpty(faceUrl)) {
                // A failed avatar load shows the default icon rather than leaving an old avatar in
                // place.
                ImageLoader.loadBitmap(faceUrl, new ICallback() {
                    @Override
                    public void call(Object object) {
                        Bitmap bitmap = (Bitmap) object;
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            mAvatarView.setImageBitmap(bitmap);
                        } else {
                            mAvatarView.setImageResource(R.drawable.common_login_default_icon);
                        }
                    }
                });
            } else {
                mAvatarView.setImageResource(R.drawable.common_login_default_icon);
            }
            if (!TextUtils.isEmpty(mobileStr)) {
                mPhoneText.setText(mobileStr);
            }
            if (!TextUtils.isEmpty(nickName)) {
                mNickNameText.setText(nickName);
            }
        }
    }


    private void clearUserInfo() {
        mNickNameText.setText("");
        mPhoneText.setText("");
    }


    /**
     * Reports code -137 with the message ErrorCode gives for it, then closes. The first argument
     * passed is false.
     */
    private void finishWithLoginError() {
        ResponseAuthBean responseAuthBean = new ResponseAuthBean();
        responseAuthBean.setCode(-137);
        responseAuthBean.setMsg(ErrorCode.getErrorMsg(-137));
        LoginRequestUtils.notifyAuthResult(false, responseAuthBean.getMsg(), responseAuthBean);
        finish();
    }

    /**
     * Builds a fresh request each time, with operate set to 1 and registration disabled. The
     * outcome arrives in mLoginCallback, not as a return value.
     */
    private void launchLoginPage() {
        mRequest = new Request.Builder()
                .setOperate(1)
                .setRegistEnable(false)
                .create();
        LoginRequestUtils.startRequest(AuthProviderActivity.this, mRequest);
    }

    @Override
    public void onBackPressed() {
        // The report is sent on every back press, including presses ignored while loading.
        report(10182L);
        if (!mLoading) {
            //点击物理返回按钮,取消
            showRetryDialog("提示", "取消授权");
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The view only moves from Normal to Loading, so repeated calls do not restart the
        // animation.
        mLoading = true;
        if (null != mLoadingView && mLoadingView.getState() == RequestLoadingView.State.Normal) {
            mLoadingView.stateToLoading();
        }
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        // Clears the flag even when the view was not in Loading, so back presses work again after
        // any response.
        mLoading = false;
        if (null != mLoadingView && mLoadingView.getState() == RequestLoadingView.State.Loading) {
            mLoadingView.stateToNormal();
        }
    }

    private void showRetryDialog(String title, String message) {
        showDialogWithButtons(title, message, "再试一次", "取消", null);
    }

    /**
     * Replaces any open dialog with a new one built from this message and these button labels. A
     * null action makes the positive button re-run checkAuthInfo; the negative button always
     * reports the error and finishes. An empty message becomes an empty string.
     */
    private void showDialogWithButtons(String title, String message, String buttonAct, String buttonCancle, final Runnable action) {
        if (null != mCommonTipsDialog) {
            mCommonTipsDialog.dismiss();
            mCommonTipsDialog = null;
        }
        String titleStatic;
        if (TextUtils.isEmpty(title)) {
            titleStatic = "";
        } else {
            titleStatic = title;
        }
        String messageStatic;
        if (TextUtils.isEmpty(message)) {
            messageStatic = "";
        } else {
            messageStatic = message;
        }
        mBuilder = new ActionDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setMessage(messageStatic);
        mBuilder.setPositiveButton(buttonAct, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                WmdaAgent.onDialogClick(dialog, id);
                if (null != mCommonTipsDialog) {
                    mCommonTipsDialog.dismiss();
                }
                if (action != null) {
                    action.run();
                } else {
                    checkAuthInfo();
                }
            }
        });
        mBuilder.setNegativeButton(buttonCancle, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                WmdaAgent.onDialogClick(dialog, id);
                if (null != mCommonTipsDialog) {
                    mCommonTipsDialog.dismiss();
                }
                //返回认证请求错误码
                finishWithLoginError();
            }
        });
        mCommonTipsDialog = mBuilder.create();
        // Outside touches cannot close it, but the system back key can, through
        // setCancelable(true), and doing so runs neither button handler.
        mCommonTipsDialog.setCanceledOnTouchOutside(false);
        mCommonTipsDialog.setCancelable(true);
        mCommonTipsDialog.show();
    }

    /**
     * Login results come from the login page opened by launchLoginPage. Success always re-runs the
     * check. Before the authorize button has appeared, a failure with code 101 closes the screen
     * only if this activity asked for login and no login is still in progress according to
     * PreferenceStore. Other codes show the info message, and a null info shows the callback
     * message.
     */
    private SimpleLoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLoginFinished(boolean isSuccess, String message, @Nullable LoginSDKBean info) {
            super.onLoginFinished(isSuccess, message, info);
            if (isSuccess) {
                checkAuthInfo();
            } else {
                if (!isInit) {
                    if (info != null) {
                        if (info.getCode() == 101) {
                            if (mAwaitingLogin && !PreferenceStore.getInstance().isLoginInProgress()) {
                                finishWithLoginError();
                            }
                        } else {
                            showRetryDialog("", info.getMsg());
                        }
                    } else {
                        showRetryDialog("", message);
                    }
                } else {
                    if (null != mCommonTipsDialog) {
                        mCommonTipsDialog.dismiss();
                        mCommonTipsDialog = null;
                    }
                }
            }
        }
    };
}
