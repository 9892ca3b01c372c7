/*
 * Drives the gateway one-tap login screen. onCreate reads the request flags and attaches a
 * GatewayLoginPresenter, and onCreateView builds the title bar and body and shows any phone info
 * already cached by LoginStateManager. The first time the protocol dialog finishes in onResume,
 * requestPhoneInfo prefetches the local number. A tap on the login button runs loginWithPhoneInfo,
 * which prefetches again, fetches session data and hands it to the presenter, whose bound result
 * action closes the activity on success. A forbidden service or a required dynamic login redirects
 * to request operation 21, and the other entries start alternative login requests or third-party
 * auth.
 */
package com.dortefen.loginsdk.activity.account.gatewaylogin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.alert.AlertBusiness;
import com.dortefen.loginsdk.alert.IDialogCallback;
import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.internal.state.LoginStateManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.GatewayLoginPresenter;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.thirdapi.IThirdLoginCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ProtocolDialogHelper;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class GatewayLoginFragment extends Fragment implements View.OnClickListener,IPageAction, OnBackListener {
    private final String TAG = GatewayLoginFragment.class.getName();

    private ImageButton mTitleLeftBtn;

    private TextView titleText;

    private Button loginButton;

    private TextView phoneNumberText;

    private RequestLoadingView mLoadingView;

    private Request mRequest;

    /**
     * Created and attached in onCreate and detached in onDestroy; the exit paths check it for null
     * before calling onExit.
     */
    GatewayLoginPresenter presenter;

    private AlertBusiness alertBusiness = new AlertBusiness();

    /**
     * 是否允许callback 回调destory
     */
    private boolean isAllowDestoryCallbak = true;

    /**
     * 第三方登录
     */
    private RecycleImageView qqButton, wechatButton, weiboButton;
    private Button overseasButton;

    /**
     * logo图片
     */
    private ImageView logoImage;

    /**
     * 是否能显示社交登录
     */
    private boolean socialEntranceEnable;

    /**
     * 是否能显示生物识别登录
     */
    private boolean biometricLoginEnable;

    /**
     * 生物识别登录
     */
    private TextView biometricLoginText;

    /**
     * Hidden together with biometricLoginText whenever the biometric entry is not offered.
     */
    private View biometricDivider;

    /**
     * 是否能显示账密登录
     */
    private boolean accountLoginSwitchEnable;
    private TextView accountLoginSwitchText;
    private View accountSwitchDivider;

    /**
     * Drawable id from the request params; it stays 0 when the params are absent and is passed to
     * setImageResource unchanged.
     */
    private int logoRes;

    private boolean closeEnable;
    private boolean loginRegisterEnable;

    /**
     * 协议
     */
    private FollowKeyboardProtocolController protocolController;

    public static Fragment newInstance() {
        return new GatewayLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // When there is no activity yet, mRequest stays null. onResume, handleGatewayInfo and
            // the biometric click call mRequest.getParams() directly, so they depend on it being
            // set here.
            mRequest = LoginRequestUtils.getRequest(getActivity().getIntent());
        }
        // 应用入参不为空,解析入参内容
        if (mRequest != null && mRequest.getParams() != null) {
            logoRes = mRequest.getParams().getInt("com.dortefen:loginsdk:logo_res");
            closeEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_close_enable");
            loginRegisterEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_register_enable");
            // The social entrance needs the request flag to equal 1 and the global
            // LoginConfig.socialLoginEnabled switch to be on; for example, a flag of 1 with the
            // switch off leaves it false.
            socialEntranceEnable = mRequest.getParams().getInt("com.dortefen:loginsdk:is_social_entrance_enable") == 1 && LoginConfig.socialLoginEnabled;
            accountLoginSwitchEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_account_login_switch_enable");
            // Integer flag that is enabled only for 1; a missing key reads as 0 from
            // Bundle.getInt, so the entry stays disabled.
            biometricLoginEnable = mRequest.getParams().getInt("com.dortefen:loginsdk:is_show_biometric_login") == 1;
        }
        presenter = new GatewayLoginPresenter(getActivity());
        // The presenter is attached and its login action bound here, before any click can reach
        // presenter.gatewayLogin.
        presenter.attach(this);
        bindPresenterActions();
        LoginReport.trackEvent(10088L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_gateway, container, false);
        // initTitleBar must run before initViews because initViewVisibility calls overseasButton,
        // which initTitleBar assigns.
        initTitleBar(view);
        initViews(view);
        return view;
    }

    /***
     * 初始化控件
     * @param view
     */
    private void initViews(View view) {
        phoneNumberText = view.findViewById(R.id.gateway_login_info);
        loginButton = view.findViewById(R.id.gateway_login_btn);
        loginButton.setOnClickListener(this);
        // The login button stays disabled until handleGatewayInfo receives a bean with code 0, and
        // showPhoneUnavailable disables it again.
        loginButton.setClickable(false);
        loginButton.setEnabled(false);
        loginButton.setText(AppConfig.getString("GateWayLoginBtn"));
        mLoadingView = view.findViewById(R.id.gateway_loading);
        mLoadingView.setOnButClickListener(null);

        logoImage = view.findViewById(R.id.identity_input_logo);

        accountLoginSwitchText = view.findViewById(R.id.account_login_switch);
        accountLoginSwitchText.setOnClickListener(this);
        view.findViewById(R.id.account_other_login).setOnClickListener(this);

        qqButton =  view.findViewById(R.id.qq_login);
        weiboButton = view.findViewById(R.id.weibo_login);
        wechatButton =  view.findViewById(R.id.wechat_login);
        accountSwitchDivider = view.findViewById(R.id.account_other_division);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        biometricDivider = view.findViewById(R.id.biometric_division);
        biometricLoginText = view.findViewById(R.id.biometric_switch);
        biometricLoginText.setOnClickListener(this);
        initViewVisibility();
        // The cached info lets a known number appear at once; a null or failed cache shows the
        // unavailable text instead.
        handleGatewayInfo(LoginStateManager.getInstance().getCachedGatewayInfo());
    }

    /**
     * 当fragment 可见时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // 在onResume 生命周期中展示协议
        Bundle bundle = mRequest.getParams();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 三网一键运营商类型
        bundle.putInt("com.dortefen:loginsdk:gateway_type", LoginStateManager.getInstance().getOperator());
        // show is called on every resume, but firstTipsPending limits the automatic number
        // prefetch to the first time the dialog finishes.
        ProtocolDialogHelper.getInstance().show(getActivity(),bundle, LoginProtocolController.GATEWAY_TIPS, new ProtocolDialogHelper.ProtocolListener() {
            @Override
            public void onProtocolFinished() {
                if(firstTipsPending){
                    requestPhoneInfo();
                    firstTipsPending = false;
                }
            }
        });

    }

    /**
     * Cleared after the first prefetch that the protocol dialog triggers; the retry dialog calls
     * requestPhoneInfo directly and ignores it.
     */
    private boolean firstTipsPending = true;

    private void requestPhoneInfo() {
        // Without a network the prefetch is skipped and the retry dialog appears straight away
        // with the no-network tip.
        if (NetworkUtil.isNetworkAvailable()) {
            mLoadingView.stateToLoading();
            // startTime measures prefetch latency for the report, which is sent before any early
            // return in the callback.
            final long startTime = System.currentTimeMillis();
            LoginClient.prefetchPhoneInfo(new LoginClient.IGatewayCallBack() {
                @Override
                public void onGatewayCallBack(GatewayInfoBean gatewayInfoBean) {
                    LoginStateManager.reportPrefetch(10197L, System.currentTimeMillis() - startTime, "init", gatewayInfoBean);
                    // The forbidden check runs before the dynamic-login check, so when both apply
                    // only the forbidden toast shows. Either one redirects to operation 21 and
                    // finishes the activity.
                    if(handleServiceForbidden(gatewayInfoBean)){
                        return;
                    }
                    if(handleNeedDynamicLogin(gatewayInfoBean)){
                        return;
                    }
                    // The callback can arrive after the activity has gone, so the UI is touched
                    // only while it exists and is not finishing.
                    if (isActivityAvailable()) {
                        onLoadFinished();
                        // A null bean and a non-zero code are both treated as failure: the
                        // unavailable text is shown along with a retry dialog.
                        if (gatewayInfoBean != null && gatewayInfoBean.getCode() == 0) {
                            handleGatewayInfo(gatewayInfoBean);
                        } else {
                            showPhoneUnavailable();
                            showRetryDialog("无法获取到您的手机号");
                        }
                    }
                }
            });
        } else {
            if (isActivityAvailable()) {
                showPhoneUnavailable();
                showRetryDialog(getString(R.string.passport_no_net_tip));
            }
        }
    }

    /**
     * 初始化界面的显示与隐藏
     */
    private void initViewVisibility() {
        logoImage.setImageResource(logoRes);
        // Hides the international entry that initTitleBar made visible.
        overseasButton.setVisibility(View.INVISIBLE);
        // Each third-party button is hidden when its auth client is not injected, and all three
        // are hidden when the social entrance is off, so a button shows only when both conditions
        // allow it.
        if(!QQAuthClient.isInject()){
            qqButton.setVisibility(View.GONE);
        }
        if(!WXAuth.isInject()){
            wechatButton.setVisibility(View.GONE);
        }
        if(!WeiboSignInAuth.isInject()){
            weiboButton.setVisibility(View.GONE);
        }
        if (!socialEntranceEnable) {
            wechatButton.setVisibility(View.GONE);
            qqButton.setVisibility(View.GONE);
            weiboButton.setVisibility(View.GONE);
        }
        if (!accountLoginSwitchEnable) {
            accountLoginSwitchText.setVisibility(View.GONE);
            accountSwitchDivider.setVisibility(View.GONE);
        }
        // The biometric entry needs the request flag, a positive BiometricRemindStore count and
        // device support. If any of them fails, its text and divider are hidden.
        if (biometricLoginEnable && BiometricRemindStore.getBiometricCount() > 0 && BiometricPresenter.isCanDoBiometric()) {
                try {
                    // The callback uses only the first returned entry. Type 2 sets the face label
                    // and any other type sets the fingerprint label; a null or empty list leaves
                    // the layout text in place.
                    DatabaseManager.getInstance().queryBiometricUsers(1, false, new ICallback() {
                        @Override
                        public void call(Object listObject) {
                            handleBiometricList((List<UserBiometricBean>)listObject);
                        }

                        public void handleBiometricList(List<UserBiometricBean> arrayList) {
                            if (arrayList != null && arrayList.size() > 0) {
                                UserBiometricBean biometricBean = arrayList.get(0);
                                if (biometricBean != null){
                                    String type = biometricBean.getBiometricType()  == 2 ? "面容ID登录" : "指纹登录";
                                    biometricLoginText.setText(type);
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    // If the query throws, the trace is printed and the entry stays visible with
                    // its layout text.
                    e.printStackTrace();
                }
        }else {
            biometricDivider.setVisibility(View.GONE);
            biometricLoginText.setVisibility(View.GONE);
        }
    }

    private void initTitleBar(View view) {
        mTitleLeftBtn = view.findViewById(R.id.title_left_btn);
        mTitleLeftBtn.setOnClickListener(this);

        titleText = view.findViewById(R.id.title_center_txt);
        // The title string is set, but the view stays hidden.
        titleText.setVisibility(View.GONE);
        titleText.setText(R.string.passport_title_fast_login_flash_phone);

        overseasButton = view.findViewById(R.id.title_right_international);
        overseasButton.setText(R.string.passport_overseas_login);
        overseasButton.setVisibility(View.VISIBLE);
        overseasButton.setOnClickListener(this);
    }


    /**
     * 展示取到的手机号并刷新协议
     *
     * @param gatewayInfoBean
     */
    private void handleGatewayInfo(GatewayInfoBean gatewayInfoBean) {
        // Null or non-zero code counts as no number: the unavailable text is shown and the
        // protocol is not refreshed.
        if (gatewayInfoBean == null || gatewayInfoBean.getCode() != 0) {
            LOGGER.d(TAG, "refreshProtocol:GatewayLoginBean is null");
            showPhoneUnavailable();
            return;
        }

        phoneNumberText.setText(getString(R.string.passport_gateway_display_phone, gatewayInfoBean.getPhone()));
        // The button is enabled here first and may be disabled again by the operator check below.
        loginButton.setClickable(true);
        loginButton.setEnabled(true);
        Bundle bundle = mRequest.getParams();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("com.dortefen:loginsdk:gateway_type", gatewayInfoBean.getOperator());
        // The protocol controller is built on the first success; later calls only refresh it with
        // the bundle holding the new operator.
        if(protocolController ==null){
            protocolController = new FollowKeyboardProtocolController(getActivity(),bundle, LoginProtocolController.GATEWAY_TIPS);
        }else{
            protocolController.refreshProtocol(bundle, LoginProtocolController.GATEWAY_TIPS);
        }

        // Only operators 1, 2 and 3 keep the button enabled. Any other value, such as 0, shows the
        // unavailable text even though a number was displayed above.
        if (gatewayInfoBean.getOperator() != 2 && gatewayInfoBean.getOperator() != 3 && gatewayInfoBean.getOperator() !=1) {
            showPhoneUnavailable();
            LOGGER.d(TAG, "refreshProtocol:refreshProtocol : " + gatewayInfoBean.getOperator());
        }
    }

    private void showPhoneUnavailable() {
        phoneNumberText.setText(getString(R.string.passport_gateway_display_phone, "未取到手机号"));
        loginButton.setClickable(false);
        loginButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        // The title, international, login, switch and other-login ids form one else-if chain, and
        // the third-party and biometric ids a second chain; a view id matches at most one branch.
        if (v.getId() == R.id.title_left_btn) {
            LoginReport.trackEvent(10095L);
            // Clears the loading state and notifies the presenter, then finishes directly without
            // passing through onBack.
            onLoadFinished();
            if (presenter != null)
                presenter.onExit();
            getActivity().finish();
        } else if(v.getId() == R.id.title_right_international){
            Bundle bundle = LoginRequestUtils.getRequest( (getActivity()!=null)? getActivity().getIntent():null).getParams();
            // The abroad request reuses the intent's params with city_type set to abroad and sends
            // operation 2.
            bundle.putString("city_type", "abroad");
            Request request = new Request.Builder().setOperate(2).setExtra(bundle).create();
            LoginRequestUtils.startRequest(getActivity(), request);
        } else if (id == R.id.gateway_login_btn) {
            LoginReport.trackEvent(10089L);
            // The network check comes before the loading state, so an offline tap only shows a
            // toast.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.passport_no_net_tip);
                return;
            }
            mLoadingView.stateToLoading();
            loginWithPhoneInfo();
        }else if(id == R.id.account_login_switch){
            LoginReport.trackEvent(10091L);
            startRequestPage(35);
        }else if(id == R.id.account_other_login){
            LoginReport.trackEvent(10090L);
            startRequestPage(21);
        }
        if (v.getId() == R.id.wechat_login) {
            LoginReport.trackEvent(10092L);
            LoginActionLog.writeClientLog(getActivity(), "login", "wechat", LoginConfig.clientLogSource);
            startThirdLogin(11);
        }else if(v.getId() == R.id.qq_login){
            LoginReport.trackEvent(10093L);
            LoginActionLog.writeClientLog(getActivity(), "login", "qq", LoginConfig.clientLogSource);
            startThirdLogin(24);
        }else if(v.getId() == R.id.weibo_login){
            LoginReport.trackEvent(10094L);
            LoginActionLog.writeClientLog(getActivity(), "login", "sina", LoginConfig.clientLogSource);
            startThirdLogin(25);
        }else  if (v.getId() == R.id.biometric_switch) {
            // Opens operation 44 and forwards the current request params.
            Request request = new Request.Builder()
                    .setOperate(44)
                    .setExtra(mRequest.getParams())
                    .create();
            LoginRequestUtils.startRequest(getContext(), request);
        }
    }

    /**
     * The third-party request carries only the operation code, which is 11, 24 or 25 from onClick,
     * and none of the page params.
     */
    private void startThirdLogin(int requestOpt) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.showToast(R.string.passport_no_net_tip);
            return;
        }
        Request request = new Request.Builder().setOperate(requestOpt).create();
        mLoadingView.stateToLoading(getString(R.string.passport_login_loading_text));
        ThirdManager.getInstance().handleThirdRequest(request, thirdLoginCallback);
    }

    private IThirdLoginCallback thirdLoginCallback = new IThirdLoginCallback() {
        @Override
        public void onFinish(boolean result, String resultMsg) {
            // A failure message is toasted only while the activity is alive and only when result
            // is false; the loading state is cleared in every case.
            if (getActivity() != null && !getActivity().isFinishing() && !result) {
                ToastUtils2.showToast(resultMsg);
            }
            onLoadFinished();
        }
    };


    /**
     * Login takes two steps. A prefetch must return code 0, and then fetchPhoneInfo is called with
     * that bean; its session id and data go to presenter.gatewayLogin.
     */
    private void loginWithPhoneInfo() {
        final long startTime = System.currentTimeMillis();
        LoginClient.prefetchPhoneInfo(new LoginClient.IGatewayCallBack() {
            @Override
            public void onGatewayCallBack(GatewayInfoBean gatewayInfoBean) {
                LoginStateManager.reportPrefetch(10197L, System.currentTimeMillis() - startTime, "login", gatewayInfoBean);
                // The prefetch operator is captured before the checks, with 0 for a null bean.
                final int operator = gatewayInfoBean != null ? gatewayInfoBean.getOperator() : 0;
                if(handleServiceForbidden(gatewayInfoBean)){
                    return;
                }
                if(handleNeedDynamicLogin(gatewayInfoBean)){
                    return;
                }
                if (isActivityAvailable()) {
                    if (gatewayInfoBean != null && gatewayInfoBean.getCode() == 0) {
                        // The displayed number and protocol are refreshed from this prefetch
                        // before the fetch starts.
                        handleGatewayInfo(gatewayInfoBean);
                        LoginClient.fetchPhoneInfo(gatewayInfoBean, new LoginClient.IGatewayCallBack() {
                            @Override
                            public void onGatewayCallBack(GatewayInfoBean gatewayInfo) {
                                if(handleNeedDynamicLogin(gatewayInfo)){
                                    return;
                                }
                                if (gatewayInfo.getCode() == 0) {
                                    // The prefetch operator wins and the fetch value fills in only
                                    // when it is 0. For example, prefetch 0 with fetch 3 gives 3,
                                    // and prefetch 2 with fetch 3 gives 2.
                                    int operatorFixed = operator;
                                    if(operatorFixed == 0 && gatewayInfo.getOperator() != 0){
                                        operatorFixed = gatewayInfo.getOperator();
                                    }
                                    presenter.gatewayLogin(gatewayInfo.getSessionId(), gatewayInfo.getData(), operatorFixed);
                                } else {
                                    // A non-zero fetch code clears the loading state and offers a
                                    // retry with the message for error -124.
                                    onLoadFinished();
                                    showRetryDialog(ErrorCode.getErrorMsg(-124));
                                }
                            }
                        });
                    } else {
                        if (isActivityAvailable()) {
                            onLoadFinished();
                            showPhoneUnavailable();
                            showRetryDialog("无法获取到您的手机号");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true after redirecting to operation 21 and finishing the activity, so the callers
     * stop processing; a null bean returns false.
     */
    private boolean handleNeedDynamicLogin(GatewayInfoBean gatewayInfoBean) {
        if(gatewayInfoBean!=null && gatewayInfoBean.needJumpPhoneDynamicLogin()){
            ToastUtils2.showToast("本机号码获取失败，请使用验证码登录");
            startRequestPage(21);
            if(getActivity() != null){
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    private boolean handleServiceForbidden(GatewayInfoBean gatewayInfoBean) {
        // Same contract as handleNeedDynamicLogin, but triggered by hasForbid and with its own
        // toast.
        if(gatewayInfoBean!=null && gatewayInfoBean.hasForbid()){
            ToastUtils2.showToast("一键登录服务异常，请使用手机验证码登录");
            startRequestPage(21);
            if(getActivity() != null){
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    private void startRequestPage(int requestOpt) {
        // Forwards the launching intent's params as the extra; when there is no activity,
        // getRequest is passed null.
        Bundle bundle = LoginRequestUtils.getRequest( (getActivity()!=null)? getActivity().getIntent():null).getParams();
        Request request = new Request.Builder().setOperate(requestOpt).setExtra(bundle).create();
        LoginRequestUtils.startRequest(getActivity(), request);
    }

    private void bindPresenterActions() {
        // With first true, the activity closes only if second reports success; otherwise a generic
        // failure toast appears. With first false, second's message is shown if present, and the
        // generic toast if not.
        presenter.addGatewayLoginAction(new UIAction<Pair < Boolean, PassportCommonBean >>() {
            @Override
            public void onUpdateUIElements (Pair < Boolean, PassportCommonBean > loginResult){
                if (isActivityAvailable()) {
                    onLoadFinished();
                    if (loginResult.first) {
                        if (loginResult.second != null && loginResult.second.isSucc()) {
                            // Clearing the flag makes any later onBack skip presenter.onExit.
                            isAllowDestoryCallbak = false;
                            getActivity().finish();
                        } else {
                            ToastUtils2.showToast(R.string.passport_login_fail_toast);
                        }
                    } else {
                        if (loginResult.second != null) {
                            ToastUtils2.showToast(loginResult.second.getMsg());
                        } else {
                            ToastUtils2.showToast(R.string.passport_login_fail_toast);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching pairs with the attach in onCreate.
        if (presenter != null)
            presenter.detach();
    }


    @Override
    public boolean onBack() {
        // Always returns false, so the activity still sends the cancel notice and runs its default
        // back handling. The presenter's exit is skipped only after a successful login.
        LoginReport.trackEvent(10095L);
        if (isAllowDestoryCallbak) {
            if (presenter != null) {
                presenter.onExit();
            }
        }
        return false;
    }

    /**
     * Guards the asynchronous callbacks, which may run after the activity is null or finishing.
     */
    private boolean isActivityAvailable() {
        Activity activity = getActivity();
        if (activity == null) {
            LOGGER.d(TAG, "activity == null");
            return false;
        } else if (activity.isFinishing()) {
            LOGGER.d(TAG, "activity is finishing");
            return false;
        }
        return true;
    }

    @Override
    public void onLoading() {
        // The null checks cover calls made before onCreateView has created the loading view.
        if (mLoadingView != null)
            mLoadingView.stateToLoading();
    }

    @Override
    public void onLoadFinished() {
        if (mLoadingView != null)
            mLoadingView.stateToNormal();
    }

    /**
     * 展示重试弹窗
     *
     * @param tipStr
     */
    private void showRetryDialog(String tipStr) {
        // Shown only while the activity is alive. Retry calls requestPhoneInfo again regardless of
        // firstTipsPending, the other button opens operation 21, and back does nothing.
        if (alertBusiness != null && isActivityAvailable()) {
            alertBusiness.showDialog(getActivity(), "提示", tipStr, "再试一次", "更换登录方式", new IDialogCallback() {
                @Override
                public void onPositiveBtnClick() {
                    requestPhoneInfo();
                }

                @Override
                public void onNegativeBtnClick() {
                    startRequestPage(21);
                }

                @Override
                public void onBackClick() {

                }
            });
        }
    }
}
