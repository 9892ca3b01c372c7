/*
 * Hosts the two-step phone verification dialog: a TransitionDialog whose view switcher holds the
 * phone-number page and the code page, each driven by its own controller. Both controllers receive
 * the shared handler. Its messages flip the switcher, hide one controller, show the other and
 * forward final PhoneResults to the registered listener. showDialog can be called again on the
 * same instance to reuse the dialog with a new bean.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.publish.phone.PhoneResult;
import com.dortefen.views.ScrollerViewSwitcher;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * @说明: 手机号验证码输入框
 */
public class PhoneVerifyDialog {

    public static final int MSG_SHOW_CODE = 1;//输入验证码
    public static final int MSG_SHOW_PHONE = 2;//返回输入手机号
    public static final int MSG_RESULT = 3;//回调最终结果
    public static final int MSG_EXTRA = 4;//暂时无用，留做扩展。

    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public void handleMessage(Message msg) {
            String number;
            switch (msg.what) {
                case MSG_SHOW_CODE:
                    // The phone controller posts the stripped phone number here, so the code page
                    // knows which number to verify.
                    number = (String) msg.obj;
                    viewSwitcher.showNext();
                    phoneInput.hide();
                    codeInput.show(number);
                    break;
                case MSG_SHOW_PHONE:
                    // The number passed here goes to showInput, where an empty value falls back to
                    // the cached partial input.
                    number = (String) msg.obj;
                    viewSwitcher.showPrevious();
                    codeInput.hide();
                    phoneInput.showInput(number);
                    break;
                case MSG_RESULT:
                    PhoneResult result = (PhoneResult) msg.obj;
                    // Results that arrive before a listener is set are dropped.
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isFinished() {
            return false;
        }
    };


    private ScrollerViewSwitcher viewSwitcher;

    private Context mContext;
    private TransitionDialog dialog;
    private OnResultListener resultListener;

    private PhoneNumInputController phoneInput;
    private JobVerifyCodeInputController codeInput;

    public PhoneVerifyDialog(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        dialog = new TransitionDialog(mContext, R.style.transitionDialogTheme);
        Animation enter = AnimationUtils.loadAnimation(mContext, com.dortefen.baseui.R.anim.pub_anim_bottom_in);
        Animation exit = AnimationUtils.loadAnimation(mContext, com.dortefen.baseui.R.anim.pub_anim_bottom_out);
        dialog.setTransitionAnimation(enter, exit);
        dialog.setContentView(R.layout.hyb_jobpublish_phone_layout);
        dialog.findViewById(R.id.hyb_jobpublish_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
            }
        });
        viewSwitcher = dialog.findViewById(R.id.jobpublish_dialog_view_switcher);
        // Both controllers are built after the content view is set, since their constructors look
        // up views in the dialog and share this handler.
        viewSwitcher.setDuration(1000);
        phoneInput = new PhoneNumInputController(dialog, mHandler);
        codeInput = new JobVerifyCodeInputController(dialog, mHandler);
    }

    public void showDialog(CommonPhoneVerifyBean bean) {
        if (bean == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "phoneinput", bean.getCateId());
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Beans are set before showInput, because showInput formats the default number and then
        // runs refreshState. That compares against the default number taken from the bean, and the
        // keyboard listener writes to the bean.
        phoneInput.setVerifyBean(bean);
        codeInput.setVerifyBean(bean);
        phoneInput.showInput(bean.getDefaultPhoneNum());
        // Returns the switcher to the phone page in case the previous session ended on the code
        // page.
        viewSwitcher.showPrevious();
        codeInput.hide();
    }


    public interface OnResultListener {
        void onResult(PhoneResult result);
    }

    public void setResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

}
