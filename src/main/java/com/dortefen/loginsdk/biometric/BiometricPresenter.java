/*
 * Runs the biometric open, verify, close and login flows on top of BioAuth, the network API, the
 * local biometric database and a built-in dialog. Public entry points check the biometric type (1
 * or 2) and canDoBiometric() before handing a BiometricAuthListener to BioAuth. That listener
 * either forwards state to a caller-supplied listener or drives the presenter's own dialog. On
 * success it stores or updates the local user record, then invokes the caller's callback. Login
 * first asks the server to initialise, runs a verify with operate 3 when a challenge token comes
 * back, and then hands the returned URL to UserCenter, whose outcome returns through
 * biometricLoginListener. Each login outcome reaches both the UI action under key 10 and
 * LoginRequestUtils.dispatchResult.
 */
package com.dortefen.loginsdk.biometric;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.biometric.login.view.BiometricLoginLayout;
import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginRxBasePresenter;
import com.dortefen.loginsdk.model.BeanUtils;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.BiometricNetworkApi;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuth;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthBean;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners;
import com.dortefen.loginsdk.utils.BiometricErrorMapper;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.views.base.ActionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

/**
 * Presenter bound to one Activity. The dialog fields and the dialog action are shared between the
 * presenter's own methods and the static BiometricAuthListener, which reaches them through a weak
 * reference.
 */
public class BiometricPresenter extends LoginRxBasePresenter {

    /**
     * View inside the built-in dialog. It is replaced by each initDialog call and cleared by
     * detach, so the handlers check it for null.
     */
    private BiometricLoginLayout mBiometricView;
    /**
     * Built-in dialog for the current attempt. initDialog dismisses a showing one before creating
     * the next. BiometricAuthListener dismisses it when a result arrives and no external listener
     * was given.
     */
    private ActionDialog mWubaDialog;
    private ActionDialog.Builder mBuilder;
    private static final String TAG = "BiometricPresenter";

    /**
     * Receiver of dialog events. It may stay null, in which case the handlers still dismiss the
     * dialog and cancel BioAuth but notify nobody.
     */
    private BiometricDialogAction mIBiometricDialogAction;

    /**
     * Receives the outcome of UserCenter.biometricLogin. biometricLogin registers it just before
     * that call, and each of the three paths deregisters it first, so one registration serves one
     * login attempt.
     */
    private UserCenter.DoRequestListener biometricLoginListener = new UserCenter.DoRequestListener() {
        @Override
        public void doRequestSuccess(PassportCommonBean passportCommonBean) {
            LOGGER.d(TAG, "doRequestSuccess");
            // A successful login must carry operate 44. When the current request is null or has
            // another operate, a mock request with 44 is used, and that operate is what
            // BiometricRemindStore saves.
            Request request = getLoginRequest();
            if (request == null || request.getOperate() != 44) {
                request = mockRequest(44);
            }
            BiometricRemindStore.saveLoginOperate(request.getOperate());
            UserCenter.getUserInstance().cancelDoRequestListener(biometricLoginListener, "login");
            // A null bean still yields a message, the one for code -114, while the success flag
            // dispatched below stays true.
            String errorMsg = passportCommonBean != null ? passportCommonBean.getMsg() : ErrorCode.getErrorMsg(-114);
            if (activityValid()) {
                callActionWith(10, mapLoginData(true, passportCommonBean));
                LoginRequestUtils.dispatchResult(0, true, errorMsg, LoginSDKBeanParser.getLoginSDKBean(passportCommonBean, request));
            }
        }

        @Override
        public void doRequestWrong(PassportCommonBean passportCommonBean) {
            UserCenter.getUserInstance().cancelDoRequestListener(biometricLoginListener, "login");
            // checkCode receives the bean as delivered, possibly null, before the replacement
            // below.
            checkCode(passportCommonBean);
            Request request = getLoginRequest();
            if (request == null) {
                request = mockRequest(44);
            }
            String errorMsg;
            if (passportCommonBean != null) {
                errorMsg = passportCommonBean.getMsg();
            } else {
                // A null bean is replaced by one carrying -113 and its message, so the UI action
                // and dispatchResult always get a bean with a code.
                passportCommonBean = new PassportCommonBean();
                errorMsg = ErrorCode.getErrorMsg(-113);
                passportCommonBean.setCode(-113);
                passportCommonBean.setMsg(errorMsg);
            }

            if (activityValid()) {
                callActionWith(10, mapLoginData(false, passportCommonBean));
                LoginRequestUtils.dispatchResult(0, false, errorMsg, LoginSDKBeanParser.getLoginSDKBean(passportCommonBean, request));
            }
        }

        @Override
        public void doRequestWithException(Exception e) {
            if (e != null) {
                LOGGER.d(TAG, "doRequestWithException:" + e.getMessage());
            }
            UserCenter.getUserInstance().cancelDoRequestListener(biometricLoginListener, "login");
            // The exception itself is only logged. Every exception maps to the same -113 bean that
            // a null failure bean produces.
            PassportCommonBean passportCommonBean = new PassportCommonBean();
            String errorMsg = ErrorCode.getErrorMsg(-113);
            passportCommonBean.setCode(-113);
            passportCommonBean.setMsg(errorMsg);
            if (activityValid()) {
                callActionWith(10, mapLoginData(false, passportCommonBean));
                Request request = getLoginRequest();
                if (request == null) {
                    request = mockRequest(44);
                }
                LoginRequestUtils.dispatchResult(0, false, errorMsg, LoginSDKBeanParser.getLoginSDKBean(passportCommonBean, request));
            }
        }
    };

    /**
     * Registers the UI callback under key 10. Every login result in this class is delivered to
     * that key as the pair built by mapLoginData.
     */
    public void addLoginActionWith(UIAction<Pair<Boolean, PassportCommonBean>> callback) {
        super.addActionWith(10, callback);
    }

    /**
     * Binds the presenter to the activity that the dialog and the request lookups use.
     */
    public BiometricPresenter(Activity activity) {
        setActivity(activity);
    }

