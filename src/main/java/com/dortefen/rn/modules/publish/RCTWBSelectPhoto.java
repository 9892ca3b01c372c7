/*
 * Lets JavaScript open the photo selection dialog of the current activity. This works only when
 * that activity implements IActionView; otherwise, or when there is no activity, an error is only
 * logged.
 */
package com.dortefen.rn.modules.publish;

import android.app.Activity;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

/**
 * @description  图片选择器
 */
public class RCTWBSelectPhoto extends WubaReactContextBaseJavaModule {

    private static final String NAME_SPACE = "RCTWBSelectPhoto";


    public RCTWBSelectPhoto(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void wbPublishImgPicker() {
        Activity activity =getActivity();
        if(activity != null) {
            // No callback or return value exists, so JavaScript cannot tell whether the dialog
            // opened.
            if (activity instanceof IActionView) {
                ((IActionView) activity).showPhotoSelectDialog();
            }else{
                LOGGER.e("WubaRN","RCTWBSelectPhoto:wbPublishImgPicker: getCurrentActivity not instanceof IActionView");
            }
        }else{
            LOGGER.e("WubaRN","RCTWBSelectPhoto:wbPublishImgPicker: getCurrentActivity is null");
        }
    }

}
