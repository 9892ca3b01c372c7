/*
 * Models the show_post_msg message by which the web page reports publish progress and errors to
 * native code. Plain fields carry the result code, message, category, source, phone and info id,
 * and three flags decide which dialogs are hidden. Five PromptInfo objects hold optional dialog
 * texts for missing pictures, failed uploads, partial uploads, missing audio and failed audio
 * uploads. check() accepts any content, so these values reach callers unvalidated, and help()
 * returns the protocol description that defines what each code and prompt means.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class PublishResultBean extends ActionBean {

    private static final long serialVersionUID = 1L;

    /**
     * Result codes as ints; there are no constants for 7 to 9, and the help text lists the same
     * numbers as strings.
     */
    public static final int CODE_NONE = -1;
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PRECHECK = 1;
    public static final int CODE_CHECKCONTINUE_ING = 2;
    public static final int CODE_CHECK_ING = 3;
    public static final int CODE_NETWORK_ERROR = 4;
    public static final int CODE_SERVER_ERROR = 5;
    public static final int CODE_RANK_LACK = 6;
    public static final int CODE_PUBLISH_ING = 10;

    /**
     * Stored as a string, as the help text specifies, so matching it against the int CODE_
     * constants needs a conversion, e.g. "10" parsed gives CODE_PUBLISH_ING.
     */
    private String code;
    private String msg;
    private String cateid;
    private String phone;
    private String source;
    /**
     * The flags default to false; for isHideDialog the help text defines false, or an absent
     * value, as showing the dialog.
     */
    private boolean isHideDialog;
    private boolean isHidePic;
    private boolean isHideBackDialog;
    /**
     * Named after the help text's first, second and third prompts: no picture chosen, none
     * uploaded, and only part uploaded; each is null until set.
     */
    private PromptInfo firstNoPIC;
    private PromptInfo secondUpLoadFail;
    private PromptInfo thirdOnlyPart;
    /**
     * Audio prompts; per the help text they apply only with code 10, and content "-1" suppresses
     * the prompt.
     */
    private PromptInfo noAudio;
    private PromptInfo errorAudio;
    private String infoid;

    public boolean isHidePic() {
        return isHidePic;
    }

    public void setHidePic(boolean hidePic) {
        isHidePic = hidePic;
    }

    public boolean isHideBackDialog() {
        return isHideBackDialog;
    }

    public void setHideBackDialog(boolean hideBackDialog) {
        isHideBackDialog = hideBackDialog;
    }

    public PublishResultBean() {
        // The action name matches the "action" value in the help text.
        super("show_post_msg");
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }


    public boolean isHideDialog() {
        return isHideDialog;
    }

    public void setHideDialog(boolean hideDialog) {
        isHideDialog = hideDialog;
    }


    public PromptInfo getFirstNoPIC() {
        return firstNoPIC;
    }

    public void setFirstNoPIC(PromptInfo firstNoPIC) {
        this.firstNoPIC = firstNoPIC;
    }

    public PromptInfo getSecondUpLoadFail() {
        return secondUpLoadFail;
    }

    public void setSecondUpLoadFail(PromptInfo secondUpLoadFail) {
        this.secondUpLoadFail = secondUpLoadFail;
    }

    public PromptInfo getThirdOnlyPart() {
        return thirdOnlyPart;
    }

    public void setThirdOnlyPart(PromptInfo thirdOnlyPart) {
        this.thirdOnlyPart = thirdOnlyPart;
    }

    public PromptInfo getNoAudio() {
        return noAudio;
    }

    public void setNoAudio(PromptInfo noAudio) {
        this.noAudio = noAudio;
    }

    public PromptInfo getErrorAudio() {
        return errorAudio;
    }

    public void setErrorAudio(PromptInfo errorAudio) {
        this.errorAudio = errorAudio;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Prints only code, msg, cateid and source; phone, infoid, the flags and the prompts are
        // left out.
        return "PublishResultBean [code=" + code + ", msg=" + msg
                + ", cateid=" + cateid + ", source=" + source + "]";
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected WebActionErr check() {
        // No fields are required, so any show_post_msg message passes, including one with a null
        // code.
        return null;
    }

    @Override
    public String help() {
        // The help text is the only description of the code meanings in this class, e.g. code 4
        // means a network error dialog offering confirm and cancel so the user can retry.
        return "web通知native的发布状态提示\n" +
                "{\"action\": \"show_post_msg\", \"code\" : code,\"msg\":msg,\"cateid\":\"\",\"source\":\"\","
                + " isHideDialog:\"true|false\", infoid:\"\",\n" +
                "  \"first\":{\"content\":\"\",\"rightbutton\":\"\",\"leftbutton\":\"\"},\n" +
                "  \"second\":{\"content\":\"\",\"rightbutton\":\"\",\"leftbutton\":\"\"},\n" +
                "  \"third\":{\"content\":\"\",\"rightbutton\":\"\",\"leftbutton\":\"\"}\n" +
                "  \"noAudio\":{\"content\":\"\",\"leftbutton\":\"\",\"rightbutton\":\"\"},\n" +
                "  \"errorAudio\":{\"content\":\"\",\"leftbutton\":\"\",\"rightbutton\":\"\"}\n" +
                " }\n" +
                "【code】：结果的code,使用字符串表示\n" +
                "   code=\"-1\" 表示初始值\n" +
                "   code=\"0\" 表示成功4.8以后，也表示发布修改成功，Native端通过action=set_pic_num反回的isedite来进行区分\n" +
                "   code=\"1\" 表单输入的错误提示\n" +
                "服务器端错误code\n" +
                "   code=\"2\" 后台保存数据错误提示 弹出框只有确定按钮\n" +
                "   code=\"3\" 发布中检查错误，发布按钮不可用 弹出框只有确定按钮\n" +
                "   code=\"4\" 网络错误 弹出框 可以让用户自主选择重试 有两个按钮“确定”以及取消\n" +
                "   code=\"5\" 服务器异常 弹出框 只有确定按钮\n" +
                "   code=\"6\" 用户等级及信用不足时弹出提示，点击确定按钮返回上一页\n" +
                "   code=\"10\" 表单验证通过后通知native ，native检查图片上传状态，如果图片检查通过调用$.publish.performPublish(pic_url) 不通过弹出错误提示\n" +
                "【msg】:提示内容\n" +
                "【cateid】：类别id 类别id，根据类别id缓存照片和表单域的值, 注：以后会用\n" +
                "【source】:来源 ，记录发布入口类型，统计相关\n" +
                "【isHideDialog】4.8扩展的协议(android的APP版本5.7.3后支持)，可选（不选和false效果一样）表示是否显示Dialog\n" +
                "默认值为false，表示显示Dialog\n" +
                "true表示隐藏Dialog\n" +
                "【infoid】：发布成功后的信息id，用于日志统计。4.8添加的协议，可选（不选和空一样）\n" +
                "图片相关的提示语 4.7扩展的协议，现在只用在code=10的情况下。不是必须的，如果没有此字段，则用native端默认提示模式\n" +
                "【first】表示：用户没有选择图片的情况\n" +
                "   content=“-1”，表示不提示\n" +
                "   content=“.....”，表示提示，并且提示的内容就是“.....”。“...”表示不是-1的其他内容\n" +
                "   content=“”，为空时，则表示在这种情况下使用native端默认的提示\n" +
                "   rightbutton和leftbutton分别是左右按钮的内容，如果某一个为空，也用native端默认的内容\n" +
                "【second】表示：用户选择了图片，但一张也不没有上传的情况。其他字段和【first】一样\n" +
                "【third】表示：用户选择了图片，但有一部分图片没有上传成功。其他字段和【first】一样\n" +
                "音频相关的协议（具体使用例子） 5.0扩展的协议，此协议，现在只用在code=10时\n" +
                "【noAudio】表示没有音频时，提不提示用户，如果提示，则怎么提示\n" +
                "   content\n" +
                "   content=\"-1\" 表示在这种情况下，不进行提示\n" +
                "   content=\"提示内容\" 表示在这种情况下，进行提示\n" +
                "   leftbutton\n" +
                "   如果提示时，且内容一定要有值。【功能】点击回到发布页，跳到语音录入Dialog，进行语音录入\n" +
                "   rightbutton\n" +
                "   如果内容为空，表示不显示；\n" +
                "   如果提示时，且内容不为空时，显示按钮。【功能】点击继续发布\n" +
                "【errorAudio】表示有音频时，上传音频失败时，提不提示用户，如果提示，则怎么提示\n" +
                "   content\n" +
                "   content=\"-1\" 表示在这种情况下，不进行提示\n" +
                "   content=\"提示内容\" 表示在这种情况下，进行提示\n" +
                "   leftbutton\n" +
                "   如果提示时，且内容一定要有值。【功能】点击回到发布面，后台再进行上传语音文件\n" +
                "   rightbutton\n" +
                "   如果内容为空，表示不显示；\n" +
                "   如果提示时，且内容不为空时，显示按钮。【功能】点击继续发布";
    }

    /**
     * Text for one prompt dialog; per the help text, empty content falls back to the native
     * default prompt, and an empty button text falls back to the native default as well.
     */
    public static class PromptInfo {
        public String content;
        public String rightButton;
        public String leftButton;

        /**
         * Arguments are ordered content, left, right, while the fields are declared right before
         * left, so callers must pass the left button first.
         */
        public PromptInfo(String content, String leftButton, String rightButton) {
            this.content = content;
            this.rightButton = rightButton;
            this.leftButton = leftButton;
        }

        /**
         * Leaves all three texts null, for filling field by field.
         */
        public PromptInfo() {}
    }
}
