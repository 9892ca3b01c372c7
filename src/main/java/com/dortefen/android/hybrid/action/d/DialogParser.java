/*
 * Turns the JSON of a page's dialog request into a DialogBean for DialogAction. optString returns
 * an empty string rather than null for a missing key, so DialogAction's empty-title check and its
 * callbacks see "" for absent values.
 */
package com.dortefen.android.hybrid.action.d;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class DialogParser extends WebActionParser{

    @Override
    public ActionBean parseWebjson(JSONObject actionJson) {
        return parseDialog(actionJson);
    }

    public DialogBean parseDialog(JSONObject actionJson){
        if(actionJson == null){
            return null;
        }

        DialogBean dialogBean = new DialogBean();
        // Matching is case-sensitive, so "Single" or an absent key leaves the button type unset.
        final String type = actionJson.optString("type");
        if ("single".equals(type)) {
            dialogBean.setButtonType(DialogBean.ButtonType.SINGLE);
        } else if ("double".equals(type)) {
            dialogBean.setButtonType(DialogBean.ButtonType.DOUBLE);
        }

        dialogBean.setTitle(actionJson.optString("title"));
        dialogBean.setContent(actionJson.optString("content"));
        dialogBean.setFirstText(actionJson.optString("first_txt"));
        dialogBean.setSecondText(actionJson.optString("second_txt"));
        dialogBean.setCallback(actionJson.optString("callback"));
        return dialogBean;
    }
}
