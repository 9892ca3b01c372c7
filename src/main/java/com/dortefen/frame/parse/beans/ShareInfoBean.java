/*
 * Carries the parameters of the info_share web action as one flat set of string, boolean and map
 * fields with getters and setters, and passes that action name to ActionBean in the constructor.
 * The help text says the action asks the native side to open a share control. Every instance field
 * carries @WalleField. Fields that carry @SerializedName are mapped by Gson to the JSON keys given
 * there. help() returns the usage text, toString() prints most fields, clone() copies the bean
 * through the superclass, and check() returns null without reading any field.
 */
package com.dortefen.frame.parse.beans;

import com.google.gson.annotations.SerializedName;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.walle.annotation.WalleField;

import java.io.Serializable;
import java.util.HashMap;

public class ShareInfoBean extends ActionBean implements Serializable, Cloneable {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    @WalleField
    private String type; //信息类型
    /**
     * The help text says native calls this method back with the share result as its argument: 0
     * failed, 1 succeeded, 2 cancelled, 4 app not installed.
     */
    @WalleField
    private String callback; //回调的方法名
    @WalleField
    private String title;
    @WalleField
    private String url;
    @WalleField
    private String picUrl;
    @WalleField
    private String placeholder;
    @WalleField
    private String content;
    /**
     * Per the help text, ALL or an empty value shares to every target through a chooser dialog,
     * and a single name such as QQ shares only to that target. The help text also says native
     * controls loading in the single-target case.
     */
    @WalleField
    private String shareto;
    /**
     * The help text gives a comma-separated list such as QQ,SINA,WEIXIN,FRIENDS,COPY. The order of
     * the list is the display order, and the help text says this key is checked before shareto.
     */
    @WalleField
    private String extshareto;
    @WalleField
    private String pagetype;
    @WalleField
    private String localUrl;
    /**
     * getParams returns this same map object, so changes made through it alter this bean. The
     * field stays null when no params were set.
     */
    @WalleField
    private HashMap<String, String> params;
    @WalleField
    private String sidDict;

    @WalleField
    private String attrs;

