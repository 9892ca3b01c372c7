package com.dortefen.loginsdk.alert;

import android.content.Context;
import android.view.View;

/**
 * Makes the body view of an AlertBusiness dialog.
 */
public interface DialogCustomViewCallback {
    View createCustomView(Context context);
}
