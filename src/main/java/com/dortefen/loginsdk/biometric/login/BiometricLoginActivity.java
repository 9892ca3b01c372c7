/*
 * Shows a fingerprint/face login screen for accounts read from the local database and lets the
 * user pick one from a dropdown or delete it. It then starts biometric login for the chosen
 * account through BiometricPresenter. Launch options come from the request params in onCreate, and
 * views are built before the presenter, which registers the login result handler and triggers the
 * account load. The login result decides whether to finish, reload accounts or switch to another
 * login route, using failCount and switching as state that is reset on every resume. Dialog events
 * reach the activity through a weak reference, and onDestroy detaches the presenter and cancels
 * pending verification.
 */
package com.dortefen.loginsdk.biometric.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.internal.state.LoginStateManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.thirdapi.IThirdLoginCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.loginsdk.utils.BiometricErrorMapper;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 指纹/面容登录页面
 */
public class BiometricLoginActivity extends UserLoginBaseActivity implements View.OnClickListener, IPageAction {

    private static final String TAG = "BiometricLoginActivity";

    private ImageButton mTitleLeftBtn;
    private TextView titleText;
    private Button registerBtn;
    private ListView accountList;
    private TextView switchLoginText;
    private RecycleImageView wechatBtn;
    private RecycleImageView qqBtn;
    private RecycleImageView sinaBtn;
    private BiometricPresenter presenter;
    private ImageView arrowView;
    private TextView accountNameText;
    private Button agreeBtn;
    private RequestLoadingView mLoadingView;
    private BiometricAccountAdapter accountAdapter;
    /**
     * Without a request or params these stay false/0, which hides the register button and the
     * social buttons in updateThirdLoginVisibility.
     */
    private boolean registerEnabled;
    private boolean socialEntranceEnabled;
    private int logoResId;
    private Request mRequest;
    /**
     * Source list for every position the adapter reports; it is handed to the adapter through
     * setBeans, so both hold the same order.
     */
    private ArrayList<UserBiometricBean> biometricBeans = new ArrayList<>();
    private FollowKeyboardProtocolController keyboardController;
    private ImageView logoImage;

    /**
     * The account the next biometric login uses: the first loaded account by default, replaced on
     * selection or removal.
     */
    private UserBiometricBean selectedBean;

    /**
     * Failures counted since the last onResume; other login is started when the count reaches
     * exactly 3.
     */
    private int failCount = 0;
    /**
     * Set by switchToOtherLogin so repeated triggers launch only one other-login page; cleared in
     * onResume.
     */
    private boolean switching = false;

    /**
     * Stored as the arrow view's tag for UP and DOWN so onClick and startBiometricLogin can read
     * the current dropdown state.
     */
    private enum ArrowState {
        HIDE, UP, DOWN
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_fig_login_layout);
        mRequest = LoginRequestUtils.getRequest(getIntent());

        if (mRequest != null && mRequest.getParams() != null) {
            logoResId = mRequest.getParams().getInt("com.dortefen:loginsdk:logo_res");
            registerEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_register_enable");
            // Social entrances need both the request flag equal to 1 and the global LoginConfig
            // switch; either one off hides all three buttons.
            socialEntranceEnabled = mRequest.getParams().getInt("com.dortefen:loginsdk:is_social_entrance_enable") == 1 && LoginConfig.socialLoginEnabled;
        }