    /**
     * 该方法仅支持调用方在前台使用
     *
     * @param type      生物特征类型：1 为指纹，2 为人脸
     * @description 开启指纹/面容认证
     */
    public void biometricOpen(final int type, final BioAuthUserListeners.IBioAuthStateListener listener, final ICallback<PassportCommonBean> callback) {
        // These checks run before the network call, so an invalid type never reaches the server.
        // An invalid activity returns without calling the callback at all.
        if (!activityValid()) {
            LOGGER.d(TAG, "openBiometric：Activity is null");
            return;
        }
        LOGGER.d(TAG, "biometricOpen：biomericType:" + type);

        if (type != 1
                && type != 2) {
            if (callback != null) {
                PassportCommonBean errorBean = new PassportCommonBean();
                errorBean.setCode(-104);
                errorBean.setMsg(ErrorCode.getErrorMsg(-104));
                callback.call(errorBean);
            }
            return;
        }
        // Fetches an open challenge token first, then re-enters the token-taking overload. That
        // overload repeats the activity and type checks because the activity may have gone while
        // the request was in flight.
        BiometricNetworkApi.requestBiometricOpenToken(new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean bean) {
                // A response without a token is passed to the callback unchanged, which may be a
                // null bean. A network exception becomes code -116 instead.
                if (bean != null && !TextUtils.isEmpty(bean.getToken())) {
                    biometricOpen(type, bean.getToken(), listener, callback);
                } else {
                    if (null != callback) {
                        callback.call(bean);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != callback) {
                    PassportCommonBean errorBean = new PassportCommonBean();
                    errorBean.setCode(-116);
                    errorBean.setMsg(ErrorCode.getErrorMsg(-116));
                    callback.call(errorBean);
                }
            }
        }).execute();
    }

    /**
     * 该方法仅支持调用方在前台使用
     *
     * @param type           生物特征类型：1 为指纹，2 为人脸
     * @param challengeToken 服务端下发Token
     * @description 开启指纹/面容认证
     */
    public void biometricOpen(int type, String challengeToken, final BioAuthUserListeners.IBioAuthStateListener listener, final ICallback<PassportCommonBean> callback) {
        if (!activityValid()) {
            LOGGER.d(TAG, "openBiometric：Activity is null");
            return;
        }
        LOGGER.d(TAG, "openBiometric：biomericType:" + type);

        if (type != 1
                && type != 2) {
            if (callback != null) {
                PassportCommonBean errorBean = new PassportCommonBean();
                errorBean.setCode(-104);
                errorBean.setMsg(ErrorCode.getErrorMsg(-104));
                callback.call(errorBean);
            }
            return;
        }
        // canDoBiometric returns false plus a user-facing message when biometrics are disabled or
        // unsupported. That message becomes the text of the -138 error.
        Pair<Boolean, String> isCanDoBiometric = canDoBiometric();
        if (isCanDoBiometric.first) {
            // The five-argument constructor sets operate 0 and leaves the user id null. onResult
            // therefore falls back to the uid parsed from the result when saving the record.
            BiometricAuthListener listenerBiometricAuth = new BiometricAuthListener(this, 0, type, listener, callback);
            LOGGER.d(TAG, "biometricOpen this listener hashcode is " + listenerBiometricAuth.hashCode() + " toString :" + listenerBiometricAuth.toString());
            // The same object is passed as both state listener and request listener. BioAuth
            // therefore drives onStart, onStateUpdate, onFinished and onResult on it.
            BioAuth.open(type, challengeToken, listenerBiometricAuth, listenerBiometricAuth);
        } else {
            if (callback != null) {
                PassportCommonBean errorBean = new PassportCommonBean();
                errorBean.setCode(-138);
                errorBean.setMsg(isCanDoBiometric.second);
                callback.call(errorBean);
            }
        }
    }

    /**
     * desc: 指纹/面容登录
     */
    public void biometricLogin(final UserBiometricBean userBiometricBean) {
        // Failures here go through callbackLoginError rather than a callback. They reach the login
        // UI action and dispatchResult just like a server failure.
        if (userBiometricBean == null || !(userBiometricBean.getBiometricType() == 1
                || userBiometricBean.getBiometricType() == 2)) {
            PassportCommonBean errorBean = new PassportCommonBean();
            errorBean.setCode(-104);
            errorBean.setMsg(ErrorCode.getErrorMsg(-104));
            callbackLoginError(errorBean);
            return;
        }
        LOGGER.d(TAG, "biometricLogin：biomericType:" + userBiometricBean.getBiometricType());

        Pair<Boolean, String> pairCanDoBiometric = canDoBiometric();
        if (pairCanDoBiometric.first) {
            // This callback is reached from biometricInitLogin only after a successful challenge
            // verify. Every other outcome is reported there directly.
            biometricInitLogin(userBiometricBean, new ICallback() {
                @Override
                public void call(Object obj) {
                    PassportCommonBean bean = (PassportCommonBean) obj;
                    String nextUrl = bean.getDirectUrl();
                    LOGGER.d(TAG, "biometricInitLogin:call :" + nextUrl);
                    // Login proceeds only with code 0 and a non-empty direct URL. The listener is
                    // registered before the call so its result has a receiver.
                    if (bean.getCode() == 0
                            && !TextUtils.isEmpty(nextUrl)) {
                        UserCenter.getUserInstance().registLoginRequestListener(biometricLoginListener);
                        UserCenter.getUserInstance().biometricLogin(nextUrl, userBiometricBean.getBiometricType());
                    } else {
                        callbackLoginError(bean);
                    }

                }
            });
        } else {
            PassportCommonBean errorBean = new PassportCommonBean();
            errorBean.setCode(-138);
            errorBean.setMsg(pairCanDoBiometric.second);
            callbackLoginError(errorBean);
        }
    }

    /**
     * Core verify path, shared by the public verify and by login (operate 3). The user record
     * supplies the type, the stored biometric token and the uid given to the listener.
     */
    private void biometricVerify(final int operate, String challengeToken, final UserBiometricBean user, final BioAuthUserListeners.IBioAuthStateListener listener, final ICallback<PassportCommonBean> callback) {
        if (!activityValid()) {
            LOGGER.d(TAG, "biometricVerify:activity is unable");
            return;
        }
        LOGGER.d(TAG, "biometricVerify private: operate" + operate);

        if (user == null || !(user.getBiometricType() == 1
                || user.getBiometricType() == 2)) {
            LOGGER.d(TAG, "biometricVerify private : 参数校验失败");
            if (callback != null) {
                PassportCommonBean errorBean = new PassportCommonBean();
                errorBean.setCode(-104);
                errorBean.setMsg(ErrorCode.getErrorMsg(-104));
                callback.call(errorBean);
            }
            return;
        }

        Pair<Boolean, String> pairCanDoBiometric = canDoBiometric();
        if (pairCanDoBiometric.first) {
            // This constructor records the uid. A successful result then updates that user's
            // stored record rather than one looked up by the parsed uid.
            BiometricAuthListener listenerBiometricAuth = new BiometricAuthListener(this, user.getUid(), operate, user.getBiometricType(), listener, callback);
            LOGGER.d(TAG, "biometricVerify this listener hashcode is " + listenerBiometricAuth.hashCode() + " toString :" + listenerBiometricAuth.toString());
            BioAuth.verify(user.getBiometricType(), user.getBiometricToken(), challengeToken, listenerBiometricAuth, listenerBiometricAuth);
        } else {
            if (callback != null) {
                PassportCommonBean errorBean = new PassportCommonBean();
                errorBean.setCode(-138);
                errorBean.setMsg(pairCanDoBiometric.second);
                callback.call(errorBean);
            }
            //如果校验失败且是关闭指纹场景则直接本地调接口关闭
            if (operate == 1) {
                // With operate 1 the server close still runs, through the local record for this
                // uid and with no callback. The caller has already received -138 above.
                LOGGER.d(TAG, "biometricVerify:canDoBiometric is false. call server");
                final BiometricCloseHelper biometricCloseHelper = new BiometricCloseHelper();
                biometricCloseHelper.closeBiometric(BiometricCloseHelper.CLOSE_TYPE_ALL, user.getUid(), challengeToken, null);
            }
        }
    }

    /**
     * desc: 该方法仅支持调用方在前台使用
     *
     * @param operate        操作类型：0 开启，1 关闭，3 验证
     * @param listener       若需要由SDK自动弹框 请传入null，若需要自定义UI 请传入非null
     * @param challengeToken 服务端下放的Token
     */
    public void biometricVerify(final int operate, String challengeToken, String openToken, final BioAuthUserListeners.IBioAuthStateListener listener, final ICallback<PassportCommonBean> callback) {
        // Looks up the local record by openToken before verifying. The record, or null, arrives
        // through the ICallback.
        LOGGER.d(TAG, "biometricVerify: operate" + operate);
        DatabaseManager.getInstance().getUserBiometricByToken(openToken, new ICallback() {
            @Override
            public void call(Object obj) {
                UserBiometricBean user = (UserBiometricBean) obj;
                if (user != null) {
                    biometricVerify(operate, challengeToken, user, listener, callback);
                } else {
                    // With no local record and operate 1, the server is still asked to close.
                    // openToken is sent directly because there is no stored biometric token to
                    // use.
                    if (operate == 1) {
                        LOGGER.d(TAG, "biometricVerify: false. call server");
                        final BiometricCloseHelper biometricCloseHelper = new BiometricCloseHelper();
                        biometricCloseHelper.closeBiometricOnServer(BiometricCloseHelper.CLOSE_TYPE_ALL, openToken, challengeToken, null);
                    }
                    if (callback != null) {
                        PassportCommonBean errorBean = new PassportCommonBean();
                        // Code 2561 is one of the two codes that isServerBiometricInvalid accepts.
                        errorBean.setCode(2561);
                        errorBean.setMsg("未开启相关生物指纹");
                        callback.call(errorBean);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh dialog for each authentication start. BiometricAuthListener.onStart calls it
     * only when no external listener was given.
     */
    private void initDialog(int biometricType, int operate) {
        // Nothing is built for an invalid or finishing activity, and the listener then proceeds
        // without a dialog.
        if (!activityValid() || getActivity().isFinishing()) {
            LOGGER.d(TAG, "initDialog mActivity is unable");
            return;
        }
        LOGGER.d(TAG, "initDialog:biometricType :" + biometricType + "  operate:" + operate);

        // Only one built-in dialog is kept: a showing one is dismissed and dropped before the new
        // one is created.
        if (mWubaDialog != null && mWubaDialog.isShowing()) {
            mWubaDialog.dismiss();
            mWubaDialog = null;
        }
        mBiometricView = new BiometricLoginLayout(getActivity());
        mBuilder = new ActionDialog.Builder(getActivity());

        mBuilder.setContentView(mBiometricView.createView());
        mWubaDialog = mBuilder.create();
        // Cancelable dialogs can be dismissed by the user, which reaches the dismiss listener set
        // in initDialogAction.
        mWubaDialog.setCancelable(true);
        //更改按钮状态
        if (biometricType == 1) {
            // The title (the other-login entry) and the retry action start hidden.
            // updateVerifyError reveals them after a failed attempt.
            if (null != mBiometricView) {
                mBiometricView.getTitleView().setVisibility(View.INVISIBLE);
                mBiometricView.getDescriptionView().setVisibility(View.VISIBLE);
                mBiometricView.getDescriptionView().setText("请验证设备绑定的指纹");
                mBiometricView.getActionView().setVisibility(View.GONE);
                mBiometricView.getLogoView().setBackgroundResource(R.drawable.login_biometric_fingerprint_ic_default);
            }

        } else if (biometricType == 2) {
            // Type 2 starts with an in-progress prompt in dark text. updateVerifyError later
            // switches the text to the failure color.
            mBiometricView.getTitleView().setVisibility(View.INVISIBLE);
            mBiometricView.getDescriptionView().setVisibility(View.VISIBLE);
            mBiometricView.getDescriptionView().setText("识别中...");
            mBiometricView.getDescriptionView().setTextColor(Color.parseColor("#333333"));
            mBiometricView.getActionView().setVisibility(View.GONE);
            mBiometricView.getLogoView().setBackgroundResource(R.drawable.login_biometric_face_ic_default);
        }

        // Handlers capture operate and type so that the events they report match this attempt.
        initDialogAction(biometricType, operate);
        if (activityValid() && !getActivity().isFinishing()) {
            mWubaDialog.show();
        }
        // Operates 0 and 3 report the same event id and operate 1 reports its own. Any other
        // operate reports nothing.
        if (operate == 0) {
            report(10210, biometricType);
        } else if (operate == 1) {
            report(10224, biometricType);
        } else if (operate == 3) {
            report(10210, biometricType);
        }
    }

    /**
     * Wires dialog events to mIBiometricDialogAction. The closing paths end in BioAuth
     * cancellation, either directly or through the dismiss listener; retry does not.
     */
    private void initDialogAction(int biometricType, int operate) {
        // Back dismisses a showing dialog, then reports dismissed and cancelled in that order, and
        // returns true.
        mWubaDialog.setBackListener(new OnBackListener() {
            @Override
            public boolean onBack() {
                LOGGER.d(TAG, "initDialog:onBack");
                if (mWubaDialog != null && mWubaDialog.isShowing()) {
                    mWubaDialog.dismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onDialogDismissed();
                }
                if (null != mIBiometricDialogAction) {
                    mIBiometricDialogAction.onDialogCancelled();
                }
                return true;
            }
        });

        // Runs for every dismissal, including those from onResult, dismissDialogIfFinished and
        // detach. Each one therefore ends the underlying BioAuth task.
        mWubaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LOGGER.d(TAG, "initDialog:onDismiss");
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onDialogDismissed();
                }
                //去掉当前dialog的同时去掉底层task
                cancelBiometricVerify();
            }
        });

        // The title view acts as the other-login entry. It becomes visible only after a failed
        // attempt with operate 3, and only operate 3 reports its click.
        mBiometricView.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                LOGGER.d(TAG, "initDialog:getOtherLoginTv:onClick");
                if (operate == 3) {
                    report(10222, biometricType);
                }
                if (mWubaDialog != null && mWubaDialog.isShowing()) {
                    mWubaDialog.dismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onDialogDismissed();
                }
                if (null != mIBiometricDialogAction) {
                    mIBiometricDialogAction.onOtherLoginClick();
                }
                cancelBiometricVerify();
            }
        });

        // Retry only notifies the action receiver; the dialog stays open and restarting
        // authentication is left to that receiver.
        mBiometricView.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                LOGGER.d(TAG, "initDialog:getTryAgainTv:onClick");
                if (null != mBiometricView) {
                    if (operate == 0) {
                        report(10230, biometricType);
                    }
                }
                if (null != mIBiometricDialogAction) {
                    mIBiometricDialogAction.onTryAgainClick();
                }
            }
        });


        // The close icon cancels BioAuth and reports by operate, with different ids for 0 and 3.
        // It then dismisses the dialog and reports cancellation.
        mBiometricView.getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                LOGGER.d(TAG, "initDialog:getCloseImg:onClick");
                cancelBiometricVerify();
                if (mBiometricView != null) {
                    if (operate == 0) {
                        report(10212, biometricType);
                    } else if (operate == 3) {
                        report(10223, biometricType);
                    }
                }
                if (mWubaDialog != null) {
                    mWubaDialog.dismiss();
                }
                if (null != mIBiometricDialogAction) {
                    mIBiometricDialogAction.onDialogCancelled();
                }
                cancelBiometricVerify();
            }
        });

    }

    /**
     * Shows a failed attempt in the built-in dialog. The error text turns the failure color, the
     * other-login title appears only for operate 3, and the retry action only for type 2.
     */
    private void updateVerifyError(int biometricType, String msg, int operate) {
        // Does nothing once detach has cleared the view.
        if (null != mBiometricView) {
            if (operate == 3) {
                mBiometricView.getTitleView().setVisibility(View.VISIBLE);
            } else {
                mBiometricView.getTitleView().setVisibility(View.INVISIBLE);
            }
            mBiometricView.getDescriptionView().setVisibility(View.VISIBLE);
            mBiometricView.getDescriptionView().setText(msg);
            mBiometricView.getDescriptionView().setTextColor(Color.parseColor("#FF552E"));
            if (biometricType == 1) {
                mBiometricView.getActionView().setVisibility(View.GONE);
                mBiometricView.getLogoView().setBackgroundResource(R.drawable.login_biometric_fingerprint_ic_failure);
            } else if (biometricType == 2) {
                mBiometricView.getActionView().setVisibility(View.VISIBLE);
                mBiometricView.getLogoView().setBackgroundResource(R.drawable.login_biometric_face_ic_failure);
            }
        }
    }


    /**
     * Drops the pending login listener, then sends a cancel with the message for -115. A mock
     * operate-44 request is used when no request is available.
     */
    @Override
    public void onExit() {
        super.onExit();
        UserCenter.getUserInstance().cancelDoRequestListener(biometricLoginListener, "login");
        Request request = null;
        if (activityValid()) {
            request = getLoginRequest();
        }
        if (request == null) {
            request = mockRequest(44);
        }
        String msg = ErrorCode.getErrorMsg(-115);
        // A UserLoginBaseActivity decides through shouldInvokeCallback whether the cancel is sent.
        // Any other activity always sends it.
        if (getActivity() instanceof UserLoginBaseActivity) {
            if (((UserLoginBaseActivity) getActivity()).shouldInvokeCallback()) {
                LoginRequestUtils.notifyCancel(msg, request);
            }
        } else {
            LoginRequestUtils.notifyCancel(msg, request);
        }
    }

    /**
     * The handlers read this field at event time, so setting it before a flow starts covers every
     * dialog event of that flow.
     */
    public void setIBiometricDialogAction(BiometricDialogAction action) {
        this.mIBiometricDialogAction = action;
    }

    /**
     * Bridges BioAuth callbacks either to the caller's listener or to the presenter's dialog, then
     * delivers the parsed result to the callback. The presenter is held weakly so a pending
     * authentication does not keep it reachable, and every use checks the reference first.
     */
    private static class BiometricAuthListener implements BioAuthUserListeners.IBioAuthStateListener, BioAuthUserListeners.IBioRequestListener {
        private BioAuthUserListeners.IBioAuthStateListener externalListener;
        private ICallback<PassportCommonBean> callback;
        private WeakReference<BiometricPresenter> presenterRef;
        private String mUserId;
        private int operateType, mBiometricType;
        /**
         * Counts failed attempts: each onStateUpdate and each onFinished with a nonzero code. The
         * close report sends it, and dismissDialogIfFinished tests it.
         */
        private int stateUpdateCount = 0;

        /**
         * Constructor without a user id, used by open. onResult then takes the uid from the parsed
         * result.
         */
        public BiometricAuthListener(final BiometricPresenter presenter, final int operateType, final int biometricType, final BioAuthUserListeners.IBioAuthStateListener iBioAuthUIListener, final ICallback<PassportCommonBean> callback) {
            this.externalListener = iBioAuthUIListener;
            presenterRef = new WeakReference<>(presenter);
            this.operateType = operateType;
            this.mBiometricType = biometricType;
            this.callback = callback;
        }

        public BiometricAuthListener(final BiometricPresenter presenter, final String userId, final int operateType, final int biometricType, final BioAuthUserListeners.IBioAuthStateListener iBioAuthUIListener, final ICallback<PassportCommonBean> callback) {
            this.externalListener = iBioAuthUIListener;
            presenterRef = new WeakReference<>(presenter);
            this.operateType = operateType;
            this.mBiometricType = biometricType;
            this.callback = callback;
            this.mUserId = userId;
        }

        @Override
        public void onResult(final BioAuthBean bioAuthBean) {
            LOGGER.d(TAG, "onResult this object hashcode is " + this.hashCode() + " toString :" + this.toString());
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    PassportCommonBean parseBean = null;
                    LOGGER.d(TAG, "onResult:" + (bioAuthBean != null ? "code :" + bioAuthBean.getCode() : null));
                    parseBean = parseBiometricData(bioAuthBean);
                    if (parseBean != null && parseBean.getCode() == 0) {
                        //opentask
                        if (operateType == 0) {
                            BiometricRemindStore.putBoolean("first_open_biometric", true);
                        } else if (operateType == 1) {
                            //close task 关闭生物信息
                            if (null != bioAuthBean) {
                                // isSuccess reflects bioAuthBean's own code. That code can differ
                                // from the parsed code when the result carried JSON data.
                                ReportBuilder.create(10231).put("bioType", String.valueOf(mBiometricType))
                                        .put("bioCount", String.valueOf(stateUpdateCount))
                                        .put("isSuccess", String.valueOf(bioAuthBean.getCode() == 0 ? 1 : 0))
                                        .send();
                            }
                        }
                        // When BeanUtils.convertBean yields null, nothing is stored and the flow
                        // continues to the dialog and the callback.
                        UserBiometricBean localBean = BeanUtils.convertBean(parseBean);
                        if (null != localBean) {
                            //保存生物信息
                            localBean.setBiometricType(mBiometricType);
                            // A uid given at construction wins; an empty one falls back to the uid
                            // from the result. For example, open passes none, so the parsed uid is
                            // used.
                            String uid = mUserId;
                            LOGGER.d(TAG, "onResult: mUserId :" + uid);
                            if (TextUtils.isEmpty(uid)) {
                                uid = localBean.getUid();
                            }
                            LOGGER.d(TAG, "onResult: uid :" + uid);

                            final UserBiometricBean finalLocalBean = localBean;
                            DatabaseManager.getInstance().getUserBiometricByUid(uid, new ICallback() {
                                @Override
                                public void call(Object obj) {
                                    UserBiometricBean bean = (UserBiometricBean) obj;
                                    // With no record for the uid, the new bean is inserted. An
                                    // existing record is updated in place, so its other stored
                                    // fields are kept.
                                    if (bean == null) {
                                        LOGGER.d(TAG, "onResult:getUserBiometricByUid bean is null, start insert");
                                        DatabaseManager.getInstance().insertUserBiometric(finalLocalBean);
                                        report(10211, mBiometricType);
                                        int bioCount = BiometricRemindStore.getBiometricCount();
                                        ReportBuilder.create(10226).put("bioCount", String.valueOf(bioCount));
                                    } else {
                                        LOGGER.d(TAG, "onResult:getUserBiometricByUid bean is not null");
                                        // Only operate 0 replaces the stored biometric token, and
                                        // only with a non-empty one. Every operate overwrites the
                                        // mobile, with empty text when absent, and any non-empty
                                        // user name.
                                        if (operateType == 0) {
                                            String mobile = finalLocalBean.getMobile();
                                            bean.setMobile(TextUtils.isEmpty(mobile) ? "" : mobile);
                                            if (!TextUtils.isEmpty(finalLocalBean.getUserName())) {
                                                bean.setUserName(finalLocalBean.getUserName());
                                            }
                                            if (!TextUtils.isEmpty(finalLocalBean.getBiometricToken()))
                                                bean.setBiometricToken(finalLocalBean.getBiometricToken());
                                        } else {
                                            String mobile = finalLocalBean.getMobile();
                                            bean.setMobile(TextUtils.isEmpty(mobile) ? "" : mobile);
                                            if (!TextUtils.isEmpty(finalLocalBean.getUserName())) {
                                                bean.setUserName(finalLocalBean.getUserName());
                                            }
                                        }
                                        LOGGER.d(TAG, "onResult:getUserBiometricByUid bean is not null, start update");
                                        DatabaseManager.getInstance().updateUserBiometric(bean);
                                    }
                                }
                            });

                        } else {
                            LOGGER.d(TAG, "onResult:");
                        }
                    } else {
                        LOGGER.d(TAG, "onResult:parseBean is null or is not ok");
                    }
                    try {
                        // Dismisses only the SDK's own dialog: with an external listener or no
                        // dialog it is left alone. Dismissing also triggers the dismiss listener,
                        // which cancels BioAuth.
                        if (presenterRef != null && presenterRef.get() != null) {
                            BiometricPresenter presenter = presenterRef.get();
                            //交付方自定义UI 或没有dialog
                            if (externalListener != null || presenter.mWubaDialog == null) {
                                LOGGER.d(TAG, "onResult : Dialog : mExternalUilListener != null" + (externalListener == null) + " or dialog != null" + (presenter.mWubaDialog != null));
                            } else {
                                if (presenter.activityValid() && !presenter.getActivity().isFinishing()) {
                                    if (presenter.mWubaDialog.isShowing()) {
                                        presenter.mWubaDialog.dismiss();
                                    } else {
                                        LOGGER.d(TAG, "onResult : Dialog : dialog  is hide");
                                    }
                                } else {
                                    LOGGER.d(TAG, "onResult : Dialog : activityValid  is false");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOGGER.d(TAG, "onResult crash", ex);
                    }

                    // The callback receives the parsed bean whatever its code, and it can be null
                    // only if parsing returned null.
                    if (callback != null) {
                        callback.call(parseBean);
                    } else {
                        LOGGER.d(TAG, "onResult:mCallback is null");
                    }
                }
            });

        }

        /**
         * Turns a BioAuth result into a PassportCommonBean. JSON data is parsed as is; without
         * data, the code is copied and mapped to a message, falling back to a per-type default.
         */
        private PassportCommonBean parseBiometricData(BioAuthBean bioAuthBean) {
            LOGGER.d(TAG, "parseBean：开始解析数据");
            PassportCommonBean loginCommonBean = new PassportCommonBean();
            String defaultErrorMsg;
            if (mBiometricType == 1) {
                defaultErrorMsg = "指纹验证失败";
            } else if (mBiometricType == 2) {
                defaultErrorMsg = "人脸验证失败";
            } else {
                defaultErrorMsg = "生物特征验证失败";
            }
            if (bioAuthBean != null) {
                if (!TextUtils.isEmpty(bioAuthBean.getDataJson())) {
                    String data = bioAuthBean.getDataJson();
                    LOGGER.d(TAG, "parseBean:jsonData");
                    try {
                        // If parsing throws, the freshly created bean is returned with no code or
                        // message set here.
                        loginCommonBean = PassportCommonBean.parse(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOGGER.d(TAG, "parseBean:", e);
                    }
                } else { //失败
                    // Example: a result with code 0 but no data becomes -116, carrying the
                    // mapper's text or the default. A result without data therefore never counts
                    // as success.
                    if (bioAuthBean.getCode() == 0) {
                        LOGGER.d(TAG, "parseBean:因为没有Data数据，而且Code 为 0，需要构造假数据");
                        bioAuthBean.setCode(-116);
                    }
                    loginCommonBean.setCode(bioAuthBean.getCode());
                    String msg = BiometricErrorMapper.getErrorMsg(loginCommonBean.getCode(), mBiometricType);
                    if (!TextUtils.isEmpty(msg)) {
                        loginCommonBean.setMsg(msg);
                    } else {
                        loginCommonBean.setMsg(defaultErrorMsg);
                    }
                }
            } else {
                // A null result is treated like the no-data case, using -116 and the default
                // message.
                loginCommonBean.setCode(-116);
                loginCommonBean.setMsg(defaultErrorMsg);
            }
            return loginCommonBean;
        }

        @Override
        public void onStart() {
            // With no external listener, the presenter's dialog is built here. Throwable is caught
            // so a dialog failure does not propagate into BioAuth.
            if (null == externalListener) {
                //初始化弹框
                try {
                    if (presenterRef != null && presenterRef.get() != null) {
                        BiometricPresenter presenter = presenterRef.get();
                        presenter.initDialog(mBiometricType, operateType);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    LOGGER.d(TAG, "initDialog crash", ex);
                }
            } else {
                externalListener.onStart();
            }
        }

        @Override
        public void onStateUpdate(int code, CharSequence msg) {
            LOGGER.d(TAG, "onStateUpdate: code :" + code + " msg:" + msg);
            // Each state update counts as a failed attempt. Without an external listener, the
            // dialog shows a retry prompt and the attempt threshold is checked.
            stateUpdateCount++;
            if (null != externalListener) {
                externalListener.onStateUpdate(code, msg);
            } else {
                BiometricPresenter presenter = null;
                if (null != presenterRef) {
                    if (null != presenterRef.get()) {
                        presenter = presenterRef.get();
                        presenter.updateVerifyError(mBiometricType, "请再试一次", operateType);
                    }
                }
                dismissDialogIfFinished();
            }
        }

        @Override
        public void onFinished(int code) {
            LOGGER.d(TAG, "onFinished: state :" + code);
            // A zero code is not counted as an attempt. With an external listener, the dialog
            // logic is skipped entirely.
            if (code != 0) {
                stateUpdateCount++;
            }
            if (null != externalListener) {
                externalListener.onFinished(code);
            } else {
                dismissDialogIfFinished();
            }
        }


        /**
         * For operate 3 only, the third counted attempt ends the built-in flow: the dialog is
         * dismissed and the receiver is sent to other login. For example, two state updates then
         * onFinished(5) make the count 3 and trigger this. A fourth attempt does not, because the
         * test is equality, and nothing happens without a receiver.
         */
        private void dismissDialogIfFinished() {
            try {
                if (presenterRef != null && presenterRef.get() != null) {
                    BiometricPresenter presenter = presenterRef.get();
                    if (operateType == 3) {
                        if (presenter != null && stateUpdateCount == 3) {
                            if (null != presenter.mIBiometricDialogAction) {
                                if (externalListener == null && presenter.mWubaDialog != null) {
                                    if (presenter.activityValid()
                                            && !presenter.getActivity().isFinishing()) {
                                        if (presenter.mWubaDialog.isShowing()) {
                                            presenter.mWubaDialog.dismiss();
                                        }
                                    }
                                }
                                presenter.mIBiometricDialogAction.onDialogDismissed();
                                presenter.mIBiometricDialogAction.onOtherLoginClick();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LOGGER.d(TAG, "initDialog crash", ex);
            }
        }
    }

    /**
     * Events from the built-in dialog. Back and close report onDialogCancelled, the title view
     * onOtherLoginClick, retry onTryAgainClick, and dismissal onDialogDismissed.
     */
    public interface BiometricDialogAction {
        void onDialogCancelled();

        void onOtherLoginClick();

        void onDialogDismissed();

        void onTryAgainClick();
    }

    //请求服务端初始化生物特征登录，需要二次验证时先弹框验证
    private void biometricInitLogin(final UserBiometricBean user, final ICallback<PassportCommonBean> callback) {
        // Asks the server to initialise login for the stored user. Only action 2 with challenge id
        // 4 yields a challenge token.
        BiometricNetworkApi.biometricLoginInit(user, new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(final PassportCommonBean passportBean) {
                String challengeToken = null;
                if (passportBean.getActionBean().getAction() == 2) {
                    if (passportBean.getActionBean().getChallengeId() == 4) {
                        challengeToken = passportBean.getChallengeToken();
                    }
                }
                //服务端要求二次验证时，弹框验证后再继续登录
                if (!TextUtils.isEmpty(challengeToken)) {
                    // Verify runs with operate 3 and a null listener, so the built-in dialog is
                    // shown. On success the parsed bean, including its direct URL, goes to the
                    // caller's callback; any failure is reported as a login error.
                    biometricVerify(3, challengeToken, user, null, new ICallback<PassportCommonBean>() {
                        @Override
                        public void call(PassportCommonBean bean) {
                            if (bean.getCode() == 0) {
                                if (callback != null) {
                                    callback.call(bean);
                                }
                            } else {
                                callbackLoginError(bean);
                            }
                        }
                    });
                } else if (isServerBiometricInvalid(passportBean.getCode())) {
                    // For codes 2561 and 2562, the local row for this uid is deleted first. The
                    // failure is reported only once the deletion calls back.
                    LOGGER.d(TAG, "biometricLogin:biometricLoginInit start delete uid:" + user.getUid());
                    DatabaseManager.getInstance().deleteUserBiometricByUid(user.getUid(), new ICallback() {
                        @Override
                        public void call(Object obj) {
                            //删除本地数据后回调登录失败
                            callbackLoginError(passportBean);
                        }
                    });
                } else {
                    // Any other response, code 0 included, reports failure, so login continues
                    // only through the challenge path.
                    callbackLoginError(passportBean);
                }
            }

            @Override
            public void onError(Exception e) {
                // A network error passes null, which callbackLoginError turns into a -113 bean.
                LOGGER.d(TAG, "biometricInitLogin:", e);
                callbackLoginError(null);
            }
        }).execute();
    }

    /**
     * Single exit for login failures. Null input becomes a -113 bean, and the result goes to UI
     * action key 10 and to dispatchResult, using a mock operate-44 request when none exists.
     * Nothing is reported once the activity is invalid.
     */
    private void callbackLoginError(PassportCommonBean passportBean) {
        LOGGER.d(TAG, "callbackLoginError:");
        if (!activityValid()) {
            return;
        }
        Request request = getLoginRequest();
        if (request == null) {
            request = mockRequest(44);
        }
        String errorMsg = passportBean == null ? ErrorCode.getErrorMsg(-113) : passportBean.getMsg();
        if (passportBean == null) {
            passportBean = new PassportCommonBean();
            passportBean.setCode(-113);
            passportBean.setMsg(errorMsg);
        }
        if (activityValid()) {
            callActionWith(10, mapLoginData(false, passportBean));
            LoginRequestUtils.dispatchResult(0, false, errorMsg, LoginSDKBeanParser.getLoginSDKBean(passportBean, request));
        }
    }

    /**
     * True only for 2561 and 2562; every other code, including 0, gives false.
     */
    public static boolean isServerBiometricInvalid(int errorCode) {
        LOGGER.d(TAG, "isServerBiometricInvalid:code" + errorCode);
        boolean isServerBiometricInvalid = (errorCode == 2562) || (errorCode == 2561);
        LOGGER.d(TAG, "isServerBiometricInvalid:code" + errorCode + " result:" + isServerBiometricInvalid);

        return isServerBiometricInvalid;
    }

    /**
     * Checks in order: the config switch "biometric-status" (default true), BioAuth injection,
     * then BioAuth.isReady for keys 4, 1, 2 and 3. The message of the first failing check is
     * returned. On success the second element is the accumulated value as text; for example, all
     * four at 1 give (true, "1").
     */
    public static Pair<Boolean, String> canDoBiometric() {
        boolean biometricCanDo = AppConfig.getBoolean("biometric-status", true);
        if (!biometricCanDo) {
            LOGGER.d(TAG, "canDoBiometric:触发指纹降级");
            return new Pair<Boolean, String>(false, "当前生物指纹验证不可用，请稍候重试");
        }
        if (!BioAuth.isInject()) {
            LOGGER.d(TAG, "canDoBiometric: isInject false");
            return new Pair<Boolean, String>(false, "请初始化生物指纹相关模块");
        }
        int serverSupport = BioAuth.isReady(4);
        int deviceSupport = BioAuth.isReady(1);
        int enrolled = BioAuth.isReady(2);
        int isFreeze = BioAuth.isReady(3);
        LOGGER.d(TAG, "deviceSupport:" + deviceSupport + "frozen:" + isFreeze + "enrolled:" + enrolled + "serverSupport:" + serverSupport);
        if (serverSupport == 0) {
            LOGGER.d(TAG, "服务端不支持该设备进行生物特征校验");
            return new Pair<Boolean, String>(false, "暂不支持该设备");
        }
        // 各项检查结果按位累积，任一项为 0 即不可用
        int result = serverSupport & deviceSupport;
        // The values are combined with bitwise AND. Two nonzero values with no common bit, such as
        // 2 and 1, therefore also fail this check.
        if (result == 0) {
            LOGGER.d(TAG, "设备不支持生物特征校验");
            return new Pair<Boolean, String>(false, "当前设备不支持生物特征校验");
        }
        result = result & enrolled;
        if (result == 0) {
            LOGGER.d(TAG, "没有录入生物特征信息");
            return new Pair<Boolean, String>(false, "请在设备录入指纹或者人脸");
        }
        result = result & isFreeze;
        if (result == 0) {
            LOGGER.d(TAG, "生物特征识别功能被冻结");
            return new Pair<Boolean, String>(false, "验证已达限额，系统已锁定，请稍后重试");
        }
        LOGGER.d(TAG, "状态检查通过，结果为：" + result);
        return new Pair<Boolean, String>(true, String.valueOf(result));
    }

    public static boolean isCanDoBiometric() {
        return canDoBiometric().first;
    }

    /**
     * Cancels whatever BioAuth is running. Exceptions are logged, not thrown, so dialog handlers
     * can call it repeatedly.
     */
    public static void cancelBiometricVerify() {
        LOGGER.d(TAG, "cancelBiometricVerify:");
        try {
            BioAuth.cancel();
        } catch (Exception ex) {
            LOGGER.d(TAG, "cancelBiometricVerify:", ex);
        }
    }

    /**
     * Shuts BioAuth down entirely, logging exceptions instead of throwing them, as
     * cancelBiometricVerify does.
     */
    public static void removeBiometricAllTask() {
        LOGGER.d(TAG, "removeBiometricAllTask:");
        try {
            BioAuth.shutDown();
        } catch (Exception ex) {
            LOGGER.d(TAG, "removeBiometricAllTask:", ex);
        }
    }

    public interface BiometricState {
        int STATE_IDLE = 0;
        int STATE_VERIFYING = 1;
        int STATE_SUCCESS = 2;
        int STATE_FAILED = 3;
    }

    /**
     * Sends the event with the biometric type attached as bioType.
     */
    private static void report(long eventId, int biometricType) {
        ReportBuilder.create(eventId)
                .put("bioType", String.valueOf(biometricType))
                .send();
    }

    /**
     * Closes biometric login for a user on the server, and locally after server success. The
     * CLOSE_TYPE values are passed to the server as the close type.
     */
    public static class BiometricCloseHelper {
        public static final int CLOSE_TYPE_LOCAL = 1;
        public static final int CLOSE_TYPE_ALL = 2;

        /**
         * Looks up the local record by uid to get the stored biometric token. The local row is
         * deleted only when the server replies with code 0. The callback receives the server bean,
         * or -1 when no local record exists.
         */
        public void closeBiometric(final int closeType, final String userId, final String challengeToken, final ICallback<PassportCommonBean> callback) {
            LOGGER.d(TAG, "closeBiometric: userId :" + userId + "closeType :" + closeType);
            LoginClient.getUserBiometricByUid(userId, new ICallback() {
                @Override
                public void call(Object obj) {
                    final UserBiometricBean userBiometric = (UserBiometricBean) obj;
                    if (null != userBiometric) {
                        LOGGER.d(TAG, "closeBiometric:getUserBiometricByUid:call: result is not null");
                        closeBiometricOnServer(closeType, userBiometric.getBiometricToken(), challengeToken, new ICallback<PassportCommonBean>() {
                            @Override
                            public void call(PassportCommonBean bean) {
                                if (bean != null && bean.getCode() == 0) {
                                    LOGGER.d(TAG, "closeBiometric:call server success start delete local data");
                                    //本地删除生物注册信息
                                    DatabaseManager.getInstance().deleteUserBiometric(userId);
                                }
                                if (null != callback) {
                                    callback.call(bean);
                                }
                            }
                        });

                    } else {
                        LOGGER.d(TAG, "closeBiometric:getUserBiometricByUid:call: result is  null");
                        if (null != callback) {
                            PassportCommonBean errorBean = new PassportCommonBean();
                            errorBean.setCode(-1);
                            errorBean.setMsg("本地无此记录");
                            callback.call(errorBean);
                        }
                    }
                }
            });
        }

        /**
         * Server-only close. Success beans go to callback.call whatever their code, and exceptions
         * go to callback.error; with a null callback the result is discarded.
         */
        public void closeBiometricOnServer(final int type, String token, String challengeToken, final ICallback<PassportCommonBean> callback) {
            BiometricNetworkApi.biometricClose(type, token, challengeToken, new ResponseCallback<PassportCommonBean>() {
                @Override
                public void onSuccess(final PassportCommonBean bean) {
                    LOGGER.d(TAG, "closeBiometric:getUserBiometricByUid:onSuccess: ");
                    if (null != callback) {
                        LOGGER.d(TAG, "closeBiometric:getUserBiometricByUid:onSuccess:code is not ok");
                        callback.call(bean);
                    }
                }

                @Override
                public void onError(Exception e) {
                    LOGGER.d(TAG, "closeBiometric:biometricClose:", e);
                    if (null != callback) {
                        callback.error(e);
                    }
                }
            }).execute();
        }
    }

    @Override
    public void detach() {
        super.detach();
        mBiometricView = null;
        if (mWubaDialog != null && mWubaDialog.isShowing()) {
            mWubaDialog.dismiss();
            mWubaDialog = null;
        }
    }

    /**
     * Overload that tracks the event through LoginReport without a bioType field.
     */
    private static void report(long eventId) {
        LoginReport.trackEvent(eventId);
    }
}
