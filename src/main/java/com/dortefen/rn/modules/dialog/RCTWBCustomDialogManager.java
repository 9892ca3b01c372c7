/*
 * Bridges React Native calls to native WubaDialog alerts and reports back to JavaScript which
 * button was tapped. Both show methods store the JS callback in the shared mCallback field, then
 * post dialog construction to the activity's UI thread. There, createDialog builds the dialog and
 * attaches the button listeners. A button click invokes mCallback once, with "1" for the positive
 * button or "0" for the negative one, then clears it so later clicks send nothing.
 */
package com.dortefen.rn.modules.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 提供 WubaDialog 能力
 */
public class RCTWBCustomDialogManager extends WubaReactContextBaseJavaModule {

    private static final String TAG = "RCTWBCustomDialogManager";

    private static final String CONFIM = "1";
    private static final String CANCEL = "0";
    /**
     * Shared by every dialog this module builds; each show call overwrites it, and each button
     * click clears it after invoking it.
     */
    private Callback mCallback;

    public RCTWBCustomDialogManager(RNContextWrapper reactContext){
        super(reactContext);
    }

    @ReactMethod
    public void show(final String title, final String message, final String negativeText, final String positiveText, final boolean cancelable, Callback callback){
        final Activity activity = getActivity();
        // The callback is stored before the activity check, so when there is no activity it is
        // kept but never invoked by this call.
        mCallback = callback;
        if(null == activity){
            LOGGER.e("WubaRN", "RCTWBCustomDialogManager:show:getCurrentActivity is null");
            return;
        }
        // React methods are called off the UI thread, so building and showing the dialog is posted
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createDialog(activity, title, message, negativeText, positiveText, cancelable).show();
            }
        });

    }

    /**
     * @param cancelable2 用于点击back键或者dialog以外的位置,对dialog设置setCancelable
     */
    @ReactMethod
    public void showWithBackPress(final String title, final String message, final String negativeText, final String positiveText, final boolean cancelable, final boolean cancelable2, Callback callback){
        final Activity activity = getActivity();
        mCallback = callback;
        if(null == activity){
            LOGGER.e("WubaRN", "RCTWBCustomDialogManager:show:getCurrentActivity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WubaDialog dialog = createDialog(activity, title, message, negativeText, positiveText, cancelable);
                // Set on the dialog after createDialog has applied cancelable to the builder, so
                // cancelable2 is the last cancelable value set and the one left in effect.
                dialog.setCancelable(cancelable2);
                dialog.show();
            }
        });
    }

    private WubaDialog createDialog(Activity activity, String title, String message, String negativeText, String positiveText, boolean cancelable){
        WubaDialog.Builder builder = new WubaDialog.Builder(activity);
        // Null or empty title and message are skipped rather than set. Likewise each button is
        // added only when its text is non-empty, so with both texts empty the dialog has no button
        // that can invoke mCallback.
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        if(!TextUtils.isEmpty(message)){
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        if(!TextUtils.isEmpty(positiveText)){
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    LOGGER.d(TAG, "positiveButtonText onclick");
                    dialog.dismiss();
                    if(mCallback != null){
                        LOGGER.d(TAG, "positiveButton is not null");
                        // Clearing after the invoke makes the callback fire at most once per show
                        // call, as a React Native callback may be invoked only once.
                        mCallback.invoke(CONFIM);
                        mCallback = null;
                    }
                }
            });
        }
        if(!TextUtils.isEmpty(negativeText)){
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    dialog.dismiss();
                    if(mCallback != null){
                        mCallback.invoke(CANCEL);
                        mCallback = null;
                    }
                }
            });
        }
        return builder.create();
    }
}
