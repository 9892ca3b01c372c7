/*
 * Shows confirm-style dialogs for the login SDK and reports the user's choice to an
 * IDialogCallback. The context-based showDialog overloads put the texts into a Bundle under
 * BundleKeys. They store the callback in the static map under a timestamp token and launch
 * AlertBusinessActivity, which builds the dialog and takes the callback back through
 * getDialogCallback. The overload taking an Activity builds the ActionDialog directly and calls
 * the callback itself. The custom-view overload hands its view factory to the activity through the
 * static sDialogCustomViewCallback.
 */
package com.dortefen.loginsdk.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.views.base.ActionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;

/**
 * @Description 通用弹框封装业务管理
 */
@Keep
public class AlertBusiness {
    private final String TAG = "AlertBusiness";
    /**
     * Sent in the Bundle so the activity shows a custom view instead of the message; once an
     * overload sets it to true it stays true for later calls on this instance.
     */
    private boolean isDialogCustomView = false;
    /**
     * Pending callbacks keyed by business token, shared with AlertBusinessActivity, which takes
     * each one out via getDialogCallback.
     */
    static HashMap<String, IDialogCallback> sDialogCallbackHashMap = new HashMap<>();
    /**
     * Read once when the instance is created and never reassigned, so if LoginConfig.appContext is
     * null then, each context-based showDialog ends in onNegativeBtnClick.
     */
    private Context mContext = LoginConfig.appContext;

    public AlertBusiness() {
    }

    public void showDialog(String title, String content, String positiveTitle, String negativeTitle,
                           boolean dialogCustomView, IDialogCallback dialogCallback) {
        this.isDialogCustomView = dialogCustomView;
        showDialog(title, content, positiveTitle, negativeTitle, dialogCallback);
    }

    public void showDialog(String title, String content, String positiveTitle, String negativeTitle, IDialogCallback dialogCallback) {
        // Without a context no activity can be launched, so the caller is answered at once as if
        // the negative button had been pressed.
        if (mContext == null) {
            LOGGER.d(TAG, "showDialog:context is null");
            if (dialogCallback!=null) {
                dialogCallback.onNegativeBtnClick();
            }
            return;
        }
        Bundle params = new Bundle();
        // The current time in milliseconds becomes the token linking this Bundle to the callback
        // stored below.
        String businessToken = String.valueOf(System.currentTimeMillis());
        params.putString(AlertBusiness.BundleKeys.BUSINESS_TOKEN_KEY, businessToken);
        params.putInt(AlertBusiness.BundleKeys.BUSINESS_TYPE_KEY, BusinessType.BUSINESS_TYPE_DIALOG);
        params.putString(AlertBusiness.BundleKeys.TITLE_KEY, title);
        params.putString(AlertBusiness.BundleKeys.CONTENT_KEY, content);
        params.putString(AlertBusiness.BundleKeys.POSITIVE_TITLE_KEY, positiveTitle);
        params.putString(AlertBusiness.BundleKeys.NEGATIVE_TITLE_KEY, negativeTitle);
        params.putBoolean(AlertBusiness.BundleKeys.DIALOG_CUSTOM_VIEW_KEY, this.isDialogCustomView);
        sDialogCallbackHashMap.put(businessToken, dialogCallback);
        AlertBusinessActivity.launch(mContext, params);
    }

    /**
     * Content is an empty string because the activity shows the view built by viewCallback in
     * place of a message; the factory is held statically, so a later call replaces it.
     */
    public void showDialog(String title, String positiveTitle, String negativeTitle, IDialogCallback dialogCallback, DialogCustomViewCallback viewCallback) {
        sDialogCustomViewCallback = viewCallback;
        this.isDialogCustomView = true;
        showDialog(title, "", positiveTitle, negativeTitle, isDialogCustomView, dialogCallback);
    }

    private ActionDialog mCommonTipsDialog;
    private ActionDialog.Builder mBuilder;

