/*
 * Mutable holder for the parts of an Android alert dialog: the owning activity, title, message,
 * two button labels with their click listeners, and a back listener. Each setter returns this, so
 * a bridge can be filled in one chained expression and passed to IUIAgent.showDialog. Nothing is
 * validated here. DefaultUIAgent.showDialog shows no dialog when the bridge or its activity is
 * null or the activity is finishing.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * <p>
 * 对Android平台的Dialog的封装
 * </p>
 */
public final class DialogBridge {
    /**
     * Owner of the dialog. DefaultUIAgent builds the dialog with this activity and shows nothing
     * when it is null or finishing.
     */
    private Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener onPositiveClick;
    private DialogInterface.OnClickListener onNegativeClick;
    /**
     * Only stored and returned here. The dialog builder in DefaultUIAgent does not read it.
     */
    private DialogInterface.OnClickListener onBackClick;

    public Activity getActivity() {
        return activity;
    }

    public DialogBridge setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogBridge setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DialogBridge setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public DialogBridge setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public DialogBridge setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DialogInterface.OnClickListener getOnPositiveClick() {
        return onPositiveClick;
    }

    public DialogBridge setOnPositiveClick(DialogInterface.OnClickListener onClick) {
        this.onPositiveClick = onClick;
        return this;
    }

    public DialogInterface.OnClickListener getOnNegativeClick() {
        return onNegativeClick;
    }

    public DialogBridge setOnNegativeClick(DialogInterface.OnClickListener onClick) {
        this.onNegativeClick = onClick;
        return this;
    }

    public DialogInterface.OnClickListener getOnBackClick() {
        return onBackClick;
    }

    public DialogBridge setOnBackClick(DialogInterface.OnClickListener onClick) {
        this.onBackClick = onClick;
        return this;
    }
}
