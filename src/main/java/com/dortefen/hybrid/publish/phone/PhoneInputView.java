/*
 * Collects and validates a mobile number as the first step of a dialog-based phone verification. A
 * secure numeric keyboard passes each edit to onPhoneTextChanged, which strips spaces into
 * phoneNum, regroups the display and sets isNumberValid and the keyboard's confirm button. On Done
 * with a valid number, requestVerifyCode chains the phone check into a code request and passes the
 * outcome to the WubaHandler as message 1, with a bundle that VerifyCodeView.show reads. Closing,
 * back and rejected checks go through cancel, which posts message 3 with a PhoneResult and
 * dismisses the dialog. setVerifyInfo must run before Done is pressed, because the callbacks read
 * the category id from verifyInfo.
 */
package com.dortefen.hybrid.publish.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;
import com.dortefen.hybrid.publish.phone.beans.PhoneInfoBean;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.CustomNumKeyboardView;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneInputView {

    private Context mContext;
    private TransitionDialog dialog;
    private WubaHandler mHandler;
    private CommonPhoneVerifyBean verifyInfo;

    private EditText phoneEditText;
    private TextView tipView;
    private ImageView validIcon;
    private CustomNumKeyboardView keyboardView;
    private SecureKeyboardHelper numberKeyboard;

    /**
     * Digits only, with display spaces removed. It is read by the requests and by cancel.
     */
    private String phoneNum;
    /**
     * Kept in step with the confirm button by updateConfirmState. It decides whether Done sends a
     * request and whether cancel reports the number.
     */
    private boolean isNumberValid;
    private String errorCode;

    public PhoneInputView(TransitionDialog dialog, WubaHandler mHandler) {
        this.dialog = dialog;
        this.mHandler = mHandler;
        this.mContext = dialog.getContext();

        phoneEditText = dialog.findViewById(R.id.phone_edit_text);
        tipView = dialog.findViewById(R.id.tv_notice);
        validIcon = dialog.findViewById(R.id.iv_correct);
        keyboardView = dialog.findViewById(R.id.consecutive_keyboardview);
        numberKeyboard = new SecureKeyboardHelper(mContext, keyboardView);
        // The keyboard is the only input path. Its text callback drives formatting and validation,
        // and closing it is treated like pressing back.
        numberKeyboard.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                onPhoneTextChanged(text);
            }

            @Override
            public void onClose() {
                cancel(0);
            }

            @Override
            public void onDone() {
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "phoneinputsure", verifyInfo.getCateId());
                // The confirm button is already disabled for invalid numbers, but Done can still
                // arrive, so validity is checked again before any network call.
                if (isNumberValid) {
                    requestVerifyCode();
                } else {
                    ActionLogUtils.writeActionLogNC(mContext, "newpost", "phoneinputwrong", verifyInfo.getCateId());
                }
            }
        });
        phoneEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run. Taps only re-attach the secure keyboard.
                numberKeyboard.attachEditText(phoneEditText);
                return true;
            }
        });
    }

    private void requestVerifyCode() {

        // The phone check runs first. Only its "-2" result goes on to fetchCaptcha. Every other
        // code becomes a VerifyCodeError, so onError can tell a server rejection apart from a
        // transport failure.
        PhoneRequests.checkPhone(phoneNum, verifyInfo.getCateId())
                .concatMap(new Func1<PhoneInfoBean, Observable<GetVerifyCodeBean>>() {
                    @Override
                    public Observable<GetVerifyCodeBean> call(PhoneInfoBean phoneInfo) {
                        String code = phoneInfo.getErrorCode();
                        if ("-2".equals(code)) {
                            return PhoneRequests.fetchCaptcha(phoneInfo.getEncryptedKey(), verifyInfo.getPubUrl(), verifyInfo.getVerifyUrl(),phoneInfo.getPhoneNum());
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
                            // A non-VerifyCodeError failure still produces a bean, with code
                            // "-111111", which is not "0". VerifyCodeView.handleSendResult
                            // therefore takes its send-failed branch instead of receiving nothing.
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
                        sendResult(verifyCodeBean);
                    }
                });
    }

    private void handleVerifyError(VerifyCodeError error) {
        // Codes other than "-1" and "0" leave msg empty, so no toast is shown and the dialog
        // closes with state 0. For example, "0" produces a toast and then cancel(1).
        errorCode = error.getErrorCode();
        String msg = "";
        int state = 0;
        if ("-1".equals(errorCode)) {
            msg = "关联账号过多无法发布";
        } else if ("0".equals(errorCode)) {
            msg = "此号码无需再次验证";
            state = 1;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(mContext, msg);
        }
        cancel(state);
    }

    private void sendResult(GetVerifyCodeBean verifyCodeBean) {
        // The bundle keys "phone_num" and "verify_bean" must match what VerifyCodeView.show reads.
        // This view does not dismiss the dialog here.
        Message message = mHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("phone_num", phoneNum);
        bundle.putSerializable("verify_bean", verifyCodeBean);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    public void setVerifyInfo(CommonPhoneVerifyBean verify) {
        this.verifyInfo = verify;
    }

    private void onPhoneTextChanged(String input) {
        // A null input is treated as empty. Stripping spaces first lets text that was formatted
        // earlier be validated and regrouped again.
        String phone = input == null ? "" : input;
        phone = phone.replaceAll(" ", "");
        phoneNum = phone;

        // Formats the number as "xxx xxxx xxxx" while typing
        String formatPhone = phoneNum;
        int len = formatPhone.length();
        // Examples: "138" stays "138"; "1381234" (7 digits) becomes "138 1234"; "13812345678" (11)
        // becomes "138 1234 5678". At 12 or more digits the branches are skipped and the raw
        // digits are shown.
        if (len < 4) {
            // too short to group, shown as typed
        } else if (len < 8) {
            formatPhone = phoneNum.substring(0, 3) + " " + phoneNum.substring(3);
        } else if (len < 12) {
            formatPhone = phoneNum.substring(0, 3) + " " +
                    phoneNum.substring(3, 7) + " " + phoneNum.substring(7);
        }
        phoneEditText.setText(formatPhone);
        // The cursor moves to the end, since the text is replaced as a whole on every change.
        phoneEditText.setSelection(formatPhone.length());
        // The space-free digits are validated, not the formatted display string.
        updateConfirmState(phone);
    }

    private void updateConfirmState(String number) {
        CustomNumKeyboardView keyboard = this.keyboardView;
        // Valid input sets a success tip, shows the check icon and enables confirm. The block
        // returns early so the invalid branch below does not overwrite it.
        if (isMobileNum(number)) {
            this.tipView.setText(this.mContext.getResources().getString(R.string.change_success));
            this.validIcon.setVisibility(View.VISIBLE);
            keyboard.setConfirmBtnEnabled(true);
            isNumberValid = true;
            return;
        }
        this.tipView.setText(this.mContext.getResources().getString(R.string.input_phone_notice));
        this.validIcon.setVisibility(View.GONE);
        keyboard.setConfirmBtnEnabled(false);
        isNumberValid = false;
    }

    private boolean isMobileNum(String str) {
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. A number whose
        // second digit is 2, or a 10-digit string, fails.
        return Pattern.compile("^1(3|4|5|6|7|8|9)\\d{9}$").matcher(str).matches();
    }

    /**
     * Each call re-binds the back view and the dialog key listener to this view. Passing the
     * incoming number through onPhoneTextChanged pre-fills, formats and validates it before the
     * user types.
     */
    public void show(String phone) {
        numberKeyboard.attachEditText(phoneEditText);
        tipView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                cancel(0);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the first key-down acts, so a held or repeated back key cancels once.
                    // Returning true for every back event keeps the dialog's default back handling
                    // from running as well.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        cancel(0);
                    }
                    return true;
                }
                return false;
            }
        });
        onPhoneTextChanged(phone);
    }

    public void hide() {
        tipView.setVisibility(View.GONE);
    }

    private void cancel(int state) {
        Message msg = mHandler.obtainMessage(3);
        PhoneResult phoneResult = new PhoneResult();
        phoneResult.setState(state);
        // The number is reported only while it passes validation. Otherwise the PhoneResult has no
        // phone number set.
        if (isNumberValid) {
            phoneResult.setPhoneNum(phoneNum);
        }
        msg.obj = phoneResult;
        mHandler.sendMessage(msg);
        dialog.dismissOut();
    }
}