    /**
     * @param actDialog        实际显示diolog界面的Activity
     */
    public void showDialog(final Activity actDialog, String title, String content, final String positiveTitle,
                           final String negativeTitle, final IDialogCallback dialogCallback) {
        // Bypasses the intermediate activity and the token map; if actDialog is finishing, nothing
        // is shown and the callback is never called.
        if (!actDialog.isFinishing()) {
            String textTitle;
            String textContent;

            // Keeps one dialog per instance by dismissing any earlier one before building the
            // next.
            if (this.mCommonTipsDialog != null) {
                mCommonTipsDialog.dismiss();
                mCommonTipsDialog = null;
            }

            if (mBuilder != null) {
                mBuilder = null;
            }

            // Null or empty title and content become empty strings before they reach the builder.
            if (TextUtils.isEmpty(title)) {
                textTitle = "";
            } else {
                textTitle = title;
            }

            if (TextUtils.isEmpty(content)) {
                textContent = "";
            } else {
                textContent = content;
            }
            mBuilder = new ActionDialog.Builder(actDialog);
            mBuilder.setTitle(textTitle);
            mBuilder.setMessage(textContent);
            mBuilder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    if (mCommonTipsDialog != null) {
                        mCommonTipsDialog.dismiss();
                    }

                    if (dialogCallback != null) {
                        dialogCallback.onPositiveBtnClick();
                    }

                }
            });
            mBuilder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    if (mCommonTipsDialog != null) {
                        mCommonTipsDialog.dismiss();
                    }

                    if (dialogCallback != null) {
                        dialogCallback.onNegativeBtnClick();
                    }

                }
            });
            mCommonTipsDialog = mBuilder.create();
            // No dismiss listener is set on this path, so a dismissal without a button or back
            // press reports nothing to dialogCallback.
            mCommonTipsDialog.setCancelable(true);
            mCommonTipsDialog.setBackListener(new OnBackListener() {

                @Override
                public boolean onBack() {
                    if (mCommonTipsDialog != null) {
                        mCommonTipsDialog.dismiss();
                    }

                    if (dialogCallback != null) {
                        dialogCallback.onBackClick();
                    }

                    return true;
                }
            });
            mCommonTipsDialog.show();
        }
    }

    static DialogCustomViewCallback sDialogCustomViewCallback;

    /**
     * Stored under BUSINESS_TYPE_KEY; the activity shows a dialog for 0, stays open without UI for
     * 1, and finishes for any other value.
     */
    interface BusinessType {
        int BUSINESS_TYPE_DIALOG = 0;
        int BUSINESS_TYPE_PAGE = 1;
        int BUSINESS_TYPE_OTHER = 2;
    }

    /**
     * The writer here and the reader in AlertBusinessActivity must use these same key constants.
     */
    interface BundleKeys {
        String BUSINESS_TOKEN_KEY = "business_token";
        String BUSINESS_TYPE_KEY = "business_type";
        String TITLE_KEY = "title";
        String CONTENT_KEY = "content";
        String POSITIVE_TITLE_KEY = "positive_title";
        String NEGATIVE_TITLE_KEY = "negativeTitle";
        String DIALOG_CUSTOM_VIEW_KEY = "business_dialog_custom_view";
    }

    interface ResultCode {
        int OK = 0;
        int RESULT_CANCEL = 1;
        int RESULT_ERROR = -1;
    }

    /**
     * Get-and-remove: the first call for a token returns its callback, and later calls or unknown
     * tokens return null, so each stored callback is handed out at most once.
     */
    static IDialogCallback getDialogCallback(String businessToken) {
        if (sDialogCallbackHashMap != null) {
            IDialogCallback dialogCallback = sDialogCallbackHashMap.get(businessToken);
            sDialogCallbackHashMap.remove(businessToken);
            return dialogCallback;
        }
        return null;
    }
}
