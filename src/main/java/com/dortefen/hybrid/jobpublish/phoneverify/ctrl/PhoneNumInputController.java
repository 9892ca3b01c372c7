/*
 * Drives the phone-number step of the verification dialog. Digits typed on a custom secure
 * keyboard are stripped of spaces, regrouped as 3-4-4 in the EditText and checked against a
 * mobile-number pattern, which updates the tip text, the confirm icon and the keyboard's confirm
 * button. The bean's check flag decides whether a code is needed: every edit resets it to "0", and
 * it becomes "1" again when a valid number equals the default number. Outcomes go to the owning
 * dialog as handler messages, carrying either a final PhoneResult or a request to switch to code
 * input. setVerifyBean must run before any text change or showInput, since the listeners
 * dereference the bean.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.publish.phone.PhoneResult;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.CustomNumKeyboardView;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Pattern;

/**
 * @说明: 输入手机号的控制类	携带验证信息
 */
public class PhoneNumInputController {

    private Context mContext;

    private TransitionDialog dialog;//父dialog

    private CommonPhoneVerifyBean verifyInfo;

    private WubaHandler mHandler;

    private EditText phoneEdit;

    private CustomNumKeyboardView keyboardView;  // 自定义键盘
    private SecureKeyboardHelper numKeyboard;

    /**
     * True only while the stripped number matches the mobile pattern; the keyboard's done handler
     * reads it.
     */
    private boolean validMobile;
    private TextView tipView;
    private ImageView confirmIcon;

    private String pendingPhoneNum;  //用户未输满11位，拿这个值给下次赋值
    private String defaultPhoneNum; //当前的默认号码，用于区分用户输入的手机号与默认号码
    /**
     * Current input with spaces removed; this is the value reported in results and messages.
     */
    private String phoneNum;

    public PhoneNumInputController(TransitionDialog t, WubaHandler h) {
        this.dialog = t;
        this.mHandler = h;
        this.mContext = t.getContext();
        this.phoneEdit = t.findViewById(R.id.phoneEdit);
        this.tipView = t.findViewById(R.id.tipText);
        this.confirmIcon = t.findViewById(R.id.confirmIcon);
        this.keyboardView = t.findViewById(R.id.keyboard_view);
        this.numKeyboard = new SecureKeyboardHelper(mContext, keyboardView);
        this.numKeyboard.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                // Any edit first drops the no-verification state; refreshState restores it only if
                // the new number is valid and equals the default.
                verifyInfo.setCheck("0");
                formatPhone(text);
            }

            @Override
            public void onClose() {
                dialog.dismissOut();
            }

