package com.dortefen.views;

import android.content.Context;

/**
 * The loading dialog shown while a request of a page runs; see WubaLoadingDialog.
 */
public class RequestLoadingDialog extends WubaLoadingDialog {

    public RequestLoadingDialog(Context context) {
        super(context);
    }
}
