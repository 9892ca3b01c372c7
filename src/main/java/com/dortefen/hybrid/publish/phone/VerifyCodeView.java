/*
 * Runs the second step of phone verification: entering a six-digit code for the number from
 * PhoneInputView. show reads the number and send result from that step's bundle, resets the digit
 * boxes and starts a 30-second countdown, after which a resend button repeats checkPhone and
 * fetchCaptcha. Done validates the typed code with validateCaptcha once a send has succeeded.
 * Closing paths report through finishWithResult as handler message 3, dismiss the dialog and
 * unsubscribe pending requests. The back arrow posts message 2 with the number instead. State such
 * as codeSent, responseId and errorCode is shared between the keyboard, timer and network
 * callbacks, and setVerifyInfo must be called before show.
 */
package com.dortefen.hybrid.publish.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.publish.phone.beans.CommonResultBean;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;
import com.dortefen.hybrid.publish.phone.beans.PhoneInfoBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerifyCodeView {

    /**
     * The countdown lasts 30 000 ms and ticks once per 1 000 ms. Each tick shows the remaining
     * whole seconds.
     */
    public static final int COUNTDOWN_MILLIS = 30 * 1000;
    public static final int COUNTDOWN_INTERVAL_MILLIS = 1000;

    /**
     * Set to true only by a successful send result. It gates whether Done submits the code.
     */
    private boolean codeSent = false;

    private TransitionDialog dialog;
    private Context mContext;
    private WubaHandler mHandler;
    private CommonPhoneVerifyBean verifyInfo;

    private String phoneNum;

    private View rootView;
    private TextView tipView;
    private EditText codeEditText;
    private SparseArray<TextView> digitViews;
    private TextView countdownText;
    private TextView resendButton;
    private View backButton;

    private SecureKeyboardHelper numberKeyboard;
    private String inputCode;
    /**
     * Holds a rejection code from checkPhone during a resend. It is cleared on show and resend,
     * and cancel uses it to choose the final state.
     */
    private String errorCode;

    /**
     * Created lazily on the first resend or verify. It collects those requests so that
     * finishWithResult can unsubscribe them together.
     */
    private CompositeSubscription mSubscription;

    private CountDownTimer countDownTimer;

    /**
     * Comes from the latest successful send. It is passed to validateCaptcha and returned in the
     * final result.
     */
    private String responseId;
    private long sendTime;

    public VerifyCodeView(TransitionDialog dialog, WubaHandler wubaHandler) {
        this.dialog = dialog;
        this.mContext = dialog.getContext();
        this.mHandler = wubaHandler;

        initView();
    }

    public void setVerifyInfo(CommonPhoneVerifyBean verify) {
        this.verifyInfo = verify;
    }

    private void initView() {
        rootView = dialog.findViewById(R.id.identify_keyboard_container);
        tipView = dialog.findViewById(R.id.tv_tip);

        KeyboardView keyboardView = dialog.findViewById(R.id.consecutive_keyboardview);
        numberKeyboard = new SecureKeyboardHelper(dialog.getContext(), keyboardView);
        numberKeyboard.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                showDigits(text);
            }

            @Override
            public void onClose() {
                cancel();
            }

            @Override
            public void onDone() {
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputsure", verifyInfo.getCateId());
                // With no code sent, Done closes the dialog only after a checkPhone rejection.
                // After a plain send failure it does nothing, so the user can press resend.
                if (codeSent) {
                    verifyCode();
                } else if (!TextUtils.isEmpty(errorCode)) {
                    cancel();
                }
            }
        });

        // This EditText is created in code and is not in the dialog's layout. It only buffers
        // keyboard input, and the six digit TextViews display it.
        codeEditText = new EditText(mContext);
        // Caps input at six characters, one for each digit view. showDigits otherwise ignores
        // anything past the sixth character.
        codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        digitViews = new SparseArray<>();
        digitViews.put(0, (TextView) dialog.findViewById(R.id.tv_code_0));
        digitViews.put(1, (TextView) dialog.findViewById(R.id.tv_code_1));
        digitViews.put(2, (TextView) dialog.findViewById(R.id.tv_code_2));
        digitViews.put(3, (TextView) dialog.findViewById(R.id.tv_code_3));
        digitViews.put(4, (TextView) dialog.findViewById(R.id.tv_code_4));
        digitViews.put(5, (TextView) dialog.findViewById(R.id.tv_code_5));

        // Goes back to the phone input step with the current number
        backButton = dialog.findViewById(R.id.keyboard_back_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionLogUtils.writeActionLogNC(VerifyCodeView.this.mContext, "newpost", "codeinputback", verifyInfo.getCateId());
                // Message 2 carries only the phone number. This view neither dismisses the dialog
                // nor cancels the timer here.
                Message msg = mHandler.obtainMessage(2);
                msg.obj = phoneNum;
                mHandler.sendMessage(msg);
            }
        });

        countdownText = dialog.findViewById(R.id.tv_countdown);
        resendButton = dialog.findViewById(R.id.tv_resend);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 29 999 ms remaining shows as 29.
                long sec = millisUntilFinished / 1000;
                countdownText.setText(sec + "s 后刷新");
            }

            @Override
            public void onFinish() {
                showResendButton();
            }
        };
    }

    private void showDigits(String code) {
        inputCode = code;
        // code must not be null. show passes "" to clear all six boxes, and a three-character code
        // fills boxes 0 to 2 and blanks 3 to 5.
        char[] chars = code.toCharArray();
        int len = chars.length;
        for (int i = 0; i < 6; i++) {
            TextView digit = digitViews.get(i);
            if (i < len) {
                digit.setText(String.valueOf(chars[i]));
            } else {
                digit.setText("");
            }
        }
    }

    private void startCountDown() {
        // Calling start restarts the timer from the full 30 seconds, and the resend button is
        // hidden while the countdown runs.
        countDownTimer.start();
        resendButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
    }

    public void show(Bundle bundle) {
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinput", verifyInfo.getCateId());

        numberKeyboard.attachEditText(codeEditText);
        rootView.setVisibility(View.VISIBLE);

        dialog.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                cancel();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        cancel();
                    }
                    return true;
                }
                return false;
            }
        });
        // These keys match the ones PhoneInputView.sendResult writes. A missing bean arrives as
        // null and is treated as a failed send.
        phoneNum = bundle.getString("phone_num");
        GetVerifyCodeBean verifyCodeBean = (GetVerifyCodeBean) bundle.getSerializable("verify_bean");
        codeEditText.setText("");
        showDigits("");
        showTip("");
        // The countdown starts before the result is handled. A failed send then cancels it at once
        // through showResendButton.
        startCountDown();
        // Clearing the error code keeps a rejection from an earlier session from making Done or
        // cancel act on it.
        errorCode = "";
        handleSendResult(verifyCodeBean);
    }

    private void handleSendResult(GetVerifyCodeBean verifyCodeBean) {
        // && binds tighter than ||, so success needs code "0" and a message of "ok" or "success".
        // For example, code "0" with message "ok" succeeds, while the synthetic "-111111" fails.
        if (verifyCodeBean == null
                || !"0".equals(verifyCodeBean.getCode())
                || !"ok".equals(verifyCodeBean.getMessage()) && !"success".equals(verifyCodeBean.getMessage())) {
            codeSent = false;
            showError("发送验证码失败");
            showResendButton();
        } else {
            codeSent = true;
            // Only a successful send replaces responseId. A failed resend keeps the previous id
            // but sets codeSent to false.
            responseId = verifyCodeBean.getResponseId();
            sendTime = System.currentTimeMillis();
            showTip("验证码已发 " + phoneNum);
        }
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    private void showResendButton() {
        // The timer is stopped here, so this path also handles early failures that happen before
        // the countdown finishes.
        countDownTimer.cancel();
        countdownText.setVisibility(View.GONE);
        resendButton.setVisibility(View.VISIBLE);
        resendButton.setText("重新发送");
        // The listener is set again each time, replacing the previous one, so one tap triggers one
        // resend.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputagain", verifyInfo.getCateId());
                VerifyCodeView.this.resendCode();
            }
        });
    }

    private void showError(String err) {
        tipView.setText(err);
        tipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_error_notice_tip, 0, 0, 0);
        tipView.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.dp_7));
    }

    private void showTip(String tip) {
        tipView.setText(tip);
        // Removes the error icon that showError may have set earlier.
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void resendCode() {
        startCountDown();
        errorCode = "";
        // The subscription is tracked so that closing the dialog stops a resend still in flight.
        Subscription subscription = requestCode();
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    /**
     * Repeats PhoneInputView's check-then-fetch chain, but hands the result straight to
     * handleSendResult instead of through the handler.
     */
    private Subscription requestCode() {

        return PhoneRequests.checkPhone(phoneNum, verifyInfo.getCateId())
                .concatMap(new Func1<PhoneInfoBean, Observable<GetVerifyCodeBean>>() {
                    @Override
                    public Observable<GetVerifyCodeBean> call(PhoneInfoBean phoneInfo) {
                        return parseCheckResult(phoneInfo);
                    }

                    private Observable<GetVerifyCodeBean> parseCheckResult(PhoneInfoBean phoneInfo) {
                        String code = phoneInfo.getErrorCode();
                        if ("-2".equals(code)) {
                            return PhoneRequests.fetchCaptcha(phoneInfo.getEncryptedKey(), verifyInfo.getPubUrl(), verifyInfo.getVerifyUrl(), phoneInfo.getPhoneNum());
                        } else {
                            VerifyCodeError verifyCodeError = new VerifyCodeError();
                            verifyCodeError.setErrorCode(code);
                            return Observable.error(verifyCodeError);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetVerifyCodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof VerifyCodeError) {
                            handleVerifyError((VerifyCodeError) e);
                        } else {
                            // Transport failures become a bean with a non-"0" code, so
                            // handleSendResult shows the send-failed tip and the resend button.
                            GetVerifyCodeBean verifyCodeBean = new GetVerifyCodeBean();
                            verifyCodeBean.setCode("-111111");
                            handleResult(verifyCodeBean);
                        }
                    }

                    @Override
                    public void onNext(GetVerifyCodeBean verifyCodeBean) {
                        handleResult(verifyCodeBean);
                    }

                    private void handleResult(GetVerifyCodeBean verifyCodeBean) {
                        handleSendResult(verifyCodeBean);
                    }

                });
    }

    /**
     * The dialog closes on every rejection. Because errorCode is stored first, cancel reports
     * state 1 for "0" and state 0 for anything else.
     */
    private void handleVerifyError(VerifyCodeError error) {
        errorCode = error.getErrorCode();
        String msg = "";
        if ("-1".equals(errorCode)) {
            msg = "关联账号过多无法发布";
        } else if ("0".equals(errorCode)) {
            msg = "此号码无需再次验证";
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(mContext, msg);
        }
        cancel();
    }

    private void verifyCode() {
        Subscription subscription = subscribeVerify();
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    /**
     * inputCode is "" when nothing was typed, because show clears the digits. responseId is the id
     * from the most recent successful send.
     */
    private Subscription subscribeVerify() {
        return PhoneRequests.validateCaptcha(inputCode, phoneNum, responseId, verifyInfo.getPubUrl(), verifyInfo.getCheckVerifyUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows a tip. The dialog stays open so the user can
                        // retry.
                        showError("验证请求失败");
                    }

                    @Override
                    public void onNext(CommonResultBean commonResultBean) {
                        handleCheckResult(commonResultBean);
                    }

                    private void handleCheckResult(CommonResultBean result) {
                        // Only the exact string "true" counts as success, and it closes with state
                        // 1 along with the typed code, response id and server data.
                        if ("true".equals(result.getResult())) {
                            finishWithResult(1, inputCode, responseId, result.getData());
                        } else {
                            ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputwrong", verifyInfo.getCateId());
                            String msg = "";
                            try {
                                // A null or non-JSON data string throws and is ignored, so the
                                // generic tip is shown instead of a server message.
                                JSONObject data = new JSONObject(result.getData());
                                msg = data.optString("msg");
                            } catch (Exception ignored) {

                            }
                            if (!TextUtils.isEmpty(msg)) {
                                showError(msg);
                            } else {
                                showError("验证输入错误");
                            }
                        }
                    }

                });

    }

    // An error code of "0" means the number needs no further verification
    private void cancel() {
        if ("0".equals(errorCode)) {
            finishWithResult(1, "", "", "");
        } else {
            finishWithResult(0, "", "", "");
        }
    }

    /**
     * Unlike PhoneInputView.cancel, the phone number is always included here. Unsubscribing last
     * stops any pending request from updating the views after the dialog is dismissed.
     */
    private void finishWithResult(int state, String inputCode, String responseId, String data) {
        Message msg = mHandler.obtainMessage(3);
        PhoneResult phoneResult = new PhoneResult();
        phoneResult.setState(state);
        phoneResult.setPhoneNum(phoneNum);
        phoneResult.setVerifyCode(inputCode);
        phoneResult.setResponseId(responseId);
        phoneResult.setData(data);
        msg.obj = phoneResult;
        mHandler.sendMessage(msg);
        dialog.dismissOut();
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }
}
