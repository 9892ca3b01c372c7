/*
 * Runs the six-digit SMS code step inside a TransitionDialog, using a secure on-screen keyboard
 * attached to a hidden EditText. show first asks the server whether the phone is already
 * authorised. If it is not, show requests a captcha SMS and starts a 30-second countdown that ends
 * in a resend link. Typed digits fill six boxes, and a sixth digit, or the keyboard's done key,
 * submits the code. The code is then checked by one of two endpoints, chosen by the verify bean's
 * verifyType. Every outcome goes back through the shared WubaHandler. Message 2 returns to phone
 * entry. Message 3 carries a PhoneResult and dismisses the dialog. setVerifyBean must be called
 * before show or any click, because those paths read mVerifyBean.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.ServerUrls;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.jobpublish.phoneverify.bean.AuthStatus;
import com.dortefen.hybrid.jobpublish.phoneverify.bean.VerifyResultBean;
import com.dortefen.hybrid.publish.phone.PhoneResult;
import com.dortefen.hybrid.publish.phone.beans.CaptchaResultBean;
import com.dortefen.hybrid.publish.phone.beans.CommonResultBean;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;
import com.dortefen.hybrid.publish.phone.parser.CommonResultParser;
import com.dortefen.hybrid.publish.phone.parser.VerifyCodeParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JobVerifyCodeInputController {
    /**
     * Set true only when a captcha send succeeds, and back to false when a send fails. submit
     * checks the code only while this flag is true.
     */
    private boolean sent = false;
    private View rootView;
    private TextView tipView;
    private CommonPhoneVerifyBean mVerifyBean;
    private SecureKeyboardHelper keyboardHelper;
    private EditText codeEdit;
    private SparseArray<TextView> codeViews;
    private View backView;
    private String code;
    private CountDownTimer countdownTimer;
    private TextView countdownView;
    private TextView resendView;
    private String phone;
    private TransitionDialog dialog;
    private Context mContext;
    private WubaHandler mHandler;
    /**
     * Time of the last successful send. It starts at 0, so the ten-minute check in show passes on
     * the first call.
     */
    private long lastSendTime;
    private CompositeSubscription mSubscription;

    /**
     * Id returned by the successful send in sendVerifyCodeFlow. It is passed to validateV2 and
     * returned in the PhoneResult.
     */
    private String responseId;
    /**
     * Cleared to "" on every send and set from a JobVerifyCodeError. submit and cancel read it: a
     * non-empty value lets submit close the step while no code has been sent, and "0" makes cancel
     * report state 1.
     */
    private String errorCode;
    /**
     * The dialog must already contain the code-input layout, because initView looks up its views
     * here.
     */
    public JobVerifyCodeInputController(TransitionDialog dialog, WubaHandler handler) {
        this.dialog = dialog;
        this.mContext = dialog.getContext();
        this.mHandler = handler;
        initView();
    }
    
    public void setVerifyBean(CommonPhoneVerifyBean verifyBean) {
        this.mVerifyBean = verifyBean;
    }

    private void initView() {
        rootView = dialog.findViewById(R.id.rl_codeinput_root);
        tipView = dialog.findViewById(R.id.tv_codeinput_tip);

        KeyboardView keyboardView = dialog.findViewById(R.id.keyboard_view);
        keyboardHelper = new SecureKeyboardHelper(dialog.getContext(), keyboardView);
        keyboardHelper.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                onCodeInput(text);
            }

            @Override
            public void onClose() {
                cancel();
            }

            @Override
            public void onDone() {
                submit();
            }
        });

        // This EditText is never added to the layout. It only holds the text for the secure
        // keyboard, and its LengthFilter caps the input at 6 characters.
        codeEdit = new EditText(mContext);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Box index i shows the i-th typed character. onCodeInput assumes keys 0 to 5 are present.
        codeViews = new SparseArray<>();
        codeViews.put(0, (TextView) dialog.findViewById(R.id.tv_codeinput_code1));
        codeViews.put(1, (TextView) dialog.findViewById(R.id.tv_codeinput_code2));
        codeViews.put(2, (TextView) dialog.findViewById(R.id.tv_codeinput_code3));
        codeViews.put(3, (TextView) dialog.findViewById(R.id.tv_codeinput_code4));
        codeViews.put(4, (TextView) dialog.findViewById(R.id.tv_codeinput_code5));
        codeViews.put(5, (TextView) dialog.findViewById(R.id.tv_codeinput_code6));

        backView = dialog.findViewById(R.id.iv_codeinput_back);
        // The back arrow does not finish the step. It hands the current phone to the handler as
        // message 2 so the phone-entry view can return.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputback", mVerifyBean.getCateId());
                // 2: 返回手机号输入
                Message message = mHandler.obtainMessage(2);
                message.obj = phone;
                mHandler.sendMessage(message);
            }
        });

        countdownView = dialog.findViewById(R.id.tv_countdown);
        resendView = dialog.findViewById(R.id.tv_resend);

        // Counts down 30 s in 1 s steps. When it finishes it swaps the countdown text for the
        // resend link.
        countdownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. For example, 29400 ms left shows "29s 后刷新".
                long second = millisUntilFinished / 1000;
                countdownView.setText(second + "s 后刷新");
            }

            @Override
            public void onFinish() {
                showResend();
            }
        };
    }

    /**
     * With no code sent and no error recorded, a submit does nothing. For example, done pressed
     * while a send is still in flight is ignored.
     */
    private void submit() {
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputsure", mVerifyBean.getCateId());
        if (sent) {
            verifyCode();
        } else if(!TextUtils.isEmpty(errorCode)) {
            cancel();
        }
    }

    /**
     * Called with the keyboard's whole current text, not one key at a time. Boxes beyond the text
     * length are cleared, so deleting a digit empties its box.
     */
    private void onCodeInput(String code) {
        this.code = code;

        char[] codes = code.toCharArray();

        int length = codes.length;
        for (int i = 0; i < 6; i++) {
            TextView textView = codeViews.get(i);
            if (i < length) {
                textView.setText(String.valueOf(codes[i]));
            } else {
                textView.setText("");
            }
        }

        //满6位自动提交
        if (length == 6) {
            // Reaching 6 characters submits at once. The keyboard's done key also calls submit, so
            // a full code can be submitted twice.
            submit();
        }
    }

    /**
     * Starting the timer also hides the resend link, so a second send cannot start until the
     * countdown ends or a send fails.
     */
    private void startCountdown() {
        countdownTimer.start();
        resendView.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
    }

    /**
     * Listeners are re-attached on every show. A new code is requested only when the phone differs
     * from the last one, or when more than 600000 ms (10 minutes) have passed since the last
     * successful send. Otherwise the earlier code and its input are kept.
     */
    public void show(String phone) {
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinput", mVerifyBean.getCateId());
        keyboardHelper.attachEditText(codeEdit);
        rootView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_codeinput_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                cancel();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key is always consumed so the dialog does not close by itself.
                    // cancel runs only on the first ACTION_DOWN, so a held key or its ACTION_UP
                    // does not finish twice.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        cancel();
                    }
                    return true;
                }
                return false;
            }
        });

        if (!phone.equals(this.phone) || (System.currentTimeMillis() - lastSendTime > 600000)) {
            // 手机号码不同or超过10分钟 ，重新设置手机号码
            this.phone = phone;
            resetView();
            sendCode();
        }
    }

    /**
     * Passing "" to onCodeInput clears all six boxes, and with length 0 it does not submit.
     */
    private void resetView() {
        onCodeInput("");
        codeEdit.setText("");
        showTip("");
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Used both when the countdown ends and when a send fails. Cancelling the timer here stops a
     * running countdown from overwriting the view.
     */
    private void showResend() {
        countdownTimer.cancel();
        countdownView.setVisibility(View.GONE);
        resendView.setVisibility(View.VISIBLE);
        resendView.setText("重新发送");
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputagain", mVerifyBean.getCateId());
                sendCode();
            }
        });
    }

    /**
     * Hides both the countdown and the resend link, which leaves the user no way to request
     * another code.
     */
    private void stopCountdown() {
        countdownTimer.cancel();
        countdownView.setVisibility(View.GONE);
        resendView.setVisibility(View.GONE);
    }

    /**
     * An error shows the text with a leading error icon. showTip clears that icon again.
     */
    private void showError(String text) {
        tipView.setText(text);
        tipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_12dp, 0, 0, 0);
        tipView.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.dp_5));
    }

    private void showTip(String text) {
        tipView.setText(text);
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * The countdown starts before the request is made, so the resend link stays hidden while the
     * request is in flight. The subscription is kept in mSubscription so finish can drop any
     * pending reply.
     */
    private void sendCode() {
        startCountdown();

        errorCode = "";
        Subscription subscription = sendVerifyCodeFlow();
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    private Subscription requestCaptcha() {
        return fetchCaptcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CaptchaResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        sent = false;
                        showError("发送验证码失败");
                        showResend();
                    }

                    @Override
                    public void onNext(CaptchaResultBean result) {
                        handleResult(result);
                    }

                    public void handleResult(CaptchaResultBean result) {
                        if (result.isSuccess()) {
                            sent = true;
                            lastSendTime = System.currentTimeMillis();
                            showTip("验证码已发 " + phone);
                        } else {
                            sent = false;
                            showError("发送验证码失败");
                            showResend();
                        }
                    }
                });
    }

    /**
     * A two-step chain: checkMobileAuth runs first, and concatMap starts fetchCaptcha only after
     * it. Both run on the io scheduler, and results arrive on the main thread to update views.
     */
    private Subscription sendVerifyCodeFlow() {
        return checkMobileAuth(phone, mVerifyBean.getCateId())
                .concatMap(new Func1<VerifyResultBean, Observable<CaptchaResultBean>>() {
                    @Override
                    public Observable<CaptchaResultBean> call(VerifyResultBean captchaResultBean) {
                        return handleAuth(captchaResultBean);
                    }

                    public Observable<CaptchaResultBean> handleAuth(VerifyResultBean result) {
                        AuthStatus authStatus = result.entity;
                        // An authorised phone skips the SMS entirely. The JobVerifyCodeError with
                        // code "2" reaches onError, which finishes with state 2.
                        if (authStatus.auth == false) {
                            return fetchCaptcha(phone);
                        } else {
                            JobVerifyCodeError error = new JobVerifyCodeError();
                            error.setErrorCode("2");
                            return Observable.error(error);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CaptchaResultBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        sent = false;

                        // Only the "2" error finishes the step. Any other error code, or a network
                        // or parse error, shows the failure text and the resend link instead.
                        if (e instanceof JobVerifyCodeError) {
                            errorCode = ((JobVerifyCodeError) e).getErrorCode();
                            if ("2".equals(errorCode)) {
                                finish(2, "", "");
                                return;
                            }
                        }
                        showError("发送验证码失败");
                        showResend();
                    }

                    @Override
                    public void onNext(CaptchaResultBean result) {
                        handleResult(result);
                    }

                    public void handleResult(CaptchaResultBean result) {
                        if (result.isSuccess()) {
                            sent = true;
                            lastSendTime = System.currentTimeMillis();
                            // Only this send path stores responseId. validateCaptchaFlow relies on
                            // it.
                            responseId = result.getResponseId();
                            showTip("验证码已发 " + phone);
                        } else {
                            sent = false;
                            showError("发送验证码失败");
                            showResend();
                        }
                    }
                });
    }

    /**
     * The subscription is added to the same composite as the send, so finish cancels a check still
     * in flight.
     */
    private void verifyCode() {
        //验证码验证
        Subscription subscription = null;
        // verifyType holds the isJobTradeLine text. Only exactly "1" uses ajax/checkcaptcha; any
        // other value, including "", uses captcha/validateV2.
        if ("1".equals(mVerifyBean.getVerifyType())) {
            // 是招聘大交易链路
            subscription = checkCaptchaFlow();
        } else {
            // 非招聘大交易链路，走 validateV2 校验
            subscription = validateCaptchaFlow();
        }
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    /**
     * Sends only the phone and the typed code. A success finishes with state 1, the code and the
     * stored responseId. A wrong code logs "codeinputwrong" and keeps the dialog open for another
     * try.
     */
    private Subscription checkCaptchaFlow() {
        return checkCaptcha(code, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CaptchaResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows an error. sent stays true, so the user can
                        // submit again without a resend.
                        showError("验证请求失败");
                    }

                    @Override
                    public void onNext(CaptchaResultBean result) {
                        handleResult(result);
                    }

                    public void handleResult(CaptchaResultBean result) {
                        if (result.isSuccess()) {
                            // 验证码正确
                            finish(1, code, responseId);
                        } else {
                            ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputwrong", mVerifyBean.getCateId());
                            showError("验证输入错误");
                        }
                    }
                });
    }

    /**
     * Unlike checkCaptchaFlow, the success test is the string "true" in CommonResultBean's result,
     * and the request also carries responseId and pubUrl.
     */
    private Subscription validateCaptchaFlow() {
        return validateCaptcha(code, phone, responseId, mVerifyBean.getPubUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError("验证请求失败");
                    }

                    @Override
                    public void onNext(CommonResultBean result) {
                        handleResult(result);
                    }

                    public void handleResult(CommonResultBean result) {
                        if ("true".equals(result.getResult())) {
                            // 验证码正确
                            finish(1, code, responseId);
                        } else {
                            ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputwrong", mVerifyBean.getCateId());
                            showError("验证输入错误");
                        }
                    }
                });
    }

    /**
     * Cancelling normally reports state 0 with an empty code. Only an errorCode of exactly "0"
     * reports state 1 instead.
     */
    private void cancel() {
        if("0".equals(errorCode)) {
            finish(1, "", "");
        } else {
            finish(0, "", "");
        }
    }

    /**
     * Total countdown before resend is offered, and the tick interval, both in milliseconds.
     */
    public static final int COUNTDOWN_MILLIS = 30000;

    public static final int COUNTDOWN_INTERVAL_MILLIS = 1000;

    /**
     * This is the single exit for the step. It posts message 3 with a PhoneResult of state, phone,
     * code and responseId, then closes the dialog. The states used in this class are 0 (cancel), 1
     * (verified) and 2 (already authorised).
     */
    private void finish(int state, String code, String responseId) {

        // 3: 结束验证码输入并回传结果
        Message message = mHandler.obtainMessage(3);
        PhoneResult result = new PhoneResult();
        result.setState(state);
        result.setPhoneNum(phone);
        result.setVerifyCode(code);
        result.setResponseId(responseId);
        message.obj = result;
        mHandler.sendMessage(message);

        dialog.dismissOut();

        // Unsubscribing stops pending replies from touching views of the dismissed dialog.
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }

    /**
     * POSTs the mobile to ajax/checkmobileauth with caller "2" and business "1". The job-publish
     * VerifyResultParser turns the reply into a VerifyResultBean.
     */
    private Observable<VerifyResultBean> checkMobileAuth(String mobile, String cateId) {
        RxRequest request = new RxRequest<>()
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "ajax/checkmobileauth"))
                .setMethod(RxRequest.POST)
                .addParam("caller", "2")
                .addParam("mobile", mobile)
                .addParam("business", "1")
                .setParser(new com.dortefen.hybrid.jobpublish.phoneverify.parser.VerifyResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    private Observable<GetVerifyCodeBean> fetchVerifyCode(String cateId, String captchaUrl) {
        RxRequest request = new RxRequest<>()
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "captcha/getV2"))
                .addParam("str", cateId)
                .addParam("captcha_url", captchaUrl)
                .setParser(new VerifyCodeParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The last parameter, named cateId, receives pubUrl from its caller and is sent as
     * captcha_url. The code goes as captcha_input with captcha_type "420".
     */
    private Observable<CommonResultBean> validateCaptcha(String code, String phone, String id, String cateId) {
        RxRequest request = new RxRequest<>()
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "captcha/validateV2"))
                .addParam("captcha_input", code)
                .addParam("captcha_type", "420")
                .addParam("tel_number", phone)
                .addParam("responseid", id)
                .addParam("captcha_url", cateId)
                .setParser(new CommonResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Uses the publish.phone VerifyResultParser, a different class from the job-publish parser
     * with the same simple name. It yields a CaptchaResultBean whose success flag and responseId
     * drive the send handlers.
     */
    private Observable<CaptchaResultBean> fetchCaptcha(String phone) {
        RxRequest request = new RxRequest<>()
                .setMethod(RxRequest.POST)
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "ajax/getcaptcha"))
                .addParam("m", phone)
                .addParam("from", "2")
                .addParam("caller", "2")
                .addParam("business", "1")
                .setParser(new com.dortefen.hybrid.publish.phone.parser.VerifyResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same parser and fixed caller and business values as fetchCaptcha, with the typed code added
     * as "code".
     */
    private Observable<CaptchaResultBean> checkCaptcha(String code, String phone) {
        RxRequest request = new RxRequest<>()
                .setMethod(RxRequest.POST)
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "ajax/checkcaptcha"))
                .addParam("m", phone)
                .addParam("code", code)
                .addParam("caller", "2")
                .addParam("business", "1")
                .setParser(new com.dortefen.hybrid.publish.phone.parser.VerifyResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * An inner, non-static exception that carries a string code through the Rx chain to onError.
     * Only "2" is set in this class.
     */
    public class JobVerifyCodeError extends Exception {

        private String jobeErrorCode;

        public void setErrorCode(String message) {
            jobeErrorCode = message;
        }

        public String getErrorCode() {
            return jobeErrorCode;
        }
    }
}