            @Override
            public void onDone() {
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "phoneinputsure", verifyInfo.getCateId());
                // Check "1" means the number needs no code. The result goes out with state 1 and
                // an empty code and response id, and the dialog closes.
                if ("1".equals(verifyInfo.getCheck())) {
                    Message msg = mHandler.obtainMessage(PhoneVerifyDialog.MSG_RESULT);
                    PhoneResult result = new PhoneResult();
                    result.setState(1);//该信息是无需验证，值为1
                    result.setPhoneNum(phoneNum);
                    result.setVerifyCode("");
                    result.setResponseId("");
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    dialog.dismissOut();
                } else if (validMobile) {
                    // A valid number that still needs verification asks the dialog to switch to
                    // the code page, carrying the number.
                    Message msg = mHandler.obtainMessage(PhoneVerifyDialog.MSG_SHOW_CODE);
                    msg.obj = phoneNum;
                    mHandler.sendMessage(msg);
                } else {
                    ActionLogUtils.writeActionLogNC(mContext, "newpost", "phoneinputwrong", verifyInfo.getCateId());
                }

            }
        });
        this.phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                numKeyboard.attachEditText(phoneEdit);
                // Returning true consumes the touch, so the EditText does not handle it itself and
                // the custom keyboard is attached instead.
                return true;
            }
        });
    }

    /**
     * 设置回调的Bean
     *
     * @param info
     */
    public void setVerifyBean(CommonPhoneVerifyBean info) {
        this.verifyInfo = info;
        // The default number is taken only when the bean arrives with check "1"; otherwise the
        // previous value is kept.
        if (verifyInfo != null && "1".equals(verifyInfo.getCheck())) {
            defaultPhoneNum = verifyInfo.getDefaultPhoneNum();
        }
    }

    private void formatPhone(String s) {
        if (s == null) {
            s = "";
        }
        phoneNum = s.replaceAll(" ", "");
        String text = phoneNum;
        int len = text.length();
        // Groups digits 3-4-4: "13812" becomes "138 12" and "13812345678" becomes "138 1234 5678".
        // Twelve or more digits are shown without spaces.
        if (len < 4) {
            text = phoneNum;
        } else if (len < 8) {
            text = phoneNum.substring(0, 3) + " " + phoneNum.substring(3);
        } else if (len < 12) {//手机号最多11位
            text = phoneNum.substring(0, 3) + " " + phoneNum.substring(3, 7) + " " + phoneNum.substring(7);
        }
        if (text.length() == 0) {
            text += " ";  // 这里在后面加空格，为了显示光标，默认系统光标不显示！
        }
        phoneEdit.setText(text);
        // Keeps the cursor at the end after the text is replaced.
        phoneEdit.setSelection(text.length());
        refreshState(phoneNum); //格式化电话号，刷新手机号状态
    }

    /**
     * 刷新手机号下方文字状态
     *
     * @param mobile 手机号
     */
    private void refreshState(String mobile) {
        if (isMobileNum(mobile)) {
            tipView.setText(mContext.getResources().getString(R.string.phone_verify_tip_right));
            tipView.setTextColor(Color.parseColor("#999999"));
            confirmIcon.setVisibility(View.VISIBLE);
            keyboardView.setConfirmBtnEnabled(true);
            validMobile = true;

            // Matching the default number restores check "1", so confirming skips the code step.
            if (!TextUtils.isEmpty(defaultPhoneNum) && defaultPhoneNum.equals(mobile)) {
                verifyInfo.setCheck("1");
            }
        } else {
            // 补充提示手机号码格式错误
            if (mobile.length() == 11) {
                tipView.setText("手机号码格式不对");
                tipView.setTextColor(Color.parseColor("#e60000"));
            } else {
                tipView.setText(mContext.getResources().getString(R.string.phone_verify_tip));
                tipView.setTextColor(Color.parseColor("#999999"));
            }
            confirmIcon.setVisibility(View.GONE);
            keyboardView.setConfirmBtnEnabled(false);
            validMobile = false;
        }
    }

    private boolean isMobileNum(String number) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        Pattern p = Pattern.compile("^1(3|4|5|6|7|8|9)\\d{9}$");
        return p.matcher(number).matches();
    }

    /**
     * 展示输入号码区域
     */
    public void showInput(String phone) {
        numKeyboard.attachEditText(phoneEdit);
        tipView.setVisibility(View.VISIBLE);
        // The back button reports or caches the current number through cancel before closing.
        // These listeners are set again on each showInput call.
        dialog.findViewById(R.id.hyb_jobpublish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                cancel();
                dialog.dismissOut();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the first back key event closes the dialog, and repeats are ignored. Unlike
                // the back button, this path does not call cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismissOut();//点击返回键
                    return true;
                }
                return false;
            }
        });
        // An empty argument falls back to the number cached by cancel. If that is null too,
        // formatPhone treats it as empty.
        formatPhone(StringUtils.isEmpty(phone) ? pendingPhoneNum : phone);
    }

    /**
     * 隐藏输入号码区域
     */
    public void hide() {
        tipView.setVisibility(View.GONE);
    }

    private void cancel() {
        //如果默认号码无需验证	直接回调最终结果
        if ("1".equals(verifyInfo.getCheck())) {
            Message msg = mHandler.obtainMessage(PhoneVerifyDialog.MSG_RESULT);
            PhoneResult result = new PhoneResult();
            result.setState(1);//该信息是无需验证，值为1
            result.setPhoneNum(phoneNum);
            result.setVerifyCode("");
            result.setResponseId("");
            msg.obj = result;
            mHandler.sendMessage(msg);
            return;
        }
        //返回位置，用户输满	11位，切为正确的，返回时手机登记回调
        if (isMobileNum(phoneNum)) {
            Message msg = mHandler.obtainMessage(PhoneVerifyDialog.MSG_RESULT);
            PhoneResult result = new PhoneResult();
            result.setState(0);//该信息是需验证，值为0
            result.setPhoneNum(phoneNum);
            msg.obj = result;
            mHandler.sendMessage(msg);
        } else {
            //用户没有输满11位，将数字缓存，下次直接设置
            pendingPhoneNum = phoneNum;
        }
    }
}
