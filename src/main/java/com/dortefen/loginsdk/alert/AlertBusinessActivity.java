/*
 * Hosts the dialog requested through AlertBusiness in its own activity, so a dialog can be shown
 * from a non-Activity context. launch starts it with the Bundle, and onCreate and onNewIntent both
 * go through initBundleData. That method reads the token, type and custom-view flag and, for the
 * dialog type, builds an ActionDialog in showTipsDialog. Each way the dialog ends takes the
 * callback out of AlertBusiness by token, calls it and finishes the activity: positive, negative,
 * back, or a dismissal with no action. The actionTaken flag keeps the dismiss listener from
 * reporting a second result after a button or back press.
 */
package com.dortefen.loginsdk.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.views.base.ActionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * @Description 中间页面弹框管理
 */
public class AlertBusinessActivity extends BaseFragmentActivity {
    private final String TAG = "AlertBusinessActivity";


    /**
     * Token of the dialog now shown; every callback lookup uses it.
     */
    private String businessToken;
    private int businessType;
    private ActionDialog mCommonTipsDialog;
    private ActionDialog.Builder mBuilder;
    private boolean isDialogCustomView = false;
    /**
     * Set by the button and back handlers before they dismiss, so the dismiss listener sees true
     * and does not also call onBackClick.
     */
    boolean actionTaken = false;


