/*
 * Turns a data_range_input JSON object into a DataRangeBean. It copies callback and a non-empty
 * title and reads the tap-outside and is_dot_exist flags. It builds the min and max field configs
 * with parseRange and the validator list with parseValidator. Keys that are absent leave the
 * bean's defaults. A present min, max or validator value of the wrong JSON type makes
 * getJSONObject or getJSONArray throw JSONException to the caller. A null object returns null.
 */
package com.dortefen.android.hybrid.action.datarange;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRangeParser extends WebActionParser{

    /**
     * The name DataRangeBean passes to its superclass constructor.
     */
    public static String actionName = "data_range_input";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws JSONException {
        return parseDataRange(jsonObject);
    }

    public DataRangeBean parseDataRange(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        DataRangeBean dataRangeBean = new DataRangeBean();

        // 解析回调
        if (jsonObject.has("callback")) {
            String callback = jsonObject.optString("callback");
            dataRangeBean.callback = callback;
        }
        if (jsonObject.has("title")) {
            String title = jsonObject.optString("title");
            if (!TextUtils.isEmpty(title)) {
                dataRangeBean.title = title;
            }
        }
        // When these keys are absent, tapping outside dismisses the dialog and the dot layout is
        // off.
        dataRangeBean.dismissOnTapOutside = jsonObject.optBoolean("space_tap_dismiss", true);
        dataRangeBean.showDot = jsonObject.optBoolean("is_dot_exist", false);
        // 解析最大范围配置
        // [Parse max range]
        if (jsonObject.has("max")) {
            JSONObject max = jsonObject.getJSONObject("max");
            dataRangeBean.maxRule = parseRange(max);
        }
        // 解析最小范围配置
        // [Parse min range]
        if (jsonObject.has("min")) {
            JSONObject min = jsonObject.getJSONObject("min");
            dataRangeBean.minRule = parseRange(min);
        }
        // 解析检查规则
        // [Parse validator list]
        if (jsonObject.has("validator")) {
            JSONArray array = jsonObject.getJSONArray("validator");
            // A present validator key always gives a list, possibly empty, and null results from
            // parseValidator are skipped; an element that is not an object makes getJSONObject
            // throw.
            dataRangeBean.validators = new ArrayList<RangeValidator>();
            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int i=0; i<len; i++) {
                    RangeValidator validator = parseValidator(array.getJSONObject(i));
                    if (validator != null) {
                        dataRangeBean.validators.add(validator);
                    }
                }
            }
        }
        return dataRangeBean;
    }

    private RangeItem parseRange(JSONObject object) {
        if (object != null) {
            RangeItem rangeItem = new RangeItem();
            // optString gives "" for a missing key, which the dialog's isEmpty checks treat as
            // unset.
            rangeItem.title = object.optString("title");
            rangeItem.defaultValue = object.optString("default_value");
            rangeItem.placeholder = object.optString("placeholder");
            rangeItem.rule = object.optString("rule");
            rangeItem.unit = object.optString("unit");
            rangeItem.warning = object.optString("warning");
            return rangeItem;
        }
        return null;
    }

    private RangeValidator parseValidator(JSONObject object) {
        if (object != null) {
            RangeValidator validator = new RangeValidator();
            // The name selects the check in DataRangeDialog.validate: isAllZero, isMaxLessThanMin
            // or isMaxEqualMin.
            validator.name = object.optString("name");
            validator.warning = object.optString("warning");
            return validator;
        }
        return null;
    }
}
