/*
 * Full-screen step that offers to enable biometric (fingerprint or face) login after a login, then
 * passes the login result back to UserCenter. The static launcher stores the pending result bean
 * in a static map under a timestamp token and sends only the token in the Intent. onCreate reads
 * the token, wires up the presenter and shows a dialog that can't be cancelled. Every way out ends
 * in callbackLogin: no-remind, skip, close, a failed or unavailable enable, cancelling the
 * presenter's dialog, and the activity finishing. callbackLogin closes the UI and, only on its
 * first call, takes the bean back out and reports it, marked when biometrics were enabled.
 */
package com.dortefen.loginsdk.biometric.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginStatusExtra;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.views.CornerImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GuideBiometricActivity extends LoginBaseFragmentActivity {

    private static final String TAG = "GuideBiometricActivity";

    private static final String CALLBACK_TOKEN_KEY = "callback_token";
    /**
     * Static, so it outlives each activity instance; an entry is removed only in callbackLogin.
     * Two launches in the same millisecond share one key, and the later put replaces the earlier
     * bean.
     */
    private static final HashMap<String, PassportCommonBean> pendingBeans = new HashMap<>(16);

    /**
     * Starts true and is set false by the first callbackLogin, so the bean is reported at most
     * once per instance.
     */
    private volatile boolean callbackAllowed = true;
    private String callbackToken;
    private BiometricPresenter biometricPresenter;
    private Dialog guideDialog;


    /**
     * Returns true only after startActivity succeeds; a null argument, unavailable biometrics or
     * any exception gives false.
     */
    public static boolean startGuideBiometricActivity(Context context, PassportCommonBean passportCommonBean){

        if(context==null||passportCommonBean==null){
            LOGGER.d(TAG,"startGuideBiometricActivity:context or bean is null");
            return false;
        }

        if(!BiometricPresenter.isCanDoBiometric()){
            LOGGER.d(TAG, "startGuideBiometricActivity:biometric is false");
            return false;
        }

        try {
            String token = String.valueOf(System.currentTimeMillis());
            // Stored before the activity starts so that onCreate can find the bean by the token it
            // receives.
            pendingBeans.put(token, passportCommonBean);

            LOGGER.d(TAG,"startGuideBiometricActivity:token :"+token);

            Intent intent = new Intent(context, GuideBiometricActivity.class);

            intent.putExtra(CALLBACK_TOKEN_KEY, token);
            // Required because the caller may pass a non-Activity Context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            LOGGER.d(TAG, "startGuideBiometricActivity", e);
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if there is no Intent; the later lookup then finds no bean and reports
            // code -102.
            callbackToken = intent.getStringExtra(CALLBACK_TOKEN_KEY);
            LOGGER.d(TAG,"startGuideBiometricActivity:token :"+callbackToken);
        }

        biometricPresenter = new BiometricPresenter(this);
        // The presenter and its dialog listener are set up before the guide appears, so cancelling
        // the presenter's own dialog reaches closeGuide.
        biometricPresenter.attach(this);
        biometricPresenter.setIBiometricDialogAction(new GuideBiometricActivity.BiometricDialogListener(this));

        showGuideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (biometricPresenter != null) {
            biometricPresenter.detach();
        }
        // Leaving before a result (back after tapping enable) hands the pending bean back as a skip.
        if (isFinishing()) {
            closeGuide();
        }
    }

    private void showGuideDialog() {
        // The pair's first value says whether biometrics are usable; its second is a string parsed
        // as the auth type flag.
        Pair result = BiometricPresenter.canDoBiometric();
        if((boolean)result.first){

            try {
                // A non-numeric flag throws here, is caught below and ends the guide as a skip.
                Integer authFlag = Integer.parseInt((String) result.second);

                // Drops any dialog still on screen so only one guide dialog exists at a time.
                if(guideDialog!=null&&guideDialog.isShowing()){
                    guideDialog.dismiss();
                    guideDialog = null;
                }

                guideDialog = new Dialog(this, R.style.LimitedDialog);
                guideDialog.setContentView(R.layout.dialog_setting_mine_guide_biometric);
                initDialogViewAction(guideDialog, authFlag);
                guideDialog.setCanceledOnTouchOutside(false);
                // With back and outside taps disabled, the dialog can be left only through its
                // four buttons.
                guideDialog.setCancelable(false);
                guideDialog.show();
                trackGuideEvent("show");
            } catch (Exception e) {
                LOGGER.d(TAG, "showGuideDialog:", e);
                closeGuide();
            }
        }else{
            LOGGER.d(TAG, "showGuideDialog:result is false");
            closeGuide();
        }
    }

    private void initDialogViewAction(Dialog dialog, int authFlag) {
        if (dialog != null) {
            CornerImageView headerImage = dialog.findViewById(R.id.dialog_header);
            TextView noRemindBtn = dialog.findViewById(R.id.login_dialog_setting_mine_biometric_hide_tv);
            TextView tipTextView = dialog.findViewById(R.id.login_dialog_setting_mine_biometric_tip_tv);
            Button biometricBtn = dialog.findViewById(R.id.login_dialog_setting_mine_biometric_btn);
            TextView skipBtn = dialog.findViewById(R.id.login_dialog_setting_mine_biometric_skip_tv);
            ImageView closeBtn = dialog.findViewById(R.id.login_dialog_setting_mine_biometric_close_iv);
            // Flag 2 switches the header image and tip to the face variant; any other value keeps
            // the layout's defaults.
            if(authFlag==2){
                headerImage.setImageResource(R.drawable.login_default_other);
                tipTextView.setText("开启面容ID一键登录");
            }

            noRemindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LOGGER.d(TAG, "initDialogViewAction:noRemind");
                    // The guide is closed and the result reported first; the rest of the handler
                    // still runs while the activity finishes.
                    closeGuide();
                    trackGuideEvent("no_remind");
                    String userId = LoginClient.getUserID();
                    // The no-remind choice is saved for this user only when a user ID is
                    // available.
                    if(!TextUtils.isEmpty(userId)){
                        BiometricRemindStore.setBiometricRemind(userId, false);
                    }
                }
            });

            biometricBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LOGGER.d(TAG, "initDialogViewAction:biometricBtn");
                    if(guideDialog!=null&&guideDialog.isShowing()){
                        // Only hides the dialog; the activity stays open and keeps guideDialog,
                        // waiting for the presenter's result.
                        guideDialog.dismiss();
                    }
                    trackGuideEvent("open");
                    startBiometricLogin();
                }
            });
            // Skip and close behave the same and differ only in the reported event type.
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LOGGER.d(TAG, "initDialogViewAction:skip");
                    trackGuideEvent("pass");
                    closeGuide();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LOGGER.d(TAG, "initDialogViewAction:close");
                    trackGuideEvent("close");
                    closeGuide();
                }
            });
        }
    }

    private void startBiometricLogin() {
        if (biometricPresenter != null) {
            // Availability is checked again at tap time; if it is gone, the guide ends as a skip.
            Pair result = BiometricPresenter.canDoBiometric();
            if((boolean)result.first){
                Integer authFlag = Integer.parseInt((String) result.second);
                biometricPresenter.biometricOpen(authFlag, null,
                        new ICallback() {
                            @Override
                            public void call(Object passportCommonBean) {
                                onOpenResult((PassportCommonBean) passportCommonBean);
                            }

                            public void onOpenResult(PassportCommonBean passportCommonBean) {

                                // Only a non-null, successful result counts as enabled; anything
                                // else is reported as a skip.
                                if(passportCommonBean!=null&&passportCommonBean.isSucc()){
                                    callbackLogin(true);
                                }else{
                                    closeGuide();
                                }

                            }
                        });
            }else{
                closeGuide();
            }

        }
    }

    /**
     * Shared exit for every path that does not enable biometrics.
     */
    private void closeGuide() {
        callbackLogin(false);
    }

    private void callbackLogin(boolean isGuideBiometric) {

        try {
            // Every call closes the UI, even after the result was already reported, because finish
            // and dismiss run before the once-only check.
            if (!isDestroyed() && !isFinishing()) {
                finish();
            }

            if(guideDialog!=null&&guideDialog.isShowing()){
                guideDialog.dismiss();
                guideDialog = null;
            }
        } catch (Exception e) {
            LOGGER.d(TAG, "callbackLogin:", e);
        }

        // Example: tapping skip calls callbackLogin, which finishes and reports. Then onDestroy
        // sees isFinishing and calls closeGuide again, which stops here.
        if (!callbackAllowed) {
            LOGGER.d(TAG, "callbackLogin:not allow callback");
            return;
        }
        callbackAllowed = false;

        // Removing the entry hands the bean over once and frees the static map. A null token, or a
        // map emptied by a process restart, gives null.
        PassportCommonBean passportCommonBean = pendingBeans.remove(callbackToken);

        if (passportCommonBean == null) {
            passportCommonBean = new PassportCommonBean();
            passportCommonBean.setCode(-102);
            passportCommonBean.setMsg(ErrorCode.getErrorMsg(-102));
            LOGGER.d(TAG, "callbackLogin : bean is null, token is " + callbackToken);
            // With no bean to return, a failure with code -102 is reported instead.
            UserCenter.getUserInstance().setJumpToOtherFail(passportCommonBean);
        } else {
            passportCommonBean.setPreCallbackBean(null);
            if(isGuideBiometric){
                // The extra is created on demand so the enabled flag can be set.
                if(passportCommonBean.mLoginStatusExtra==null){
                    passportCommonBean.mLoginStatusExtra = new LoginStatusExtra();
                }
                passportCommonBean.mLoginStatusExtra.isLoginGuideBiometric = true;
            }

            // The original login result is reported as success on every path that has a bean; the
            // guide only adds the enabled flag.
            UserCenter.getUserInstance().setJumpToOtherSuccess(passportCommonBean);
            LOGGER.d(TAG, "callbackLogin : success");
        }
    }

    /**
     * Sends each guide action as one analytics event, with the action in event_type.
     */
    private void trackGuideEvent(String type){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event_type", type);
        LoginReport.trackEvent(10238L, hashMap);
    }

    private static class BiometricDialogListener implements BiometricPresenter.BiometricDialogAction {
        /**
         * Held weakly so that the presenter's reference to this listener does not keep a finished
         * activity alive.
         */
        private WeakReference<GuideBiometricActivity> activityRef;

        public BiometricDialogListener(GuideBiometricActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDialogCancelled() {
            if (isActivityValid()) {
                GuideBiometricActivity guideBiometricActivity = activityRef.get();
                guideBiometricActivity.closeGuide();
            } else {
                LOGGER.d(TAG, "onBiometricDialogClose activity is not valid");
            }
        }

        @Override
        public void onDialogDismissed() {
            if (isActivityValid()) {
                GuideBiometricActivity presenterActivity = activityRef.get();
            } else {
                LOGGER.d(TAG, "onBiometricDialogDismiss activity is not valid");
            }
        }

        @Override
        public void onTryAgainClick() {
            if (isActivityValid()) {
                GuideBiometricActivity presenterActivity = activityRef.get();
            } else {
                LOGGER.d(TAG, "onBiometricDialogTryAgain activity is not valid");
            }
        }

        @Override
        public void onOtherLoginClick() {
            if (isActivityValid()) {
                GuideBiometricActivity presenterActivity = activityRef.get();
            } else {
                LOGGER.d(TAG, "onBiometricDialogSwitchLogin activity is not valid");
            }
        }

        private boolean isActivityValid() {
            // Valid means the activity is still referenced and not finishing.
            return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
        }
    }

}
