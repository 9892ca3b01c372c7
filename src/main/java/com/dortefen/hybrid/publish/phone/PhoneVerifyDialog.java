/*
 * Runs a two-step phone verification flow inside a transition dialog: a phone-number input page
 * and a verification-code page, held in a scrolling view switcher. Both pages get the same handler
 * and move the flow by sending it messages rather than by calling this class. The handler slides
 * the switcher, swaps which page is visible and passes the final result to the registered
 * listener. Call showVerify to open or restart the flow; each call puts the dialog back on the
 * input page.
 */
package com.dortefen.hybrid.publish.phone;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.views.ScrollerViewSwitcher;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class PhoneVerifyDialog {
    /**
     * Message codes sent to mHandler: MSG_SHOW_NEXT carries a Bundle in its data,
     * MSG_SHOW_PREVIOUS carries the phone string in obj, and MSG_RESULT carries a PhoneResult in
     * obj.
     */
    public static final int MSG_SHOW_NEXT = 1;
    public static final int MSG_SHOW_PREVIOUS = 2;
    public static final int MSG_RESULT = 3;
    private Context mContext;
    private TransitionDialog dialog;
    private ScrollerViewSwitcher viewSwitcher;
    private PhoneInputView inputView;
    private VerifyCodeView codeView;
    private ResultListener resultListener;

    public interface ResultListener {
        void onResult(PhoneResult result);
    }

    public PhoneVerifyDialog(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        dialog = new TransitionDialog(mContext, 2131886495);
        Animation anim_in = AnimationUtils.loadAnimation(mContext, 2130772067);
        Animation anim_out = AnimationUtils.loadAnimation(mContext, 2130772073);
        dialog.setTransitionAnimation(anim_in, anim_out);
        dialog.setContentView(2131493169);
        // The root's listener only reports the click to WmdaAgent for tracking and takes no other
        // action.
        dialog.findViewById(R.id.animate_align_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
            }
        });
        viewSwitcher = (ScrollerViewSwitcher) dialog.findViewById(R.id.contentView);
        viewSwitcher.setDuration(1000);

        // mHandler is a field initializer, so it already holds its handler when the constructor
        // calls initView, and both pages receive that same instance.
        inputView = new PhoneInputView(dialog, mHandler);
        codeView = new VerifyCodeView(dialog, mHandler);
    }


    /**
     * A null bean is ignored without any effect. Otherwise the call logs the input step, shows the
     * dialog only if it is hidden, and gives the bean to both pages before starting on the input
     * page with the bean's default number.
     */
    public void showVerify(CommonPhoneVerifyBean bean) {
        if (bean == null) return;
        ActionLogUtils.writeActionLogNC(mContext,"newpost", "phoneinput", bean.getCateId());
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The switcher is reset before the input page is shown, so a restarted flow does not stay
        // on the code page left by an earlier run.
        viewSwitcher.reset();
        inputView.setVerifyInfo(bean);
        codeView.setVerifyInfo(bean);
        inputView.show(bean.getDefaultPhoneNum());
        codeView.hide();
    }

    /**
     * While no listener is set, MSG_RESULT messages are dropped.
     */
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NEXT://进入下一步 验证码输入
                    // Slides forward, then hides the input page and fills the code page from the
                    // message's Bundle.
                    viewSwitcher.showNext();
                    inputView.hide();
                    codeView.show(msg.getData());
                    break;
                case MSG_SHOW_PREVIOUS://返回上一步 手机号输入
                    // obj must be a String or null; any other type throws ClassCastException here.
                    String phone = (String) msg.obj;
                    viewSwitcher.showPrevious();
                    codeView.hide();
                    inputView.show(phone);
                    break;
                case MSG_RESULT://返回结果实体
                    PhoneResult phoneResult = (PhoneResult) msg.obj;
                    if (resultListener != null) {
                        resultListener.onResult(phoneResult);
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


}
