/*
 * Shows a single-choice picker for a form and returns the chosen option map to JavaScript.
 * showSingleSelectorWithOptions builds the display list from each option's showKey field. It picks
 * the preselected text by comparing each option's optionKey field with optionVal, both as strings.
 * On confirm or cancel, getReturnWritableArray searches the options again for the first one whose
 * display text equals the picker's selection. It returns that option under "value", together with
 * the cancel flag.
 */
package com.dortefen.rn.modules.selector;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.RNBridgeConverter;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.views.picker.SelectorLinstener;
import com.dortefen.views.picker.SingleSelectPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  表单中单选选择器
 */
public class WBSingleSelector extends WubaReactContextBaseJavaModule {

    private static final String TAG = "WBSingleSelector";

    public WBSingleSelector(RNContextWrapper reactContext) {
        super(reactContext);
    }


    /**
     * @param optionsMap 参数:
     *                   title:      选择器标题
     *                   optionVal:  已选中项的值
     *                   showKey:    选项中显示文字的key
     *                   optionKey:  选项中与optionVal比较的key
     *                   options:    选项列表
     * @param callback   回传是否取消及选中的选项
     */

    @ReactMethod
    public void showSingleSelectorWithOptions(ReadableMap optionsMap, final Callback callback) {
        // Errors from missing keys or wrong types are caught, logged and reported to the callback
        // as a cancel.
        try {
            Activity context = getActivity();
            if (context == null) {
                LOGGER.e("WubaRN","WBSingleSelector:showSingleSelectorWithOptions getCurrentActivity is null");
                return;
            }
            final SingleSelectPicker selector = new SingleSelectPicker(context);
            final String title = optionsMap.getString("title");
            final String selectVal;
            // Any non-string optionVal goes through getInt, so 4.0 becomes "4"; a value that
            // getInt cannot read throws, and the catch reports a cancel.
            if (optionsMap.getType("optionVal") == ReadableType.String) {
                selectVal = optionsMap.getString("optionVal");
            } else {
                selectVal = String.valueOf(optionsMap.getInt("optionVal"));
            }
            final String showKey = optionsMap.getString("showKey");
            final String optionKey = optionsMap.getString("optionKey");
            final ReadableArray optionDatas = optionsMap.getArray("options");
            // A null or empty options list ends the call without invoking the callback.
            if(optionDatas == null || optionDatas.size()<=0){
                return;
            }
            List<String> arrayValList = new ArrayList<>();
            // Stays empty when no option id matches; if several ids match, the last one's text
            // wins.
            String SelectedStr = "";
            for (int i = 0; i < optionDatas.size(); i++) {
                final ReadableMap option = optionDatas.getMap(i);
                String id ;
                // Handles ids the same way as optionVal, so id 4 matches optionVal "4".
                if(option.getType(optionKey) == ReadableType.String){
                    id = option.getString(optionKey);
                }else{
                    id = String.valueOf(option.getInt(optionKey));
                }
                String value = option.getString(showKey);
                arrayValList.add(value);
                if (TextUtils.equals(id, selectVal)) {
                    SelectedStr = value;
                }
            }
            selector.setData(arrayValList, SelectedStr, title);
            selector.setListener(new SelectorLinstener() {
                @Override
                public void onConfirm() {
                    if (callback != null) {
                        // The picker returns display text, which is mapped back to an option by
                        // reading optionsMap again at that moment.
                        callback.invoke(getReturnWritableArray(false, selector.getSelectedValue(), showKey, optionsMap));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.invoke(getReturnWritableArray(true, selector.getSelectedValue(), showKey, optionsMap));
                    }
                }

            });
            selector.show();
        } catch (Exception ex) {
            // Any failure while building the picker reaches JavaScript only as cancel=true, with
            // no value.
            LOGGER.e(TAG, "showSingleSelectorWithOptions",ex);
            if (callback != null) {
                WritableNativeMap errorMap = new WritableNativeMap();
                errorMap.putBoolean("cancel", true);
                callback.invoke(errorMap);
            }
        }
    }

    /**
     * Returns a map despite its name. If two options share the same display text, the first one is
     * returned. If none matches, the map holds only the cancel flag.
     */
    private WritableNativeMap getReturnWritableArray(boolean isCancel,String resultStr,String key,ReadableMap dataMap){
        WritableNativeMap returnMap = new WritableNativeMap();
        returnMap.putBoolean("cancel", isCancel);
        final ReadableArray optionDatas = dataMap.getArray("options");
        if (optionDatas != null && optionDatas.size() > 0) {
            for (int i = 0; i < optionDatas.size(); i++) {
                final ReadableMap option = optionDatas.getMap(i);
                String value = option.getString(key);
                if (TextUtils.equals(value, resultStr)) {
                    returnMap.putMap("value", RNBridgeConverter.toWritableMap(option));
                    break;
                }
            }
        }
        return returnMap;
    }
}
