/*
 * Runs the password login screen. It reads display flags from the launching Intent's Request,
 * builds the form, and sends account and password logins through AccountLoginPresenter, whose
 * registered response action clears the loading view and either hands success to LoginRequestUtils
 * or shows a toast. The main path is: login button or IME done, then submitLogin, then
 * validateInput, then save the account, then presenter login. Social, gateway, quick, biometric,
 * forgot-password and register entries each start their own request or page instead. Saved
 * accounts load asynchronously from UserDao into the username field and a dropdown list. onCreate
 * must run before onCreateView, because the flags and the presenter it sets up are used there.
 */
package com.dortefen.loginsdk.activity.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.database.dao.user.UserDao;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.internal.state.LoginStateManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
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
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ProtocolDialogHelper;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.RecordListAdapter;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 密码登录界面
 */
public class LoginNewFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener,
        RecordListAdapter.ItemClickListener {

    /**
     * Log tag passed to LOGGER when the loaded history list is printed.
     */
    private String TAG = "LoginnewFragment"; //日志显示标识

    /**
     * The three social login buttons. updateLoginOptions hides each one when its auth client is
     * not injected, and hides all three when the social entrance is disabled.
     */
    private RecycleImageView wechatButton, qqButton, weiboButton;
    /**
     * Trimmed input captured by submitLogin just before validation and the presenter call; nothing
     * else writes these two fields.
     */
    private String mUsername;
    private String mPassword;
    /**
     * When needClearRemember is set, fillLastAccount puts this name in the username field instead
     * of the first history record.
     */
    private String rememberName;
    /**
     * Parsed from the host Activity's Intent in onCreate. Its params supply the flags below and
     * are forwarded as extras to the gateway, quick and biometric requests. If it or its params
     * are null, the flags keep their Java defaults (false or 0).
     */
    private Request mRequest;
    private int logoRes;
    private boolean registerEnabled;
    private boolean loginEnabled;
    private boolean forgetPwdEnabled;
    /**
     * True only when the request param equals 1 and LoginConfig.socialLoginEnabled is also true.
     */
    private boolean socialEntranceEnabled;
    private boolean needClearRemember;
    /**
     * True only when the request param equals 1; updateLoginOptions also checks device support and
     * the saved biometric count.
     */
    private boolean biometricLoginEnabled;
    private String specialTip;
    private TextView keyboardHintView, specialTipView;

    /**
     * Created and attached in onCreate and detached in onDestroy, so login responses reach this
     * fragment only between those two calls.
     */
    private AccountLoginPresenter loginPresenter;

    /**
     * Timer returned by LoginRequestUtils.handleLoginSuccess; onDestroy cancels it so it cannot
     * tick after the fragment is gone.
     */
    CountDownTimer countDownTimer;

    private LoginAutoClearEditView usernameEdit;
    private LoginAutoClearEditView passwordEdit;

    /**
     * Loaded in onActivityCreated; validateInput plays it on whichever field failed.
     */
    private Animation errorAnimation;

    private Button loginButton;

    private Button registerButton;

    private TextView forgetPasswordView;

    private TextView gatewayLoginView;

    /**
     * Hidden unless the biometric conditions in updateLoginOptions hold; its label is set later by
     * an asynchronous query.
     */
    private TextView biometricLoginView;

    /**
     * Shared separator, hidden when either the gateway entry or the forgot-password entry is
     * hidden.
     */
    private View separatorView;

    private View biometricDivider;

    private ImageView logoImageView;

    private CheckBox showPasswordBox;

    /**
     * Checking it shows historyListView and unchecking hides it, so other handlers collapse the
     * list by calling setChecked(false).
     */
    private CheckBox dropdownCheckBox;

    /**
     * Switched to loading when a login starts and back to normal by onLoadFinished.
     */
    private RequestLoadingView mLoadingView;

    private ListView historyListView;
    private RecordListAdapter historyAdapter;

    private FollowKeyboardProtocolController keyboardController;

    /**
     * Accounts from UserDao; index 0 is treated as the last login. onDeleteClick removes entries
     * from this same list in place.
     */
    private ArrayList<LoginRecord> historyAccounts;

    /**
     * Result handler for social logins started by loginWithThirdParty.
     */
    private IThirdLoginCallback thirdLoginCallback = new IThirdLoginCallback() {

        @Override
        public void onFinish(boolean isSuccess, String msg) {
            // A failure message is toasted only while the host Activity exists and is not
            // finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isSuccess) {
                    ToastUtils2.showToast(msg);
                }
            }
            // Outside the Activity check, so the spinner started in loginWithThirdParty is cleared
            // on every result, success or failure.
            onLoadFinished();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request comes from the host Activity's Intent, not from the fragment arguments that
        // onViewCreated and onResume use.
        mRequest = LoginRequestUtils.getRequest(getActivity().getIntent());
        if (mRequest != null && mRequest.getParams() != null) {
            // Missing keys fall back to Bundle defaults: 0 for ints, false for booleans and null
            // for strings.
            logoRes = mRequest.getParams().getInt("com.dortefen:loginsdk:logo_res");
            registerEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_register_enable");
            loginEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_login_enable");
            forgetPwdEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_forget_pwd_enable");
            socialEntranceEnabled = (mRequest.getParams().getInt("com.dortefen:loginsdk:is_social_entrance_enable") == 1) && LoginConfig.socialLoginEnabled;
            needClearRemember = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_need_clear_remember");
            rememberName = mRequest.getParams().getString("com.dortefen:loginsdk:login_remember_name");
            biometricLoginEnabled = mRequest.getParams().getInt("com.dortefen:loginsdk:is_show_biometric_login") == 1;
            specialTip = mRequest.getParams().getString("com.dortefen:loginsdk:special_tip");
        }
        // Presenter is attached, then the response action is registered, before any view exists,
        // so a submit from the form always has a handler.
        loginPresenter = new AccountLoginPresenter(getActivity());
        loginPresenter.attach(this);
        registerLoginResponseAction();
    }

    // 加载登录页面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_new_layout, container, false);
        // Records the screen-shown event in the client log and the report service each time the
        // view is inflated.
        LoginActionLog.writeClientLog(getActivity(), "login", "show", LoginConfig.clientLogSource);
        report(10117L);

        view.findViewById(R.id.close_view).setOnClickListener(this);
        keyboardHintView = view.findViewById(R.id.keyboard_hint);
        // Starts hidden; the keyboard listener in onViewCreated swaps it with the logo.
        keyboardHintView.setVisibility(View.GONE);
        keyboardHintView.setText(R.string.login_helper);

        registerButton = view.findViewById(R.id.register_btn);
        registerButton.setText(R.string.login_register);
        // Visible by default; updateLoginOptions makes it INVISIBLE when registering is disabled.
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(this);

        loginButton = view.findViewById(R.id.login_btn);
        // Button label comes from the AppConfig key "UserNameLoginBtn", not from a string
        // resource.
        loginButton.setText(AppConfig.getString("UserNameLoginBtn"));

        logoImageView = view.findViewById(R.id.login_img_02);

        specialTipView = view.findViewById(R.id.special_tip);
        // The special tip row shows only for a non-empty specialTip; a null or empty value removes
        // it from the layout.
        if (!TextUtils.isEmpty(specialTip)) {
            specialTipView.setText(specialTip);
            specialTipView.setVisibility(View.VISIBLE);
        } else {
            specialTipView.setVisibility(View.GONE);
        }

        forgetPasswordView = (TextView) view.findViewById(R.id.forget_pwd);

        gatewayLoginView = (TextView) view.findViewById(R.id.btn_gateway_login);
        gatewayLoginView.setOnClickListener(this);

        biometricLoginView = view.findViewById(R.id.biometric_login_btn);
        biometricLoginView.setOnClickListener(this);

        // Receives the compact privacy text from LoginProtocolController further down.
        TextView tipView = (TextView) view.findViewById(R.id.tv_login_bottom02);

        wechatButton = (RecycleImageView) view.findViewById(R.id.btn_wechat);
        wechatButton.setOnClickListener(this);

        qqButton = (RecycleImageView) view.findViewById(R.id.btn_qq);
        qqButton.setOnClickListener(this);

        weiboButton = (RecycleImageView) view.findViewById(R.id.btn_weibo);
        weiboButton.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        usernameEdit = view.findViewById(R.id.login_username_edit);
        passwordEdit = view.findViewById(R.id.login_password_edit);

        // A tap on the username field only reports the event; it does not collapse the history
        // list.
        usernameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                report(10128L);
            }
        });

        // Clearing the username with the field's clear button also collapses the history dropdown.
        usernameEdit.setClearClickListener(new LoginAutoClearEditView.OnClickClearListener() {
            @Override
            public void onClick(String text) {
                historyListView.setVisibility(View.GONE);
                dropdownCheckBox.setChecked(false);
            }
        });
        // A tap on the password field reports the event and collapses the history dropdown.
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                report(10128L);
                historyListView.setVisibility(View.GONE);
                dropdownCheckBox.setChecked(false);
            }
        });
        // IME Done submits the same way as the login button. Returning false lets the default
        // editor action handling still run.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin(v);
                }
                return false;
            }
        });
        showPasswordBox = (CheckBox) view.findViewById(R.id.show_pwd_box);
        // Starts unchecked to match the masked text set at the end of onCreateView.
        showPasswordBox.setChecked(false);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    report(10127L);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    LoginActionLog.writeClientLog(getActivity(), "allpage", "passwordshow",
                            LoginConfig.clientLogSource);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    LoginActionLog.writeClientLog(getActivity(), "allpage", "passwordhide",
                            LoginConfig.clientLogSource);
                }
                // Puts the cursor back at the end of the password after the transformation method
                // is swapped.
                passwordEdit.setSelection(passwordEdit.getText().length());

            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit to either field recomputes whether the login button is enabled.
                updateLoginButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the username gets UserUtils.filter; the password is limited later by
        // validateInput's regex.
        InputFilter[] filters = new InputFilter[]{UserUtils.filter};
        usernameEdit.setFilters(filters);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 读取loading组件
        mLoadingView = (RequestLoadingView) view.findViewById(R.id.loading_view_request_activity);
        // Passing null leaves the loading view with no button click handler.
        mLoadingView.setOnButClickListener(null);

        separatorView = view.findViewById(R.id.separate_line);
        biometricDivider = view.findViewById(R.id.biometric_divider);

        historyListView = (ListView) view.findViewById(R.id.history_list);
        // This fragment is the adapter's ItemClickListener, so row taps go to onItemClick and
        // delete taps go to onDeleteClick.
        historyAdapter = new RecordListAdapter(getActivity(), this);

        dropdownCheckBox = view.findViewById(R.id.view_dropdown);
        dropdownCheckBox.setChecked(false);
        dropdownCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // 展开
                    historyListView.setVisibility(View.VISIBLE);
                    LoginActionLog.writeClientLog(getActivity(), "login", "dropdown", LoginConfig.clientLogSource);
                } else {
                    // 隐藏
                    historyListView.setVisibility(View.GONE);
                    LoginActionLog.writeClientLog(getActivity(), "login", "dropdownclose", LoginConfig.clientLogSource);
                }
            }
        });
        //登录页的隐私协议配置 精简的隐私协议文本
        LoginProtocolController loginProtocolController = new LoginProtocolController();
        // Fills tipView with the compact privacy text built from the request params under the
        // LOGIN_TIPS key.
        loginProtocolController.parseCompact(mRequest.getParams(), tipView, LoginProtocolController.LOGIN_TIPS);

        // Prepared each time the view is created; canGatewayLogin is queried from it later, in
        // onClick.
        LoginStateManager.prepare();
        // Runs only after every view above has been found, because it changes their visibility.
        updateLoginOptions();
        // Default typeface first, then masked text, so the field starts hidden in line with the
        // unchecked show-password box.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Asynchronous; when it returns, fillLastAccount refills the fields and decides focus
        // again.
        loadHistoryAccounts();

        // Focus choice for now; the history callback may change it once the saved accounts arrive.
        if (TextUtils.isEmpty(usernameEdit.getText())) {
            usernameEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from getArguments(), unlike the compact tip, which reads mRequest's params.
        keyboardController = new FollowKeyboardProtocolController(getActivity(), getArguments(), LoginProtocolController.LOGIN_TIPS);
        keyboardController.setKeyBoardActionListener(new FollowKeyboardProtocolController.keyboardListener() {
            @Override
            public void onAction(int actionId) {
                // Keyboard up hides the logo and shows the helper hint; any other action reverses
                // both.
                if (actionId == FollowKeyboardProtocolController.KEYBOARD_UP) {
                    // 显示键盘情况下 顶部logo隐藏
                    logoImageView.setVisibility(View.GONE);
                    keyboardHintView.setVisibility(View.VISIBLE);
                } else {
                    logoImageView.setVisibility(View.VISIBLE);
                    keyboardHintView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the protocol dialog can show again after returning from another
        // page.
        ProtocolDialogHelper.getInstance().showIfNeeded(getActivity(), getArguments(), LoginProtocolController.LOGIN_TIPS);
    }

    private void loadHistoryAccounts() {
        // The callback result is cast to an ArrayList of LoginRecord.
        UserDao.queryAccounts(new ICallback() {
            @Override
            public void call(Object result) {
                onHistoryLoaded((ArrayList)result);
            }
            public void onHistoryLoaded(ArrayList<LoginRecord> records) {
                LOGGER.d(TAG, "历史账号列表：" + (records == null ? "[]" : records.toString()));
                historyAccounts = records;
                // 填充上次登录的账号
                fillLastAccount();
                // The dropdown is kept only for two or more records. For example, three records
                // fill the first account and list all three; a single record fills the field and
                // hides the dropdown.
                if (historyAccounts != null && historyAccounts.size() > 1) {
                    // 显示历史记录列表
                    historyAdapter.setRecords(historyAccounts);
                    historyListView.setAdapter(historyAdapter);
                } else {
                    // 不显示任何列表
                    dropdownCheckBox.setVisibility(View.GONE);
                    historyListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 填充最后一次登陆的账户名
     */
    private void fillLastAccount() {
        // Uses record 0 when present. needClearRemember overrides it even when rememberName is
        // null: with history [a, b] and rememberName "c", the field shows "c".
        String lastAccount = "";
        if (historyAccounts != null && historyAccounts.size() > 0) {
            lastAccount = historyAccounts.get(0).account;
        }
        if (needClearRemember) {
            lastAccount = rememberName;
        }
        usernameEdit.setText(lastAccount);
        if (!TextUtils.isEmpty(lastAccount)) {
            usernameEdit.setSelection(lastAccount.length());
        }

        // The password is always cleared, and focus goes to the password field only when a
        // username was filled.
        passwordEdit.setText("");
        if (TextUtils.isEmpty(usernameEdit.getText())) {
            usernameEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }
    }

    /**
     * Returns early when the fragment is detached or being removed, because the text watchers can
     * still fire then.
     */
    private void updateLoginButtonState() {
        if (getActivity() == null || isRemoving()) {
            return;
        }
        // 用户名至少2位，且密码至少6位后，显示登陆按钮为可点击状态
        if ((usernameEdit.getText().length() >= 2)
                && (passwordEdit.getText().length() >= 6)) {
            loginButton.setClickable(true);
            loginButton.setEnabled(true);
        } else {
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
        }

    }

    /**
     * 根据传入的登录参数群组决定登录的样式
     */
    private void updateLoginOptions() {
        // Applies the flags read in onCreate; each check below can only hide a view that
        // onCreateView made visible.
        logoImageView.setImageResource(logoRes);
        // INVISIBLE rather than GONE keeps the register button's space in the layout.
        if (!registerEnabled) {
            // 注册按钮不可见，但是占用空间
            registerButton.setVisibility(View.INVISIBLE);
        }
        if (!loginEnabled) {
            // 一键登录按钮不可见
            gatewayLoginView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        if (!forgetPwdEnabled) {
            // 忘记密码按钮不可见
            forgetPasswordView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }

        // Each social button is hidden on its own when its auth client reports it was not
        // injected.
        if (!QQAuthClient.isInject()) {
            qqButton.setVisibility(View.GONE);
        }
        if (!WXAuth.isInject()) {
            wechatButton.setVisibility(View.GONE);
        }
        if (!WeiboSignInAuth.isInject()) {
            weiboButton.setVisibility(View.GONE);
        }
        // 未开启社交登录入口时，隐藏第三方登陆控件
        if (!socialEntranceEnabled) {
            wechatButton.setVisibility(View.GONE);
            qqButton.setVisibility(View.GONE);
            weiboButton.setVisibility(View.GONE);
        }
        // Biometric entry requires all three: the request flag, at least one saved biometric
        // record, and device capability.
        if (biometricLoginEnabled && BiometricRemindStore.getBiometricCount() > 0 && BiometricPresenter.isCanDoBiometric()) {
            try {
                // Asks for one biometric user. A type of 2 sets the face-ID label; any other type
                // sets the fingerprint label. With no result, the default text stays.
                DatabaseManager.getInstance().queryBiometricUsers(1, false, new ICallback() {
                    @Override
                    public void call(Object result) {
                        onBiometricLoaded((List<UserBiometricBean>)result);
                    }

                    public void onBiometricLoaded(List<UserBiometricBean> batis) {
                        if (batis != null && batis.size() > 0) {
                            UserBiometricBean userBiometricBean = batis.get(0);
                            if (userBiometricBean != null) {
                                String typeName = userBiometricBean.getBiometricType() == 2 ? "面容ID登录" : "指纹登录";
                                biometricLoginView.setText(typeName);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The divider and the entry are hidden together when any biometric condition fails.
            biometricDivider.setVisibility(View.GONE);
            biometricLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than in onCreateView; validateInput depends on it being set.
        errorAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.login_error_shake);
    }

    private void registerLoginResponseAction() {
        // Handles every account and password login result. result.first means the call went
        // through, and result.second carries the server bean.
        loginPresenter.addLoginResponseAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {

            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> result) {
                // Loading is cleared and the keyboard is hidden before either outcome is handled.
                onLoadFinished();
                DeviceUtils.hideSoftInputFromWindow(getActivity());
                if (result.first) {//通信成功
                    // Success is parsed with the original request and passed on; the returned
                    // timer is kept so onDestroy can cancel it.
                    countDownTimer = LoginRequestUtils.handleLoginSuccess(getActivity(), LoginSDKBeanParser.getLoginSDKBean(result.second, mRequest), mRequest, mLoadingView);
                } else {
                    // On failure, the server message is toasted when a bean exists; otherwise the
                    // generic network-retry text is shown.
                    if (result.second != null) {
                        ToastUtils2.showToast(result.second.getMsg());
                    } else {
                        ToastUtils2.showToast(getString(R.string.loginsdk_common_net_error_retry));
                    }
                }
            }
        });
    }

    private UIAction<Pair<Boolean, PassportCommonBean>> createBiometricLoginAction() {
        // Builds a response action that only handles success with a non-null bean; a failure just
        // clears the loading view.
        return new UIAction<Pair<Boolean, PassportCommonBean>>() {

            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> result) {

                onLoadFinished();

                if (result.first && result.second != null) {
                    countDownTimer = LoginRequestUtils.handleLoginSuccess(getActivity(), LoginSDKBeanParser.getLoginSDKBean(result.second, mRequest), mRequest, mLoadingView);
                    LoginActionLog.writeClientLog(getContext(), "loginfinger", "success");
                }
            }
        };
    }

    // 设置登录按钮的事件监听 具体动作
    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch reports its own event code before acting.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.btn_wechat) {
            report(10121L);
            LoginActionLog.writeClientLog(getActivity(), "login", "wechat", LoginConfig.clientLogSource);
            // Each social button passes its own operate code to loginWithThirdParty.
            loginWithThirdParty(11);
        } else if (v.getId() == R.id.btn_qq) {
            report(10122L);
            LoginActionLog.writeClientLog(getActivity(), "login", "qq", LoginConfig.clientLogSource);
            loginWithThirdParty(24);
        } else if (v.getId() == R.id.btn_weibo) {
            report(10123L);
            LoginActionLog.writeClientLog(getActivity(), "login", "sina", LoginConfig.clientLogSource);
            loginWithThirdParty(25);
        } else if (v.getId() == R.id.close_view) {
            closeLogin();
        } else if (v.getId() == R.id.register_btn) {
            report(10124L);
            LoginActionLog.writeClientLog(getActivity(), "login", "register", LoginConfig.clientLogSource);
            openRegister();
        } else if (v.getId() == R.id.login_btn) {
            // reportClick also attaches the trimmed username to the event.
            reportClick(10118L);
            submitLogin(v);//提交登录
        } else if (v.getId() == R.id.forget_pwd) {
            reportClick(10119L);
            LoginActionLog.writeClientLog(getActivity(), "login", "forgetpassword", LoginConfig.clientLogSource);
            // Forgot password uses operate 20 and pre-fills the phone number only when the typed
            // username passes UserUtils.isMobileNum; it starts with request code 304.
            Request.Builder builder = new Request.Builder().setOperate(20);
            String username = usernameEdit.getText().toString();
            Request request = (UserUtils.isMobileNum(username) ? builder.setPhoneNumber(username) : builder).create();
            PhoneRetrievePasswordActivity.start(getActivity(), 304, request);
        } else if (v.getId() == R.id.btn_gateway_login) {
            reportClick(10120L);
            // Gateway login forwards the original params with operate 33 when LoginStateManager
            // allows it; otherwise it falls back to startQuickLogin.
            if (LoginStateManager.canGatewayLogin()) {
                Request request = new Request.Builder()
                        .setOperate(33)
                        .setExtra(mRequest.getParams())
                        .create();
                LoginRequestUtils.startRequest(getContext(), request);
            } else {
                startQuickLogin();
            }
        } else if (v.getId() == R.id.biometric_login_btn) {
            // Biometric login is a separate request with operate 44 that carries the original
            // params.
            Request request = new Request.Builder()
                    .setOperate(44)
                    .setExtra(mRequest.getParams())
                    .create();
            LoginRequestUtils.startRequest(getContext(), request);
        }

    }

    /**
     * Tracks only the event code, unlike reportClick and reportSelectPosition, which add the
     * account.
     */
    private void report(long code) {
        LoginReport.trackEvent(code);
    }

    private void reportClick(long code) {
        String account = usernameEdit.getText().toString().trim();
        ReportBuilder.create(code).setAccount(account).send();
    }

    /**
     * The selected row index is sent as a string under "selectPosition" along with the chosen
     * account.
     */
    private void reportSelectPosition(long code, int selectIndex, String account) {
        ReportBuilder.create(code)
                .put("selectPosition", "" + selectIndex)
                .setAccount(account)
                .send();
    }

    /**
     * Stops before the loading view appears when there is no network, so no spinner is left
     * without a callback to clear it.
     */
    private void loginWithThirdParty(int operate) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.showToast(R.string.loginsdk_no_network_error);
            return;
        }
        Request request = new Request.Builder().setOperate(operate).create();
        // Cleared by thirdLoginCallback when the third-party flow finishes.
        mLoadingView.stateToLoading(getString(R.string.loading));
        ThirdManager.getInstance().handleThirdRequest(request, thirdLoginCallback);
    }

    private void startQuickLogin() {
        DeviceUtils.hideSoftInputFromWindow(getActivity());
        // Quick login uses operate 21 with the original params, and adds the typed username as the
        // phone number only when it looks like a mobile number.
        Request.Builder builder = new Request.Builder()
                .setExtra(mRequest.getParams())
                .setOperate(21);
        String username = usernameEdit.getText().toString();
        Request request = (UserUtils.isMobileNum(username) ? builder.setPhoneNumber(username) : builder).create();
        LoginRequestUtils.startRequest(getContext(), request);
    }

    /**
     * Inside UserAccountFragmentActivity the host switches pages by the "register" key. Other
     * hosts get PhoneRegisterFragment placed into root_layout with the Intent's request params.
     */
    private void openRegister() {
        // 宿主为UserAccountFragmentActivity时由其切换到注册页
        if (getActivity() instanceof UserAccountFragmentActivity) {
            UserAccountFragmentActivity activity = (UserAccountFragmentActivity) getActivity();
            String key = "register";
            activity.switchPage(key);
        } else {
            Fragment fragment = new PhoneRegisterFragment();
            Request request = LoginRequestUtils.getRequest(getActivity().getIntent());
            fragment.setArguments(request.getParams());
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_layout, fragment);
            // commitAllowingStateLoss does not throw when the host has already saved its state,
            // unlike commit.
            transaction.commitAllowingStateLoss();
        }
    }

    private void submitLogin(View v) {
        // Logged before any check, so a tap is recorded even if no request is sent.
        LoginActionLog.writeClientLog(getActivity(), "login", "sure", LoginConfig.clientLogSource);
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.showToast(R.string.loginsdk_no_network_error);
            return;
        }
        DeviceUtils.hideSoftInputFromWindow(getActivity(), v.getWindowToken());
        // Collapses the history list before validating, so it does not cover a field that may
        // shake.
        historyListView.setVisibility(View.GONE);
        dropdownCheckBox.setChecked(false);
        // 判断activity是否有效
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // 初始化请求需要的相关字段

        mUsername = usernameEdit.getText().toString().trim();
        mPassword = passwordEdit.getText().toString().trim();

        if (validateInput(mUsername, mPassword)) {
            // 收起键盘
            DeviceUtils.hideSoftInputFromWindow(getActivity());
            // The account is saved before the request is sent, so it stays in history even if the
            // login then fails.
            UserDao.saveAccount(mUsername);
            loginPresenter.loginWithAccountPassword(mUsername, mPassword);
            // Loading is shown after the presenter call; the response action clears it.
            mLoadingView.stateToLoading(getString(R.string.loading));
        }

    }

    /**
     * Username rules are checked first, and the password is checked only once the username passes.
     * A failure focuses the field, shakes it and toasts the reason.
     */
    public boolean validateInput(String usernameArgs, String passwordArgs) {
        // 校验用户输入的用户名密码，输入正确返回true，否则返回false.
        try {
            String tipWord = null;
            if (TextUtils.isEmpty(usernameArgs)) {
                tipWord = getString(R.string.loginsdk_user_name_empty);
            } else if (usernameArgs.getBytes("GBK").length > 50) {
                tipWord = getString(R.string.loginsdk_user_name_too_long);
            } else if (usernameArgs.getBytes("GBK").length < 2) {
                tipWord = getString(R.string.loginsdk_user_name_too_short);
            } else if (UserUtils.hasIllegalCode(usernameArgs)) {
                tipWord = getString(R.string.loginsdk_user_name_invalidate);
            }
            if (tipWord != null) {
                usernameEdit.requestFocus();
                usernameEdit.startAnimation(errorAnimation);
                ToastUtils2.showToast(tipWord);
                return false;
            }
            if (TextUtils.isEmpty(passwordArgs)) {
                tipWord = getString(R.string.loginsdk_user_pwd_empty);
            } else if (!passwordArgs.matches("^(.){6,16}$")) {
                tipWord = getString(R.string.loginsdk_user_pwd_invalidate);
            }
            if (tipWord == null) {
                return true;
            }
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(errorAnimation);
            ToastUtils2.showToast(tipWord);
            return false;

        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    @Override
    public void onItemClick(int position, String account) {
        // Empty accounts are ignored. Choosing the account already typed keeps the password;
        // choosing another one clears it.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (!account.equals(usernameEdit.getText().toString())) {
            // 切换账号后，密码置为空
            passwordEdit.setText("");
        }
        usernameEdit.setText(account);
        if (!TextUtils.isEmpty(account)) {
            usernameEdit.setSelection(account.length());
        }
        // The row position and account are reported, and the list is collapsed after the field is
        // filled.
        reportSelectPosition(10126L, position, account);
        historyListView.setVisibility(View.GONE);
        dropdownCheckBox.setChecked(false);
    }

    @Override
    public void onDeleteClick(int position) {
        // The account is removed from storage and from the in-memory list at the same position, so
        // the adapter rows stay aligned.
        String account = this.historyAccounts.get(position).account;
        String currentAccount = usernameEdit.getText().toString();
        UserDao.deleteAccount("", account);
        this.historyAccounts.remove(position);
        // Both fields are cleared when the deleted account is the one in the field.
        if (account.equals(currentAccount)) {
            // 如果输入框储存用户名和被删除的一致,则删除输入框的信息
            usernameEdit.setText("");
            passwordEdit.setText("");
        }
        // If any records remain, the first one is written into the username field even when
        // another was typed. For example, with [a, b, c], field "c" and b deleted, the field
        // becomes "a".
        if (this.historyAccounts != null && this.historyAccounts.size() > 0) {
            // 填充第一条账号的信息
            String lastAccount = this.historyAccounts.get(0).account;
            usernameEdit.setText(lastAccount);
            usernameEdit.setSelection(lastAccount.length());
            historyAdapter.setRecords(historyAccounts);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyListView.setVisibility(View.GONE);
            dropdownCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBack() {
        // closeLogin finishes the Activity, and returning true marks the back press as handled.
        closeLogin();
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels the success timer, detaches the presenter, and removes the show-password
        // listener when the fragment is destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loginPresenter != null) {
            loginPresenter.detach();
        }
        if (showPasswordBox != null) {
            showPasswordBox.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard controller is created in onViewCreated, so it is destroyed with the view
        // rather than the fragment.
        super.onDestroyView();
        if (keyboardController != null) {
            keyboardController.destroy();
        }
    }


    @Override
    public void onLoading() {
        // The null check covers calls that arrive before onCreateView has set the loading view.
        if (mLoadingView != null) {
            mLoadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        // Shared by the social callback and both response actions to return the loading view to
        // normal.
        if (mLoadingView != null) {
            mLoadingView.stateToNormal();
        }
    }

    private void closeLogin() {
        // Reports and logs the close, and tells the presenter to exit, before checking whether the
        // Activity is still there to finish.
        report(10125L);
        LoginActionLog.writeClientLog(getActivity(), "login", "close", LoginConfig.clientLogSource);
        if (loginPresenter != null) {
            loginPresenter.onExit();
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
    }

}
