package com.dortefen.commons.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts on the application context, so they outlive the page that shows them. */
class WubaToast {
    static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
