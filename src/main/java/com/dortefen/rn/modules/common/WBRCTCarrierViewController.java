/*
 * Bridges page navigation for JavaScript and toggles the host's title bar through the
 * IWubaRNVector. addDeviceEventName opens another page for a result. That page returns through
 * popViewControllerWithDeviceEventName, which puts the data and an event name into result extras
 * and finishes. The listener registered in the constructor receives the result and emits the data
 * to JavaScript as a device event with that name. A result flagged is_start_for_result is instead
 * passed on unchanged as this activity's own result.
 */
package com.dortefen.rn.modules.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.RNActivity;
import com.dortefen.rn.WbuBaseJavaModule;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.utils.UriUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WBRCTCarrierViewController extends WbuBaseJavaModule {

    private static final String KEY_EMIT_EVENT = "EmitEvent";
    private static final String KEY_RESULT_DATA = "ResultData";
    /**
     * The request code used by both launch paths in addDeviceEventName.
     */
    private static final int RESULT_DATA_CALL_BACK = 0x1001;
    private String currentData;

    public WBRCTCarrierViewController(RNContextWrapper reactContext) {
        super(reactContext);
        // The listener never checks requestCode or resultCode, so any returned intent carrying
        // both extras is emitted.
        getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (data == null) {
                    return;
                }
                if (activity == null) {
                    return;
                }
                // Relays the data to this activity's own caller. The activity closes unless
                // is_auto_finish is false, since its default is true. No JS event fires on this
                // path.
                if (data.getBooleanExtra("is_start_for_result", false)) {
                    activity.setResult(Activity.RESULT_OK, data);
                    if (data.getBooleanExtra("is_auto_finish", true)) {
                        activity.finish();
                    }
                    return;
                }
                String dataString = data.getStringExtra(KEY_RESULT_DATA);
                String deviceEventName = data.getStringExtra(KEY_EMIT_EVENT);
                // Both the data and the event name must be non-empty before anything is emitted.
                if (TextUtils.isEmpty(dataString) || TextUtils.isEmpty(deviceEventName)) {
                    return;
                }
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(deviceEventName, dataString);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }


    @ReactMethod
    public void changeRootViewPosition(int toPosition){
        IWubaRNVector wubaRNVector = getWubaRNVector();
        if(wubaRNVector!=null){
            // Position 0 floats the title; any other value does not.
            wubaRNVector.floatTitle(toPosition==0);
        }
    }

    @ReactMethod
    public void changeNaviBar(int toState){
        IWubaRNVector wubaRNVector=getWubaRNVector();
        if(wubaRNVector!=null){
            // State 1 shows the title bar and any other value hides it, always without animation.
            wubaRNVector.showTitleBarOrNot(toState==1,false);
        }
    }

    @ReactMethod
    public void setNaviHidden(boolean hidden,boolean animated,Callback callback){
        // Forces the non-floating position before showing or hiding.
        changeRootViewPosition(1);
        IWubaRNVector wubaRNVector=getWubaRNVector();
        if(wubaRNVector!=null){
            wubaRNVector.showTitleBarOrNot(!hidden,animated);
        }
        // The callback receives 0 whether or not a vector was present.
        callback.invoke(0);
    }

    @ReactMethod
    public void addDeviceEventName(String deviceEventName, String routerPath) {
        if ("wbmain".equals(Uri.parse(routerPath).getScheme())) {
            RoutePacket routePacket = new RoutePacket(UriUtil.parseUriOrNull(routerPath));
            routePacket.setRequestCode(RESULT_DATA_CALL_BACK);
            WBRouter.navigation(getContext(), routePacket);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(routerPath);
                // JSON without a "content" key, or no current activity, returns without launching
                // anything.
                if (!jsonObject.has("content")) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                JSONObject contentObject = jsonObject.getJSONObject("content");
                // Defaults to true. It is read from content.params.isAutoFinish, so
                // {"content":{"params":{"isAutoFinish":false}}} yields false.
                boolean isAutoFinish = true;
                if (contentObject.has("params")) {
                    JSONObject paramsObject = contentObject.getJSONObject("params");
                    if (paramsObject.has("isAutoFinish")) {
                        isAutoFinish = paramsObject.getBoolean("isAutoFinish");
                    }
                }
                // The whole content object is passed as a string to the new RNActivity.
                Intent intent = RNActivity.createIntent2(getActivity(), contentObject.toString(), true, isAutoFinish);
                getReactApplicationContext().startActivityForResult(intent, RESULT_DATA_CALL_BACK, null);
            } catch (JSONException e) {
                LOGGER.e("WubaRN", Log.getStackTraceString(e));
            }
        }
    }

    @ReactMethod
    public void popViewControllerWithDeviceEventName(final String deviceEventName, final String resultData) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Runs on the UI thread; the caller's module reads these extras in onActivityResult.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = buildResultData(resultData, deviceEventName);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    /**
     * Uses the same extra keys that the onActivityResult listener reads.
     */
    private Intent buildResultData(String dataString, String deviceEventName) {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_DATA, dataString);
        intent.putExtra(KEY_EMIT_EVENT, deviceEventName);
        return intent;
    }


}
