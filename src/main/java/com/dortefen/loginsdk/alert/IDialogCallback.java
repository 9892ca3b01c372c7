package com.dortefen.loginsdk.alert;

/**
 * Buttons of an AlertBusiness dialog.
 */
public interface IDialogCallback {
    void onPositiveBtnClick();

    void onNegativeBtnClick();

    void onBackClick();
}
