/*
 * Screen where the user types an SMS or voice verification code sent to a mobile number; it logs
 * in automatically once the full code is entered. start packs the mobile, code type, token,
 * countdown and code length into an Intent. onCreate creates the presenters, finds the views,
 * reads the extras and then wires each presenter's UI action. A 60-second timer locks the resend
 * button. For SMS codes with voice enabled, the timer also reveals a voice-code hint partway
 * through. A voice-code request either restarts the timer here, on a voice page, or opens a new
 * instance in voice mode. Each successful resend replaces mTokenCode, which the login sends. A
 * successful login, here or reported through LoginEventDispatcher, finishes the page.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginEventCallback;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.VoiceCountingLayoutInflater;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.storage.PreferenceStore;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.views.widget.VerifyCodeEditText;
import com.dortefen.loginsdk.views.widget.VerifyCodeWidget;
import com.dortefen.wmda.autobury.WmdaAgent;

public class VerifyCodeActivity extends UserLoginBaseActivity implements View.OnClickListener, IPageAction {
    /**
     * onActivityResult checks this code, and it only logs.
     */
    static final int REQUEST_CODE_FILL_PROFILE = 101;

    private VoiceCountingLayoutInflater voiceCounter = new VoiceCountingLayoutInflater();
    private TextView titleTextView;
    private TextView mobileTextView;
    private TextView resendButton;
    private VerifyCodeEditText codeInput;
    private LinearLayout voiceHintLayout;

    /**
     * The resend lockout: 60 seconds, so SMS_COUNTING_MILLS is 60 × 1000 = 60000 ms for
     * TimerPresenter.
     */
    private final long RESEND_SECONDS = 60;
    private final long SMS_COUNTING_MILLS = RESEND_SECONDS * 1000L;

    private PhoneLoginPresenter loginPresenter;

    private FollowKeyboardProtocolController followKeyboardController;
    private String TAG = VerifyCodeActivity.class.getSimpleName();
    private TimerPresenter mCountDownTimerPresenter;
    private PhoneCodeSenderPresenter smsSender;
    private PhoneCodeSenderPresenter voiceSender;
    private String mMobile;
    /**
     * 3 selects voice-code behaviour; any other value is treated as an SMS code.
     */
    private int verifyCodeType;
    private boolean isShowVoiceVerify;
    /**
     * Comes from the "countDownTime" extra with default 10; it is used only to work out when the
     * voice hint appears.
     */
    private int countDownTime;

    private RequestLoadingView mLoadingView;
    /**
     * True while the resend timer runs; updateResendButton enables the resend button only when
     * this is false.
     */
    private boolean mIsCountingOn;
    /**
     * Sets the number of input boxes and the exact length that triggers login; it defaults to 6
     * when the extra is missing.
     */
    private int smsCodeLength;
    /**
     * Sent along with the code at login. It starts from the extra and is replaced by each
     * successful SMS or voice resend.
     */
    private String mTokenCode;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, such as the application
     * context the voice sender's action passes.
     */
    public static void start(Context context, String mobile, int verifyCodeType, String tokenCode, String verifyCodeLabel,
                             int countDownTime,
                             boolean isShowVoiceVerify,
                             int smsCodeLength, Request request) {
        Intent it = new Intent(context, VerifyCodeActivity.class);
        it.putExtra("mobile", mobile);
        it.putExtra("verifyCodeType", verifyCodeType);
        it.putExtra("tokencode", tokenCode);
        it.putExtra("countDownTime", countDownTime);
        it.putExtra("verifyCodeLabel", verifyCodeLabel);
        it.putExtra("isShowVoiceVerify", isShowVoiceVerify);
        it.putExtra("smscodelength", smsCodeLength);
        it.putExtra("request", request);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_code);
        // Unregistered in onDestroy. While registered, a login finished elsewhere closes this
        // page.
        LoginEventDispatcher.register(mLoginEventCallback);
        mCountDownTimerPresenter = new TimerPresenter();
        loginPresenter = new PhoneLoginPresenter(this);
        loginPresenter.attach(this);
        smsSender = new PhoneCodeSenderPresenter(this);
        // voiceSender is attached and switched to voice here; smsSender is attached later, in
        // bindPresenters.
        voiceSender = new PhoneCodeSenderPresenter(this);
        voiceSender.attach(this);
        voiceSender.changeToVoiceType();//语音验证码发送
        mRequest = LoginRequestUtils.getRequest(getIntent());
        // initView must run before readExtras, which writes to mobileTextView, codeInput and
        // voiceHintLayout found there.
        setupButtons();
        initView();
        readExtras();
        bindPresenters();

        followKeyboardController = new FollowKeyboardProtocolController(this, new Bundle(), LoginProtocolController.LOGIN_TIPS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the page leaves the foreground, the loading view goes back to normal and the
        // keyboard closes.
        onLoadFinished();
        DeviceUtils.hideSoftInputFromWindow(this);// 关闭键盘
    }

    private void setupButtons() {
        ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("");

        Button associatedButton = (Button) findViewById(R.id.oper_text);
        associatedButton.setText(R.string.button_next);
        // INVISIBLE hides the button but keeps its layout space.
        associatedButton.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_verify_code_title);
        mobileTextView = (TextView) findViewById(R.id.tv_user_phone_number);
        resendButton = (TextView) findViewById(R.id.btn_resend_sms_code);
        resendButton.setOnClickListener(this);
        codeInput = (VerifyCodeEditText) findViewById(R.id.et_verify_code);
        voiceHintLayout = (LinearLayout) findViewById(R.id.ll_verify_code_voice_hint);
        TextView voiceHintText = (TextView) findViewById(2131297909);

        TextView voiceCodeResendBtn = (TextView) findViewById(R.id.tv_voice_code_resendbtn);
        voiceCodeResendBtn.setOnClickListener(this);
        Button loginButton = (Button) findViewById(R.id.bt_verify_code_login);
        // The login button stays hidden; login normally starts from onCodeChanged, although
        // onClick still handles this id.
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        mLoadingView = (RequestLoadingView) findViewById(R.id.loading);
        mLoadingView.setOnButClickListener(null);
        codeInput.setVerifyCodeChangeListener(new VerifyCodeWidget.OnCodeChangeListener() {
            @Override
            public void onCodeInput(CharSequence s) {// 触发能否登录判断
                onCodeChanged(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // An initial check with null; TextUtils.isEmpty(null) is true, so nothing is submitted.
        onCodeChanged(null);
    }

    /**
     * 处理传过来的参数
     */
    private void readExtras() {
        Intent data = getIntent();
        mTokenCode = data.getStringExtra("tokencode");
        mMobile = data.getStringExtra("mobile");
        verifyCodeType = data.getIntExtra("verifyCodeType", 0);
        countDownTime = data.getIntExtra("countDownTime", 10);
        data.getStringExtra("verifyCodeLabel");
        isShowVoiceVerify = data.getBooleanExtra("isShowVoiceVerify", false);
        smsCodeLength = data.getIntExtra("smscodelength", 6);
        // The displayed number is passed through StringUtils2.insertSeparator with a space and
        // positions 3 and 7.
        mobileTextView.setText(StringUtils2.insertSeparator(mMobile, " ", 3, 7));
        voiceHintLayout.setVisibility(View.INVISIBLE);
        String tipLabel;

        // Both branches size the input to smsCodeLength; only the report code and the title label
        // differ.
        if (verifyCodeType == 3) {//语音验证码
            report(10113L);// 击点
            codeInput.setBoxCount(smsCodeLength);
            tipLabel = "语音";
        } else {//短信验证码
            report(10108L);// 击点
            codeInput.setBoxCount(smsCodeLength);
            tipLabel = "短信";
        }
        titleTextView.setText(String.format("输入%s验证码", tipLabel));
        // Starts the resend lockout as soon as the page opens, so the resend button begins
        // disabled.
        mCountDownTimerPresenter.startCounting(SMS_COUNTING_MILLS);
        mIsCountingOn = true;
        updateResendButton();
    }


    /**
     * 绑定Presenters
     */
    private void bindPresenters() {
        smsSender.attach(this);
        smsSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> rsp) {
                if (isFinishing()) {
                    return;
                }
                onLoadFinished();
                // Success needs both a true flag and a bean. A true flag with a null bean falls
                // into the error path and shows the no-response message.
                if (rsp.first && rsp.second != null) {//成功
                    VerifyMsgBean verifyBean = rsp.second;
                    mTokenCode = verifyBean.getTokenCode();
                    // Besides updating the field, the new token is handed to PreferenceStore
                    // together with TAG.
                    PreferenceStore.getInstance().saveTokenCode(TAG, mTokenCode);
                    mCountDownTimerPresenter.startCounting(SMS_COUNTING_MILLS);
                    mIsCountingOn = true;
                    updateResendButton();
                    ToastUtils2.showToast(rsp.second.getMsg());
                } else {
                    //错误提示语
                    String errorMsg = rsp.second != null ? rsp.second.getMsg() : getString(R.string.login_error_no_response);
                    ToastUtils2.showToast(errorMsg);
                }
            }
        });

        mCountDownTimerPresenter.attach(this);
        mCountDownTimerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer seconds) {
                // voiceZoneMins is the remaining-seconds value at which the hint appears. It stays
                // 0 on a voice page or when voice is off. countDownTime <= 0 gives 59, so the hint
                // appears at 59 seconds left. The default 10 gives 60 - 10 - 1 = 49. A value of 60
                // or more keeps 0, so the hint appears when the timer ends.
                long voiceZoneMins = 0L;//还剩余多秒之后，弹出重新发送语音验证码的提示，达到进入语音验证码的目的
                if (verifyCodeType != 3) {
                    if (isShowVoiceVerify) {
                        if (countDownTime <= 0) {
                            voiceZoneMins = 59L;
                        } else if (countDownTime < 60L) {
                            voiceZoneMins = 60L - countDownTime - 1L;
                        }
                    }
                }

                // At 0 the lockout is over: the plain label returns and the button is enabled. Any
                // other value shows the remaining seconds in the label.
                if (seconds == 0) {
                    mIsCountingOn = false;
                    resendButton.setText(R.string.resend_sms_code);
                    updateResendButton();
                } else {
                    String label = getResources().getString(R.string.resend_sms_code_retry, seconds);
                    resendButton.setText(label);
                }

                if (verifyCodeType != 3 && isShowVoiceVerify) {
                    // The Integer is unboxed and compared numerically with the long, so 49 matches
                    // 49L.
                    if (seconds == voiceZoneMins) {
                        showVoiceHint();
                    }
                }
            }
        });

        loginPresenter.addLoginResponseAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> response) {
                // The loading view is cleared for both success and failure.
                onLoadFinished();
                if (response.first) {//成功
                    // Remembers the mobile in BiometricRemindStore before closing.
                    BiometricRemindStore.saveLoginMobile(mMobile);
                    if (!isFinishing()) {
                        finish();
                    }
                } else {//失败
                    // On failure the typed code is cleared for re-entry. The toast uses the
                    // server's message, or connect_error when no bean came back.
                    codeInput.resetCode();
                    if (response.second != null) {
                        ToastUtils2.showToast(response.second.getMsg());
                    } else {
                        ToastUtils2.showToast(R.string.connect_error);
                    }
                }
            }
        });

        voiceSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> rsp) {
                // Unlike the SMS action, this one clears the loading view before its isFinishing
                // check.
                onLoadFinished();
                if (isFinishing()) {
                    return;
                }
                if (rsp.first && rsp.second != null) {//成功
                    VerifyMsgBean verifyBean = rsp.second;
                    mTokenCode = verifyBean.getTokenCode();
                    PreferenceStore.getInstance().saveTokenCode(TAG, mTokenCode);
                    // On a voice page the resend just restarts the lockout. From an SMS page it
                    // opens a new VerifyCodeActivity with the returned type, token, label,
                    // countdown and length, and with voice hints off; this page is not finished.
                    if (verifyCodeType == 3) {
                        mCountDownTimerPresenter.startCounting(SMS_COUNTING_MILLS);
                        mIsCountingOn = true;
                        updateResendButton();
                        ToastUtils2.showToast(rsp.second.getMsg());
                    } else {
                        //语音验证码发送成功，跳转到语音输入验证码页面
                        start(getApplicationContext(), mMobile, verifyBean.getSmsCodeType(),
                                verifyBean.getTokenCode(), verifyBean.getLabel(), verifyBean.getCountdownTime(), false, verifyBean.getSmsCodeLength(), mRequest);
                    }
                } else {
                    //错误提示语
                    String errorMsg = rsp.second != null ? rsp.second.getMsg() : getString(R.string.login_error_no_response);
                    ToastUtils2.showToast(errorMsg);
                }
            }
        });

    }


    /**
     * 重新发送按钮样式
     */
    private void updateResendButton() {
        // Enabled and clickable always change together, following mIsCountingOn.
        if (mIsCountingOn) {
            resendButton.setEnabled(false);
            resendButton.setClickable(false);
        } else {
            resendButton.setEnabled(true);
            resendButton.setClickable(true);
        }
    }

    /**
     * 验证码码改变
     */
    private void onCodeChanged(String s) {
        // Login is submitted only when the text has exactly smsCodeLength characters; both
        // branches test the same condition. With length 6, "12345" does nothing and "123456" logs
        // in.
        boolean requestStatus = verifyCodeType == 3 ?
                (!TextUtils.isEmpty(s) && s.length() == smsCodeLength) :
                (!TextUtils.isEmpty(s) && s.length() == smsCodeLength);
        if (requestStatus) {
            // With no network, only a toast is shown and no login is attempted.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.login_no_net);
            } else {
                //验证码输入完毕，且满足验证码输入的格式要求
                if (verifyCodeType == 3) {
                    report(10114L);
                } else {
                    report(10109L);
                }
                DeviceUtils.hideSoftInputFromWindow(this);//验证码输入完毕，自动隐藏键盘
                String verifyCode = codeInput.getTextString();
                loginWithCode(mMobile, verifyCode, mTokenCode);
            }
        }
    }


    private void showVoiceHint() {
        voiceHintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 请求语音验证码
     */
    private void requestVoiceCode() {
        // Unlike requestSmsCode, this shows no loading view before sending.
        voiceSender.requestPhoneCode(mMobile, "0");
    }

    private void requestSmsCode() {
        onLoading();//显示加载框
        smsSender.requestPhoneCode(mMobile, "0");
    }

    @Override
    public void onClick(View v) {
        // The click goes to WmdaAgent before being dispatched by view id.
        WmdaAgent.onViewClick(v);
        // The two resend buttons and the login button all check the network first; cancel does
        // not.
        if (v.getId() == R.id.tv_voice_code_resendbtn) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.login_no_net);
            } else {
                report(10110L);
                requestVoiceCode();
            }
            return;
        } else if (v.getId() == R.id.btn_resend_sms_code) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.login_no_net);
            } else {
                // On a voice page the resend button asks for another voice code instead of an SMS.
                if (verifyCodeType == 3) {
                    report(10115L);
                    requestVoiceCode();
                } else {
                    report(10111L);
                    requestSmsCode();
                }
            }
            return;
        } else if (v.getId() == R.id.bt_verify_code_login) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.login_no_net);
            } else {
                if (verifyCodeType == 3) {
                    report(10114L);
                } else {
                    report(10109L);
                }
                String verifyCode = codeInput.getTextString();
                loginWithCode(mMobile, verifyCode, mTokenCode);
            }
        } else if (v.getId() == R.id.cancel_button) {
            // Calls finish directly instead of onBackPressed, so this report code is sent only
            // once.
            if (verifyCodeType == 3) {
                report(10116L);
            } else {
                report(10112L);
            }
            finish();
        }

    }

    /**
     * Every event report carries its code and the current mobile number.
     */
    private void report(long code) {
        ReportBuilder.create(code)
                .setPhoneNumber(mMobile)
                .send();
    }

    /**
     * 使用验证码登录
     *
     * @param mobile
     * @param code
     */
    private void loginWithCode(String mobile, String code, String tokenCode) {
        mLoadingView.stateToLoading(getString(R.string.dialog_mes_login));
        // verifyCodeType is sent as its decimal string, so 3 becomes "3".
        loginPresenter.loginWithPhone(mobile, code, tokenCode, verifyCodeType + "");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs; the result is otherwise unused.
        if (requestCode == REQUEST_CODE_FILL_PROFILE) {//填完完善资料回调
            LOGGER.d(TAG, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginEventDispatcher.unregister(mLoginEventCallback);
        // Cancels countDownTimer, then detaches each presenter and the counting inflater and
        // destroys the keyboard controller; the null checks skip any that were never set.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (loginPresenter != null) {
            loginPresenter.detach();
        }

        if (smsSender != null) {
            smsSender.detach();
        }

        if (voiceCounter != null) {
            voiceCounter.detach();
        }

        if (voiceSender != null) {
            voiceSender.detach();
        }

        if (mCountDownTimerPresenter != null) {
            mCountDownTimerPresenter.detach();
        }

        if (followKeyboardController != null) {
            followKeyboardController.destroy();
        }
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
    public void onBackPressed() {
        // The back report is sent after the default handling has run.
        super.onBackPressed();
        if (verifyCodeType == 3) {
            report(10116L);
        } else {
            report(10112L);
        }
    }

    /**
     * A login success reported elsewhere with isLogin true closes this page. Logouts and account
     * changes are passed to onLoginStateChanged.
     */
    private LoginEventCallback mLoginEventCallback = new LoginEventCallback() {

        @Override
        public void onLoginFinished(boolean isLogin, String from, PassportCommonBean bean) {
            if (isLogin && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }

        @Override
        public void onLogoutFinished(boolean isLogin, String from, PassportCommonBean bean) {
            super.onLogoutFinished(isLogin, from, bean);
            onLoginStateChanged();
        }

        @Override
        public void onAccountChanged(boolean isLogin, String from, PassportCommonBean bean) {
            super.onAccountChanged(isLogin, from, bean);
            onLoginStateChanged();
        }
    };

}