    public static void launch(@NonNull Context mContext, @NonNull Bundle bundle) {
        Intent intent = new Intent(mContext, AlertBusinessActivity.class);
        intent.putExtra("params", bundle);
        try {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application context AlertBusiness passes in; any
            // exception from the start is swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundleData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 丢弃上一个弹框的回调
        AlertBusiness.getDialogCallback(businessToken);
        // The new Intent replaces the token, type and dialog; showTipsDialog detaches the old
        // dialog's dismiss listener first, so that dialog cannot report under the new token.
        initBundleData(intent);
    }

    @Override
    public void onBackPressed() {
        // Dismissing here runs the dismiss listener, which reports onBackClick when no button was
        // pressed; other types just finish.
        if (businessType == AlertBusiness.BusinessType.BUSINESS_TYPE_DIALOG) {
            if (mCommonTipsDialog != null) {
                mCommonTipsDialog.dismiss();
                mCommonTipsDialog = null;
            }
            finish();
        } else if (businessType == AlertBusiness.BusinessType.BUSINESS_TYPE_PAGE) {

        } else if (businessType == AlertBusiness.BusinessType.BUSINESS_TYPE_OTHER) {

        } else {
            LOGGER.d(TAG, "initBundleData:没有匹配到 mBusinessType");
        }
        finish();
    }

    /**
     * 初始化Activity传过来的参数
     */
    private void initBundleData(Intent intent) {
        // A null Intent, an empty token or a missing type (read as -1) closes the activity with
        // nothing shown.
        if (intent == null) {
            LOGGER.d(TAG, "initBundleData:getIntent is null");
            finish();
            return;
        }
        Bundle bundle = intent.getBundleExtra("params");
        businessToken = bundle.getString(AlertBusiness.BundleKeys.BUSINESS_TOKEN_KEY);
        businessType = bundle.getInt(AlertBusiness.BundleKeys.BUSINESS_TYPE_KEY, -1);
        isDialogCustomView = bundle.getBoolean(AlertBusiness.BundleKeys.DIALOG_CUSTOM_VIEW_KEY, false);
        if (!TextUtils.isEmpty(businessToken) && businessType != -1) {
            // Type 0 shows the dialog and type 1 keeps the activity open with nothing drawn. Any
            // other value is logged and finishes; for example, business_type 2 lands in the
            // default branch.
            switch (businessType) {
                case AlertBusiness.BusinessType.BUSINESS_TYPE_DIALOG:
                    showDialogFromBundle(bundle);
                    break;
                case AlertBusiness.BusinessType.BUSINESS_TYPE_PAGE:
                    break;
                default:
                    LOGGER.d(TAG, "initBundleData:没有匹配到 mBusinessType");
                    finish();
                    break;
            }
        } else {
            LOGGER.d(TAG, "initBundleData:mBusinessToken or mBusinessType is null ");
            finish();
        }
    }

    /**
     * 通过BundleKey获取数据 显示弹框
     */
    private void showDialogFromBundle(Bundle bundle) {
        String title = bundle.getString(AlertBusiness.BundleKeys.TITLE_KEY);
        String content = bundle.getString(AlertBusiness.BundleKeys.CONTENT_KEY);
        String positiveTitle = bundle.getString(AlertBusiness.BundleKeys.POSITIVE_TITLE_KEY);
        String negativeTitle = bundle.getString(AlertBusiness.BundleKeys.NEGATIVE_TITLE_KEY);
        // Content is passed along, but showTipsDialog ignores it when the custom-view flag read in
        // initBundleData is set.
        showTipsDialog(title, content, positiveTitle, negativeTitle);
    }

    /**
     * 弹框处理
     */
    private void showTipsDialog(String title, String content, final String positiveTitle,
                                final String negativeTitle) {
        // Returns before any callback lookup, so nothing is reported for a finishing activity.
        if (AlertBusinessActivity.this.isFinishing()) {
            return;
        }
        String textTitle;
        String textContent;
        if (mCommonTipsDialog != null) {
            // Detached before dismissal so replacing a dialog does not take the no-action path,
            // which would call onBackClick and finish this activity.
            mCommonTipsDialog.setOnDismissListener(null);
            mCommonTipsDialog.dismiss();
            mCommonTipsDialog = null;
        }

        if (mBuilder != null) {
            mBuilder = null;
        }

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
        mBuilder = new ActionDialog.Builder(this);
        mBuilder.setTitle(textTitle);
        // The view comes from the static factory set by AlertBusiness and replaces the message; if
        // the factory is null or returns null, finish() is requested.
        if (isDialogCustomView) {
            //检查自定义视图回调是否被手动置空
            if (AlertBusiness.sDialogCustomViewCallback == null) {
                finish();
            } else {
                View desView = AlertBusiness.sDialogCustomViewCallback.createCustomView(this);
                if (desView == null) {
                    finish();
                } else {
                    mBuilder.setContentView(desView);
                }
            }
        } else {
            mBuilder.setMessage(textContent);
        }
        mBuilder.setPositiveButton(positiveTitle,
                new DialogInterface.OnClickListener() {

            /**
             * This method will be invoked when a button in the dialog is clicked.
             *
             * @param dialog The dialog that received the click.
             * @param which The button that was clicked (e.g.
             * {@link DialogInterface#BUTTON1}) or the position
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                actionTaken = true;
                if (mCommonTipsDialog != null) {
                    mCommonTipsDialog.dismiss();
                }
                // Taking the callback out of the shared map makes any later lookup for this token
                // return null.
                IDialogCallback dialogCallback = AlertBusiness.getDialogCallback(businessToken);
                if (dialogCallback != null) {
                    dialogCallback.onPositiveBtnClick();
                }
                finish();

            }
        });
        mBuilder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {

            /**
             * This method will be invoked when a button in the dialog is clicked.
             *
             * @param dialog The dialog that received the click.
             * @param which The button that was clicked (e.g.
             * {@link DialogInterface#BUTTON1}) or the position
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                actionTaken = true;
                if (mCommonTipsDialog != null) {
                    mCommonTipsDialog.dismiss();
                }
                IDialogCallback dialogCallback = AlertBusiness.getDialogCallback(businessToken);
                if (dialogCallback != null) {
                    dialogCallback.onNegativeBtnClick();
                }
                finish();

            }
        });
        mCommonTipsDialog = mBuilder.create();
        mCommonTipsDialog.setCancelable(true);
        mCommonTipsDialog.setBackListener(new OnBackListener() {

            @Override
            public boolean onBack() {
                // Set before dismiss, like the button handlers, so the dismiss listener skips its
                // no-action path.
                actionTaken = true;
                if (mCommonTipsDialog != null) {
                    mCommonTipsDialog.dismiss();
                }
                IDialogCallback dialogCallback = AlertBusiness.getDialogCallback(businessToken);
                if (dialogCallback != null) {
                    dialogCallback.onBackClick();
                }
                finish();
                return true;
            }
        });
        mCommonTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reached only for dismissals without a button or back press, such as the dismiss
                // in onBackPressed; these are reported as onBackClick.
                if (actionTaken) {

                } else {
                    LOGGER.d(TAG, "没有任何处理，直接走取消逻辑");
                    IDialogCallback dialogCallback = AlertBusiness.getDialogCallback(businessToken);
                    if (dialogCallback != null) {
                        dialogCallback.onBackClick();
                    }
                    finish();
                }

            }
        });
        mCommonTipsDialog.show();
    }
}