    /**
     * The getter and setter come before the field they use. withShareTicket is one of the fields
     * toString leaves out.
     */
    public String getWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(String withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    @WalleField
    private String withShareTicket;

    /**
     * 微信分享相关内容
     */
    @WalleField
    private String wxAppid;

    @WalleField
    private String capture_type;
    /**
     * Primitive boolean, so it is false when the JSON omits it. toString prints it without quotes,
     * unlike the string fields.
     */
    @WalleField
    private boolean capture_native_panels;
    @WalleField
    private String dataURL;
    @WalleField
    private String thumburl;

    @WalleField
    private String shareContent;

    /**
     * 分享类型
     */
    @WalleField
    private String shareType;

    /**
     * 跳去微信小程序的id
     */
    @SerializedName(value = "wxminiproid", alternate = "userName")
    @WalleField
    private String wxMiniProId;

    /**
     * 跳转小程序path
     */
    @SerializedName(value = "wxminipropath", alternate = "path")
    @WalleField
    private String wxMiniProPath;

    @SerializedName("wxminipropic")
    @WalleField
    private String wxMiniProPic;

    /**
     * Read under the key jumpprotocol and kept as a raw string. This class does not parse it or
     * relate it to fullPath or jumpJsonProtocol.
     */
    @SerializedName("jumpprotocol")
    @WalleField
    private String jumpProtocol;

    /**
     * 跳转协议的全路径
     */
    @WalleField
    private String fullPath;

    @WalleField
    private String jumpJsonProtocol;

    /**
     * 微信小程序自定义版本
     */
    @SerializedName(value = "versiontype", alternate = "wxMiniProVersionType")
    @WalleField
    private String wxMiniProVersionType;

    public String getWxMiniProPic() {
        return wxMiniProPic;
    }

    public void setWxMiniProPic(String wxMiniProPic) {
        this.wxMiniProPic = wxMiniProPic;
    }

    public void setWxMiniProId(String wxMiniProId) {
        this.wxMiniProId = wxMiniProId;
    }

    public String getWxMiniProId() {
        return wxMiniProId;
    }

    public void setWxMiniProPath(String wxMiniProPath) {
        this.wxMiniProPath = wxMiniProPath;
    }

    public String getWxMiniProPath() {
        return wxMiniProPath;
    }

    /**
     * The JSON key is versiontype when written. On reading, Gson also accepts
     * wxMiniProVersionType. This value is not printed by toString.
     */
    public void setWxMiniProVersionType(String wxMiniProVersionType) {
        this.wxMiniProVersionType = wxMiniProVersionType;
    }

    public String getWxMiniProVersionType() {
        return wxMiniProVersionType;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * The name given here is the same as the action value in the help example.
     */
    public ShareInfoBean() {
        super("info_share");
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public String getType() {
        return type;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataURL() {
        return dataURL;
    }

    /**
     * Builds the string by hand: string fields are wrapped in single quotes, null fields print as
     * 'null', and params uses HashMap's own format. withShareTicket, wxAppid and
     * wxMiniProVersionType are not included, so a field added later shows here only if a line is
     * added for it.
     */
    @Override
    public String toString() {
        return "ShareInfoBean{" +
                "type='" + type + '\'' +
                ", callback='" + callback + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", placeholder='" + placeholder + '\'' +
                ", content='" + content + '\'' +
                ", shareto='" + shareto + '\'' +
                ", extshareto='" + extshareto + '\'' +
                ", pagetype='" + pagetype + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", params=" + params +
                ", sidDict='" + sidDict + '\'' +
                ", attrs='" + attrs + '\'' +
                ", capture_type='" + capture_type + '\'' +
                ", capture_native_panels=" + capture_native_panels +
                ", dataURL='" + dataURL + '\'' +
                ", thumburl='" + thumburl + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareType='" + shareType + '\'' +
                ", wxMiniProId='" + wxMiniProId + '\'' +
                ", wxMiniProPath='" + wxMiniProPath + '\'' +
                ", wxMiniProPic='" + wxMiniProPic + '\'' +
                ", jumpProtocol='" + jumpProtocol + '\'' +
                ", fullPath='" + fullPath + '\'' +
                ", jumpJsonProtocol='" + jumpJsonProtocol + '\'' +
                '}';
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Returns fixed text that describes the action's keys and the layout of its data object. It
     * does not depend on any field value.
     */
    @Override
    public String help() {

        return "web端通知native打开分享控件 【4.9.1版新增】\n" +
                "{\"action\":\"info_share\",\"type\":\"type\",\"data\":data, \"shareto\":\"QQ|SINA|WEIXIN|FRIENDS|ALL\", " +
                "\"extshareto\":\"QQ,SINA,WEIXIN,FRIENDS,COPY\",\"pagetype\":\"detail/list\",\"callback\":\"callbackfun\"}\n" +
                "【data】:为json格式的数据，帖子的基本信息\n" +
                "【type】：分享的信息类型，prize为抽奖 注：如type为空或没有则不做相应处理 " +
                "(4.9.3新增) " +
                "5.0.0.0后会利用这个值区分具体业务，放在埋点的params中\n" +
                "【callback】：native回调的方法名， (4.9.3新增) 回调时加一个参数，参数为分享结果 （6.0.0修改） 注（0失败，1成功，2取消，4应用未安装）。\n" +
                "【shareto】：单独分享到某一个第三方，ALL或空，都默认分享到所有，native应调用dialog来选择；若为“QQ，SINA，WEIXIN，FRIENDS”中一种，则分享到对应的第三方。\n" +
                "            注意，分享到所有时，web端有loading action，而单独分享不需要web来加载loading，由native自己控制loading  （5.0.0.0新增）\n" +
                "【extshareto】:\"QQ,SINA,WEIXIN,FRIENDS,COPY\" (5.1.0新增属性。优先判断此key，如果没有走老的流程。此值为要显示的分享项目和显示顺序)\n" +
                "【pagetype】:统计页面类型用（5.1.0新增）\n" +
                "【params】:其他通用参数（7.2.0.0新增）\n" +
                "data数据格式：\n" +
                "{\n" +
                "    \"title\":\"示例街1室示例街1室\",\n" +
                "    \"url\":\"https://m.listings.example/bj/zufang/15527553778438x.shtml?isself=1&707&utps=1381740504000\",\n" +
                "    \"picurl\":\"https://pic.listings.example/p1/tiny/n_s02005505397473306166.jpg?postsourceid=20\",\n" +
                "    \"lianxiren\":\"王五\",\n" +
                "    \"area\":\"示例区-示例小区\"\n" +
                "}\n" +
                "（4.9.3新增）data数据格式：\n" +
                "{\n" +
                "    \"title\":\"示例街1室示例街1室\",\n" +
                "    \"url\":\"https://m.listings.example/bj/zufang/15527553778438x.shtml?isself=1&707&utps=1381740504000\",\n" +
                "    \"picurl\":\"https://pic.listings.example/p1/tiny/n_s02005505397473306166.jpg?postsourceid=20\",\n" +
                "    “placeholder”：“默认标题或占位符”，\n" +
                "    “content”：“信息内容或简介”\n" +
                "}";

    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }


    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getCapture_type() {
        return capture_type;
    }

    public void setCapture_type(String capture_type) {
        this.capture_type = capture_type;
    }

    public boolean isCapture_native_panels() {
        return capture_native_panels;
    }

    public void setCapture_native_panels(boolean capture_native_panels) {
        this.capture_native_panels = capture_native_panels;
    }

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public void setJumpProtocol(String jumpProtocol) {
        this.jumpProtocol = jumpProtocol;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getJumpJsonProtocol() {
        return jumpJsonProtocol;
    }

    public void setJumpJsonProtocol(String jumpJsonProtocol) {
        this.jumpJsonProtocol = jumpJsonProtocol;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Delegates to super.clone(). If that throws CloneNotSupportedException, it prints the stack
     * trace and returns null, so callers can receive null instead of a copy.
     */
    @Override
    public Object clone() {
        ShareInfoBean cloneShareInfoBean = null;
        try {
            cloneShareInfoBean = (ShareInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneShareInfoBean;
    }

    /**
     * Returns null for every instance without reading any field.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

}
