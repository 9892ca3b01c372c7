/*
 * Holds the parameters of the "floatlayout" action, by which a web page asks native code to show a
 * toast-style floating layer for an activity. The constructor registers that action name with
 * ActionBean, and the getters and setters let a parser fill the fields and native code read them.
 * check() accepts any combination of values, so the help() text is the only place that says which
 * fields the web side is expected to send.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class FloatLayoutBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    private String actionName;
    private String actionTitle;
    private String actionContent;
    /**
     * Shows the picture before the activity name only when true; the help text treats false and an
     * absent value alike, which matches the boolean default of false when the field is never set.
     */
    private boolean isShowPic;
    /**
     * The layer is shown only when true; as with isShowPic, an absent value stays false and hides
     * it.
     */
    private boolean isVisible;
    /**
     * Name of the web-side function called when the user taps the activity; cancelCallback is the
     * one for tapping cancel and may be empty.
     */
    private String callback;
    private String cancelCallback;

    @Override
    public String toString() {
        // Lists every field, for logging a parsed action.
        return "FloatLayoutBean [actionName=" + actionName + ", actionTitle="
                + actionTitle + ", actionContent=" + actionContent
                + ", isShowPic=" + isShowPic + ", isVisible=" + isVisible
                + ", callback=" + callback + ", cancelCallback="
                + cancelCallback + "]";
    }

    public FloatLayoutBean() {
        super("floatlayout");
    }

    public String getCancelCallback() {
        return cancelCallback;
    }

    public void setCancelCallback(String cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public boolean isShowPic() {
        return isShowPic;
    }

    public void setShowPic(boolean isShowPic) {
        this.isShowPic = isShowPic;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // Describes the JSON the web page sends and what each field means, in Chinese like the
        // rest of the protocol text.
        return "列表页 Toast浮层协议 【5.0版新增】\n"
                +
                "{\"action\": \"floatlayout\", \"callback\" : \"callback\", \"cancelCallback\" : \"cancelCallback\",\n"
                +
                "    \"isVisible\" : \"true|false\", \"isShowPic\" : \"true|false\",\n"
                +
                "    \"actionContent\" : \"actionContent\", \"actionTitle\" : \"actionTitle\", \"actionName\" : \"actionName\"} \n"
                + "【callback】点击活动时，给web端的回调，\n"
                + "【cancelCallback】点击取消活动时，给web端的回调，可以为空，\n"
                + "【isVisible】是否显示这个toast浮层，false和空都不显示，true显示\n"
                + "【isShowPic】是否显示活名称前的图片，false和空都不显示，true显示\n"
                + "【actionContent】活动的补充说明，可以没有，字数尽量少\n"
                + "【actionTitle】活动的标题，必须有，字数尽量少\n"
                + "【actionName】活动名称，必须有，字数尽量少，4个最好";
    }

}
