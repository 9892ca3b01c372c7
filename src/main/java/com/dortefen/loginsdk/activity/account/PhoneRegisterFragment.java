/*
 * Builds the register form in code and wires it to three presenters: a code sender, a countdown
 * timer and RegisterPresenter. Tapping the code button checks the number and network, disables the
 * button and asks for an SMS code; a sent code stores tokenCode and starts the timer, which
 * re-enables the button at zero. Tapping register checks phone and code and posts them with
 * tokenCode. Success hands the parsed login result to LoginRequestUtils, which returns a timer to
 * cancel on teardown. All presenters are attached in onCreateView and detached in onDestroyView.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.login.LoginRxBasePresenter;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Register with a phone number: ask for a code, enter it, register (which also logs in). The
 * link at the bottom turns back to the login page.
 */
public class PhoneRegisterFragment extends Fragment implements OnBackListener {
    /**
     * Action id under which RegisterPresenter delivers its result to the action added in
     * addRegisterAction.
     */
    private static final int ACTION_REGISTER = 1;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Request mRequest;
    /**
     * Set by each successful code request, so a later request replaces the token of an earlier
     * one.
     */
    private String tokenCode;
    private PhoneCodeSenderPresenter codeSender;
    private TimerPresenter timer;
    private RegisterPresenter registerPresenter;
    private CountDownTimer finishTimer;

    /** Sends the registration. */
    private static class RegisterPresenter extends LoginRxBasePresenter {
        RegisterPresenter(android.content.Context context) {
            super(context);
        }

        void addRegisterAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
            addActionWith(ACTION_REGISTER, action);
        }

        /**
         * Posts mobile, code and tokencode to the passport register address; loginCallback routes
         * the answer to the action registered under ACTION_REGISTER.
         */
        void register(String mobile, String code, String tokenCode) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("code", code);
            params.put("tokencode", tokenCode == null ? "" : tokenCode);
            postPassport(ApiUrls.getRegisterUrl(), params, loginCallback(ACTION_REGISTER));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null activity passes null to getRequest; mRequest is used later when building the
        // login result.
        mRequest = LoginRequestUtils.getRequest(getActivity() == null ? null : getActivity().getIntent());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(inflater.getContext());
        title.setText("手机号注册");
        title.setTextSize(20);
        root.addView(title);
        phoneEdit = new EditText(inflater.getContext());
        phoneEdit.setHint("请输入手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneEdit);
        codeEdit = new EditText(inflater.getContext());
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEdit);
        codeButton = new Button(inflater.getContext());
        codeButton.setText("获取验证码");
        root.addView(codeButton);
        Button registerButton = new Button(inflater.getContext());
        registerButton.setText("注册");
        root.addView(registerButton);
        TextView loginLink = new TextView(inflater.getContext());
        loginLink.setText("已有账号，去登录");
        loginLink.setGravity(Gravity.CENTER);
        loginLink.setPadding(0, 32, 0, 0);
        root.addView(loginLink);

        codeSender = new PhoneCodeSenderPresenter(getActivity());
        codeSender.attach(this);
        codeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                if (result.first) {
                    tokenCode = result.second.getTokenCode();
                    // The countdown time is multiplied into milliseconds for the timer, e.g. 60
                    // becomes 60000.
                    timer.startCounting(result.second.getCountdownTime() * 1000L);
                } else {
                    // Re-enabling on failure undoes the disable done by the click, so the user can
                    // ask again at once; a null bean gets a generic message.
                    codeButton.setEnabled(true);
                    ToastUtils2.showToast(result.second == null ? "验证码发送失败" : result.second.getMsg());
                }
            }
        });
        // timer is assigned here, after the code sender's action already refers to it. That action
        // only runs after a code request, and only the click listeners installed below make one,
        // so timer is set by then.
        timer = new TimerPresenter();
        timer.attach(this);
        timer.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer seconds) {
                // The button stays disabled while seconds remain and turns back to a retry label
                // at zero.
                codeButton.setEnabled(seconds <= 0);
                codeButton.setText(seconds <= 0 ? "重新获取" : seconds + "s");
            }
        });
        registerPresenter = new RegisterPresenter(getActivity());
        registerPresenter.attach(this);
        registerPresenter.addRegisterAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> result) {
                if (result.first) {
                    // A successful registration counts as a login: the passport answer is
                    // converted with mRequest and handed to the shared success handling, whose
                    // returned timer onDestroyView cancels.
                    finishTimer = LoginRequestUtils.handleLoginSuccess(getActivity(),
                            LoginSDKBeanParser.getLoginSDKBean(result.second, mRequest), mRequest, null);
                } else {
                    ToastUtils2.showToast(result.second == null ? "注册失败，请稍后重试" : result.second.getMsg());
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (!UserUtils.isMobileNum(phone)) {
                    ToastUtils2.showToast("请输入正确的手机号");
                } else if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtils2.showToast("网络不可用,请检查网络!");
                } else {
                    // Disabling before the request stops repeated taps from sending more codes;
                    // the failure branch of the code action or the timer at zero enables it again.
                    codeButton.setEnabled(false);
                    codeSender.requestPhoneCode(phone, "1");
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!UserUtils.isMobileNum(phone)) {
                    ToastUtils2.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils2.showToast("请输入验证码");
                } else {
                    // tokenCode is still null if no code was sent in this view; register then
                    // sends it as an empty string.
                    registerPresenter.register(phone, code, tokenCode);
                }
            }
        });
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        return root;
    }

    /**
     * Inside UserAccountFragmentActivity the host switches to its login page; elsewhere the top
     * back stack entry is popped.
     */
    private void backToLogin() {
        if (getActivity() instanceof UserAccountFragmentActivity) {
            ((UserAccountFragmentActivity) getActivity()).switchPage("login");
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBack() {
        // Back is consumed only inside UserAccountFragmentActivity; elsewhere false lets the host
        // handle it.
        if (getActivity() instanceof UserAccountFragmentActivity) {
            backToLogin();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Each presenter attached in onCreateView is detached here; the register presenter also
        // gets onExit, called before its detach.
        codeSender.detach();
        timer.detach();
        registerPresenter.onExit();
        registerPresenter.detach();
        // finishTimer is null unless a registration succeeded in this view.
        if (finishTimer != null) {
            finishTimer.cancel();
        }
        super.onDestroyView();
    }
}
