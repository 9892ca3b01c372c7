/*
 * Shows a multi-column picker for a form and returns the chosen option objects to JavaScript.
 * showMultiUnlinkSelectorWithOptions reads the per-level arrays from the map and turns each
 * level's options into display names. It finds the preselected name for each level by comparing
 * option ids with optionVals. On confirm or cancel, getReturnMap maps the picker's selected names
 * back to the original option maps. The per-level arrays are used in step, so optionVals, showKeys
 * and optionKeys each need at least as many entries as options has levels.
 */
package com.dortefen.rn.modules.selector;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.RNBridgeConverter;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.views.picker.MultiSelectPicker;
import com.dortefen.views.picker.SelectorLinstener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 表单中的多联动选择器
 */
public class WBMultiUnlinkSelector extends WubaReactContextBaseJavaModule {

    private static final String TAG = "WBMultiUnlinkSelector";

    public WBMultiUnlinkSelector(RNContextWrapper reactContext) {
        super(reactContext);
    }


    /**
     * @param dataMap   参数:
     *                  title:       选择器标题
     *                  optionVals:  每一级已选中项的值
     *                  showKeys:    每一级选项中显示文字的key
     *                  optionKeys:  每一级选项中与optionVals比较的key
     *                  options:     每一级的选项列表
     * @param callback  回传是否取消及选中的选项
     */
    @ReactMethod
    public void showMultiUnlinkSelectorWithOptions(ReadableMap dataMap, final Callback callback) {
        // Any exception, such as a missing key or a short array, is caught, logged and reported to
        // the callback as a cancel.
        try {
            Activity context = getActivity();
            if (context == null) {
                LOGGER.e("WubaRN", "WBMultiUnlinkSelector:showMultiUnlinkSelectorWithOptions: getCurrentActivity is null");
                return;
            }
            // The picker is created before parsing; if parsing throws, it is never shown.
            final MultiSelectPicker mulitySelector = new MultiSelectPicker(context);
            final String titlt = dataMap.getString("title");
            ReadableArray initVals = dataMap.getArray("optionVals");
            List<String> initValList = new ArrayList<>();
            for (int i = 0; i < initVals.size(); i++) {
                // Number values are read with getInt, so 2.0 becomes "2", and ids are compared as
                // strings.
                if (initVals.getType(i) == ReadableType.Number) {
                    initValList.add(String.valueOf(initVals.getInt(i)));
                } else {
                    initValList.add(initVals.getString(i));
                }
            }
            ReadableArray nameKeyStr = dataMap.getArray("showKeys");
            final ArrayList<String> showNameKeyList= new ArrayList<>();
            for (int i = 0; i < nameKeyStr.size(); i++) {
                showNameKeyList.add(nameKeyStr.getString(i));
            }
            ReadableArray idKeyStr = dataMap.getArray("optionKeys");
            List<String> idKeysList = new ArrayList<>();
            for (int i = 0; i < idKeyStr.size(); i++) {
                idKeysList.add(idKeyStr.getString(i));
            }
            List<String> selectArray = new ArrayList<>();
            List<ArrayList<String>> linkedArrays = new ArrayList<>();
            final ReadableArray options = dataMap.getArray("options");
            // A null options array ends the call without invoking the callback.
            if(options == null){
                return;
            }
            // Level i reads index i of the three key arrays. If one of them is shorter, get
            // throws, and the catch reports a cancel.
            for (int i = 0; i < options.size(); i++) {
                String initVal = initValList.get(i);
                String nameKey = showNameKeyList.get(i);
                String idKey = idKeysList.get(i);
                // 解析已经选中的里面，对应的显示数据
                ReadableArray linkedInfoLists = options.getArray(i);
                ArrayList<String> linkedNames = new ArrayList<>();
                for (int temp = 0; temp < linkedInfoLists.size(); temp++) {
                    ReadableMap linkedMap = linkedInfoLists.getMap(temp);
                    String linkedNamesTemp = linkedMap.getString(nameKey);
                    linkedNames.add(linkedNamesTemp);
                    String idVal ;
                    if (linkedMap.getType(idKey) == ReadableType.Number){
                        idVal = String.valueOf(linkedMap.getInt(idKey));
                    }else {
                        idVal = linkedMap.getString(idKey);
                    }
                    // Each option whose id equals the level's preselected value adds its display
                    // name to selectArray.
                    if (TextUtils.equals(idVal, initVal)) {
                        selectArray.add(linkedNamesTemp);
                    }
                    // 本级没有选中项时用占位值补齐
                    if (temp == linkedInfoLists.size() - 1) {
                        if ((selectArray.size() == i)) {
                            selectArray.add("-123");
                        }
                    }
                }
                linkedArrays.add(linkedNames);
            }
            // Preselected names and option names go to the picker in level order.
            mulitySelector.setData(titlt, selectArray, linkedArrays);
            mulitySelector.setListener(new SelectorLinstener() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        // A cancel still returns the picker's current selection, with cancel set
                        // to true.
                        callback.invoke(getReturnMap(mulitySelector, true, showNameKeyList, options));
                    }
                }

                @Override
                public void onConfirm() {
                    if (callback != null) {
                        callback.invoke(getReturnMap(mulitySelector, false, showNameKeyList, options));
                    }
                }
            });
            mulitySelector.show();
        } catch (Exception ex) {
            // The error map holds only cancel=true and has no value key.
            LOGGER.e(TAG, "showMultiUnlinkSelectorWithOptions", ex);
            if (callback != null) {
                WritableNativeMap errorMap = new WritableNativeMap();
                errorMap.putBoolean("cancel", true);
                callback.invoke(errorMap);
            }
        }
    }


    /**
     * 返回选中的数值
     * */
    private WritableNativeMap getReturnMap(MultiSelectPicker unlinkWindow, boolean isCancel,List<String>  showNameKey, ReadableArray options) {
        // The picker reports display names, not ids. For each level, the first option whose
        // display text equals the selected name is converted and pushed. A level with no match
        // adds nothing, so the array can be shorter than the number of levels: selected
        // ["B","-123"] returns only the option named "B" unless an option is named "-123".
        List<String> currentSelect = unlinkWindow.getSelectedValues();
        WritableNativeMap returnMap = new WritableNativeMap();
        returnMap.putBoolean("cancel", isCancel);
        // With no options, only the cancel flag is returned and there is no value key.
        if (options == null || options.size() == 0) {
            return returnMap;
        }
        WritableNativeArray array = new WritableNativeArray();
        for (int i = 0; i < options.size(); i++) {
            String initTextVal = currentSelect.get(i);
            ReadableArray temp = options.getArray(i);
            for (int index = 0; index < temp.size(); index++) {
                ReadableMap option = temp.getMap(index);
                String key = showNameKey.get(i);
                String textVal = option.getString(key);
                if (TextUtils.equals(textVal, initTextVal)) {
                    array.pushMap(RNBridgeConverter.toWritableMap(option));
                    break;
                }
            }
        }
        returnMap.putArray("value", array);
        return returnMap;
    }
}
