/*
 * A bean for the "set_flag" web action, in which the page tells native code whether to show a
 * confirm dialog when the back button is pressed. type names the page and flag carries the
 * boolean. check validates only type.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 用于控制点击web也返回按钮时是否弹出提示对话框
 */

public class QuitDialogBean extends ActionBean {

    private String type;
    /**
     * Defaults to false when the field is not set.
     */
    private boolean flag = false;

    public QuitDialogBean() {
        super("set_flag");
    }

    @Override
    protected WebActionErr check() {
        // The result of this single judgeValueLegal call, on type with ValueType.UNLIMITED, is the
        // whole check, and flag is not examined.
        return judgeValueLegal("type", type, WebActionErr.ValueType.UNLIMITED);          
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    } 

    @Override
    public String help() {
        return "7.0.0.0新增。用于控制点击web也返回按钮时是否弹出提示对话框" +
                "\n【type】：页面类型，目前只有hidPubBackDialog(发布页)" +
                "\n【flag】:boolean值，是否隐藏";
    }


}
