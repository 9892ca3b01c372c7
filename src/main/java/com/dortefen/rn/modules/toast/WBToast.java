/*
 * Shows a native toast for React Native by posting to the current activity's UI thread, and does
 * nothing when no activity is attached.
 */
package com.dortefen.rn.modules.toast;

import android.content.Context;
import android.widget.Toast;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

/**
 * Function: the compat wrapper of Toast
 */
public class WBToast extends WubaReactContextBaseJavaModule {

    private Context mActivityContext;

    public WBToast(RNContextWrapper rnContextWrapper) {
        super(rnContextWrapper);
    }

    @ReactMethod
    public void show(final String msg, final int flag) {
        if (getActivity() == null) {
            return;
        }
        // The activity is kept in a field and checked again inside the runnable, which runs later
        // on the UI thread.
        mActivityContext = getActivity();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityContext != null) {
                    // Only LENGTH_SHORT maps to a short toast. Any other flag, such as 5, gives
                    // LENGTH_LONG.
                    Toast.makeText(mActivityContext, msg, flag == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
