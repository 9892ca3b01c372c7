/*
 * Describes one digit-keyboard action. The constructor registers a fixed action name with the
 * ActionBean parent, and the fields carry the keyboard's texts, limits and choices as plain
 * properties. check and help both return null without reading any field, so nothing here looks at
 * input values.
 */
package com.dortefen.model;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.entity.BaseType;
import android.util.Pair;
import java.util.List;

/** Settings of the digit keyboard page. */
public class DigitkeyboardBean extends ActionBean implements BaseType {
    private String callback;
    private String defaultTypeId;
    private String defaultValue;
    private String jumpAction;
    /**
     * Holds pairs of strings as android.util.Pair. setList keeps the given reference, so later
     * changes to that list show through getList.
     */
    private List<Pair<String, String>> list;
    /**
     * An int, so an unset maxlength reads as 0, and no lower or upper bound is enforced here.
     */
    private int maxlength;
    private String suggestMoney;
    private String suggestText;
    private String tips;
    private String title;
    private String unit;

    public DigitkeyboardBean() {
        // The parent receives the same fixed name "digitKeyboardAction" for every instance.
        super("digitKeyboardAction");
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getDefaultTypeId() {
        return defaultTypeId;
    }

    public void setDefaultTypeId(String defaultTypeId) {
        this.defaultTypeId = defaultTypeId;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public List<Pair<String, String>> getList() {
        return list;
    }

    public void setList(List<Pair<String, String>> list) {
        this.list = list;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public String getSuggestMoney() {
        return suggestMoney;
    }

    public void setSuggestMoney(String suggestMoney) {
        this.suggestMoney = suggestMoney;
    }

    public String getSuggestText() {
        return suggestText;
    }

    public void setSuggestText(String suggestText) {
        this.suggestText = suggestText;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