        // Views must exist before initPresenter, because the adapter, the result handler and the
        // account load all touch them; updateThirdLoginVisibility then reads the flags set above.
        initViews();
        initPresenter();
        updateThirdLoginVisibility();
    }


    private void initViews() {
        mTitleLeftBtn = (ImageButton) findViewById(R.id.title_back_btn);
        mTitleLeftBtn.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        // The title is hidden at first and only shows while the keyboard is up, in place of the
        // logo.
        titleText.setVisibility(View.GONE);
        titleText.setText(R.string.wb_fig_login_button);

        registerBtn = (Button) findViewById(R.id.title_operate_btn);
        registerBtn.setText(R.string.wb_fig_login_register_button);
        registerBtn.setVisibility(View.VISIBLE);
        registerBtn.setOnClickListener(this);

        arrowView = (ImageView) findViewById(R.id.user_email_btn);
        arrowView.setOnClickListener(this);

        accountNameText = (TextView) findViewById(R.id.current_user_account_title);
        accountList = (ListView) findViewById(R.id.account_list);

        agreeBtn = (Button) findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(this);

        switchLoginText = (TextView) findViewById(R.id.two_gateway);
        switchLoginText.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.logo_iv);

        //second entrances
        wechatBtn = (RecycleImageView) findViewById(R.id.wechat_btn);
        wechatBtn.setOnClickListener(this);

        qqBtn = (RecycleImageView) findViewById(R.id.qq_btn);
        qqBtn.setOnClickListener(this);

        sinaBtn = (RecycleImageView) findViewById(R.id.sina_btn);
        sinaBtn.setOnClickListener(this);

        mLoadingView = (RequestLoadingView) findViewById(R.id.proh_view);

        keyboardController = new FollowKeyboardProtocolController(this, new Bundle(), LoginProtocolController.LOGIN_TIPS);
        keyboardController.setKeyBoardActionListener(new FollowKeyboardProtocolController.keyboardListener() {
            @Override
            public void onAction(int action) {
                // Keyboard up swaps the logo for the title to save space; any other action
                // restores the logo.
                if (action == FollowKeyboardProtocolController.KEYBOARD_UP) {
                    logoImage.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    logoImage.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initPresenter() {
        // The adapter is attached before loadBiometricBeans so the first query result can fill the
        // rows.
        accountAdapter = new BiometricAccountAdapter(this);
        accountList.setAdapter(accountAdapter);
        presenter = new BiometricPresenter(this);
        presenter.attach(this);

        accountAdapter.setItemListener(new BiometricAccountAdapter.ItemActionListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The position indexes biometricBeans, which matches the adapter rows because both
                // were filled from the same list in the same order.
                selectedBean = biometricBeans.get(position);
                if (selectedBean != null) {
                    updateArrow(ArrowState.DOWN);
                    accountList.setVisibility(View.GONE);

                    // Tags the event with the tapped row index, e.g. "1" for the second account.
                    ReportBuilder.create(10227L)
                            .put("selectPosition", String.valueOf(position));
                }
            }

            @Override
            public void onItemRemoved(View view, int position) {

                // Ignores positions past the end of the list, such as a tap on a row that was
                // bound before the list shrank.
                if (biometricBeans == null || position >= biometricBeans.size()) {
                    LOGGER.d(TAG, "beans is null or position >= size");
                    return;
                }

                // Removal deletes the local database record and, only when the network is
                // available, asks the server to close biometric login for that token; offline,
                // only the local copy goes.
                UserBiometricBean bean = biometricBeans.remove(position);
                if (bean != null) {
                    //删除本地数据库数据
                    DatabaseManager.getInstance().deleteUserBiometric(bean.getUid());

                    if (DeviceUtils.isNetworkAvailable()) {
                        //通知服务器删除数据
                        BiometricPresenter.BiometricCloseHelper closeHelper  = new BiometricPresenter.BiometricCloseHelper();
                        closeHelper.closeBiometricOnServer(1, bean.getBiometricToken(), null, null);
                    }

                    ReportBuilder.create(10228L)
                            .put("selectPosition", String.valueOf(position));
                }
                // The first remaining account becomes the selection; removing B from [A, B, C]
                // selects A.
                selectedBean = biometricBeans.get(0);
                //若是只有一项则不显示选项
                if (biometricBeans.size() <= 1) {
                    updateBeanList(biometricBeans);
                    updateArrow(ArrowState.HIDE);
                    accountList.setVisibility(View.GONE);
                } else {
                    //重新刷新列表
                    updateBeanList(biometricBeans);
                    // updateBeanList makes the list visible, so with several accounts left the
                    // dropdown stays on screen after the refresh.
                    updateArrow(ArrowState.DOWN);
                }
            }
        });

        bindLoginAction();

        loadBiometricBeans(true);
    }

    /**
     * should_report is true only for the first load from initPresenter; the reload after a
     * server-side invalidation passes false.
     */
    private void loadBiometricBeans(final boolean should_report) {
        DatabaseManager.getInstance().queryBiometricUsers(5, false, new ICallback<List<UserBiometricBean>>() {
            @Override
            public void call(List<UserBiometricBean> biometricBeans) {
                onBeansLoaded(biometricBeans);
            }

            public void onBeansLoaded(List<UserBiometricBean> beans) {
                // An empty or null result keeps the previous list and selection as they were.
                if (beans == null || beans.size() <= 0) {
                    return;
                }
                biometricBeans.clear();
                biometricBeans.addAll(beans);
                selectedBean = biometricBeans.get(0);
                if (biometricBeans.size() <= 1) {
                    updateBeanList(biometricBeans);
                    updateArrow(ArrowState.HIDE);
                    accountList.setVisibility(View.GONE);
                } else {
                    // updateBeanList shows the list, so it is hidden again right away: the
                    // dropdown starts closed with a DOWN arrow.
                    updateBeanList(biometricBeans);
                    accountList.setVisibility(View.GONE);
                    updateArrow(ArrowState.DOWN);
                }
                if (should_report)
                    report(10213L, selectedBean.getBiometricType());
            }
        });
    }


    private void bindLoginAction() {
        if (presenter != null) {
            // The presenter gets a callback holding only a weak reference, so a pending dialog
            // does not keep the activity alive.
            presenter.setIBiometricDialogAction(new ActivityDialogCallback(this));
            presenter.addLoginActionWith(new UIAction<Pair<Boolean, PassportCommonBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> response) {

                    // The result may arrive after the page began finishing; the UI is then left
                    // alone.
                    if (isFinishing()) {
                        LOGGER.d(TAG, "prepareAction isFinishing");
                        return;
                    }
                    onLoadFinished();
                    // Success requires the flag to be true, a non-null bean and code 0; only then
                    // is the event reported and the page closed.
                    if (response.first && response.second != null && response.second.getCode() == 0) {
                        if (selectedBean != null) {
                            report(10221L, selectedBean.getBiometricType());
                        }
                        //指纹登录成功则关闭当前用户的指纹登录页面
                        if (!isFinishing()) {
                            finish();
                        }
                    } else {
                        //登录失败则提示msg
                        String msg = response.second != null ? response.second.getMsg() : "登录失败";
                        ToastUtils2.showToast(msg);
                        // A server-side invalidation reloads the local accounts while the remind
                        // store still counts any, counting a failure; with none left it leaves for
                        // another login route and closes this page.
                        if (response.second != null && BiometricPresenter.isServerBiometricInvalid(response.second.getCode())) {
                            //服务端指纹数据失效：仍有本地数据则重新加载，否则切换其他登录方式

                            LOGGER.d(TAG,"onUpdateUIElements:isServerBiometricInvalid true");
                            if (BiometricRemindStore.getBiometricCount() > 0) {
                                loadBiometricBeans(false);
                                failCount++;
                            } else {
                                switchToOtherLogin();
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        } else if (response.second != null && BiometricErrorMapper.isSwitchLoginError(response.second.getCode())) {
                            switchToOtherLogin();
                        } else {
                            failCount++;
                        }
                    }

                    // Equality, not >=: three counted failures in one resume cycle give 1, 2, 3
                    // and trigger the switch once; the switching guard also blocks repeats.
                    if (failCount == 3) {
                        switchToOtherLogin();
                    }

                }
            });
        }
    }

    /**
     * Skips null or empty input; otherwise it always makes the list visible, so callers that want
     * it closed hide it afterwards.
     */
    private void updateBeanList(ArrayList<UserBiometricBean> biometricBeans) {
        if (biometricBeans != null && biometricBeans.size() > 0) {
            accountList.setVisibility(View.VISIBLE);
            accountAdapter.setBeans(biometricBeans);
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each callback forwards to the activity only while it is still referenced and not finishing;
     * otherwise the event is only logged.
     */
    private static class ActivityDialogCallback implements BiometricPresenter.BiometricDialogAction {
        private WeakReference<BiometricLoginActivity> activityRef;

        public ActivityDialogCallback(BiometricLoginActivity activity) {
            activityRef = new WeakReference<BiometricLoginActivity>(activity);
        }

        @Override
        public void onDialogCancelled() {
            if (isActivityValid()) {
                activityRef.get().onDialogClosed();
            } else {
                LOGGER.d(TAG, "onBiometricDialogClose activity is not valid");
            }
        }

        @Override
        public void onOtherLoginClick() {
            if (isActivityValid()) {
                activityRef.get().onSwitchLoginRequested();
            } else {
                LOGGER.d(TAG, "onBiometricDialogSwitchLogin activity is not valid");
            }
        }

        @Override
        public void onDialogDismissed() {
            if (isActivityValid()) {
                activityRef.get().onDialogDismissed();
            } else {
                LOGGER.d(TAG, "onBiometricDialogDismiss activity is not valid");
            }
        }

        @Override
        public void onTryAgainClick() {
            if (isActivityValid()) {
                activityRef.get().onTryAgainRequested();
            } else {
                LOGGER.d(TAG, "onBiometricDialogTryAgain activity is not valid");
            }
        }

        private boolean isActivityValid() {
            return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
        }
    }

    private void onDialogClosed() {
        // Cancelling the dialog resets the loading view through onLoginStateChanged.
        onLoginStateChanged();
    }

    private void onSwitchLoginRequested() {
        // Starts the other login route, then clears the loading state.
        switchToOtherLogin();
        onLoginStateChanged();
    }


    private void onDialogDismissed() {
        onLoginStateChanged();
    }

    private void onTryAgainRequested() {
        // Retries with whatever selectedBean is current, including any dropdown collapse and
        // loading state.
        startBiometricLogin();
    }


    private void switchToOtherLogin() {
        if (switching) {
            LOGGER.d(TAG, "switchOtherLogin:已经跳转，无需二次跳转");
            return;
        }
        switching = true;
        // Marks the shared request params with the biometric flag before they are passed on as the
        // extra of the new request.
        Bundle params = mRequest.getParams();
        params.putInt("com.dortefen:loginsdk:is_show_biometric_login", 1);
        // The operate code depends on whether gateway login is currently possible; both branches
        // carry the same params.
        if (LoginStateManager.canGatewayLogin()) {
            LoginRequestUtils.startRequest(this, new Request.Builder().setOperate(33).setExtra(params).create());
        } else {
            LoginRequestUtils.startRequest(this, new Request.Builder().setExtra(params).setOperate(21).create());
        }
    }

    /**
     * Besides the arrow, this refreshes the account name and the button text from selectedBean, so
     * callers invoke it after changing the selection.
     */
    private void updateArrow(ArrowState arrowState) {
        if (arrowState == ArrowState.HIDE) {
            // HIDE keeps the view's layout space and leaves the previous tag in place.
            arrowView.setVisibility(View.INVISIBLE);
        } else if (arrowState == ArrowState.UP) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setBackgroundResource(R.drawable.icon_arrow_up);
            arrowView.setTag(arrowState);
        } else if (arrowState == ArrowState.DOWN) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setBackgroundResource(R.drawable.icon_arrow_down);
            arrowView.setTag(arrowState);
        }

        if (selectedBean != null) {
            String username = TextUtils.isEmpty(selectedBean.getMobile()) ? selectedBean.getUserName() : selectedBean.getMobile();
            accountNameText.setText(username);

            String loginName;
            // Type 1 labels the button with fingerprint login; any other value labels it with face
            // login.
            if (selectedBean.getBiometricType() == 1) {
                loginName = "指纹登录";
            } else {
                loginName = "面容登录";
            }
            agreeBtn.setText("同意协议并" + loginName);
        }
    }

    private void updateThirdLoginVisibility() {
        // logoResId is 0 when no request params were given.
        logoImage.setImageResource(logoResId);

        if (!registerEnabled) {
            registerBtn.setVisibility(View.INVISIBLE);
        }
        // Each social button is hidden when its SDK is not injected; the socialEntranceEnabled
        // check below can then hide all three.
        if (!QQAuthClient.isInject()) {
            qqBtn.setVisibility(View.GONE);
        }

        if (!WXAuth.isInject()) {
            wechatBtn.setVisibility(View.GONE);
        }

        if (!WeiboSignInAuth.isInject()) {
            sinaBtn.setVisibility(View.GONE);
        }

        if (!socialEntranceEnabled) {
            wechatBtn.setVisibility(View.GONE);
            qqBtn.setVisibility(View.GONE);
            sinaBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Each social button reports its own event, writes a client log and starts third-party
        // login with its operate code.
        if (v.getId() == R.id.wechat_btn) {
            report(10121L);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "login", "wechat", LoginConfig.clientLogSource);
            startThirdLogin(11);
        } else if (v.getId() == R.id.qq_btn) {
            report(10122L);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "login", "qq", LoginConfig.clientLogSource);
            startThirdLogin(24);
        } else if (v.getId() == R.id.sina_btn) {
            report(10123L);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "login", "sina", LoginConfig.clientLogSource);
            startThirdLogin(25);
        } else if (v.getId() == R.id.title_back_btn) {
            exitLogin();
        } else if (v.getId() == R.id.title_operate_btn) {
            report(10124L);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "login", "register", LoginConfig.clientLogSource);
            goRegister();
        } else if (v.getId() == R.id.user_email_btn) {
            // Any tag other than UP, including null, opens the list.
            ArrowState state = (ArrowState) v.getTag();
            //切换
            if (state == ArrowState.UP) {
                updateArrow(ArrowState.DOWN);
                accountList.setVisibility(View.GONE);
            } else {
                updateArrow(ArrowState.UP);
                accountList.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.agree_btn) {
            startBiometricLogin();
        } else if (v.getId() == R.id.two_gateway) {
            // Clears loading before leaving, then reports with the current account's biometric
            // type.
            onLoadFinished();
            switchToOtherLogin();
            if (selectedBean != null) {
                report(10215L, selectedBean.getBiometricType());
            }
        }
    }

    private void startBiometricLogin() {
        if (selectedBean != null) {
            // Closes an open dropdown before verification starts so the list does not stay over
            // the dialog.
            ArrowState state = (ArrowState) arrowView.getTag();
            if ((arrowView.getVisibility() == View.VISIBLE) && state == ArrowState.UP) {
                updateArrow(ArrowState.DOWN);
                accountList.setVisibility(View.GONE);
            }
            // Loading is cleared later by the result handler or a dialog callback.
            onLoading();
            presenter.biometricLogin(selectedBean);
            report(10214L, selectedBean.getBiometricType());
        } else {
            LOGGER.d(TAG, "onClick:没有用户相关指纹数据");
        }
    }

    private void goRegister() {
        LoginRequestUtils.startRequest(this, new Request.Builder().setExtra(mRequest.getParams()).setOperate(2).create());
    }

    private void startThirdLogin(int operate) {
        // Offline, nothing is reported and no loading is shown.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.showToast(R.string.wb_fig_network_error_btn);
            return;
        }

        // Maps each operate code to its own report id; any other code keeps 0.
        long phenomenonId = 0;
        if (operate == 11) {
            phenomenonId = 10216L;
        } else if (operate == 24) {
            phenomenonId = 10217L;
        } else if (operate == 25) {
            phenomenonId = 10218L;
        }
        if (selectedBean != null) {
            report(phenomenonId, selectedBean.getBiometricType());
        }
        Request request = new Request.Builder().setOperate(operate).create();

        // The loading view is reset in thirdLoginCallback.onFinish whether the login succeeded or
        // not.
        mLoadingView.stateToLoading(getString(R.string.wb_fig_loading));

        ThirdManager.getInstance().handleThirdRequest(request, thirdLoginCallback);

    }

    private IThirdLoginCallback thirdLoginCallback = new IThirdLoginCallback() {
        @Override
        public void onFinish(boolean success, String msg) {
            // Failure messages are shown only while the page is active; loading is reset in every
            // case.
            if (!isFinishing() && !success) {
                ToastUtils2.showToast(msg);
            }
            onLoadFinished();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page re-arms the failure limit and the switch guard.
        failCount = 0;
        switching = false;
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the title back button.
        exitLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        // After detaching, any running verification and queued biometric tasks are stopped through
        // static presenter calls.
        BiometricPresenter.cancelBiometricVerify();
        BiometricPresenter.removeBiometricAllTask();
    }

    @Override
    public void onLoading() {
        if (mLoadingView != null) {
            mLoadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (mLoadingView != null) {
            mLoadingView.stateToNormal();
        }
    }

    @Override
    protected void onLoginStateChanged() {
        // Also resets the loading view, which the dialog callbacks rely on.
        super.onLoginStateChanged();
        if (mLoadingView != null) {
            mLoadingView.stateToNormal();
        }
    }

    /**
     * This overload adds the biometric type via ReportBuilder; the one below sends only the event
     * id through LoginReport.
     */
    private void report(long phenomenonId, int bioType) {
        ReportBuilder.create(phenomenonId)
                .put("bioType", String.valueOf(bioType))
                .send();
    }

    private void report(long phenomenonId) {
        LoginReport.trackEvent(phenomenonId);
    }

    private void exitLogin() {
        // Exit reports the close, lets the presenter clean up, writes a client log and then
        // finishes the page.
        report(10233L);

        if (presenter != null) {
            presenter.onExit();
        }
        LoginActionLog.writeClientLog(LoginConfig.appContext, "login", "close", LoginConfig.clientLogSource);
        if (!isFinishing()) {
            finish();
        }
    }
}
