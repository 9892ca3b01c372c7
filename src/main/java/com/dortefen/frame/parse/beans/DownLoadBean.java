/*
 * Describes a "downapp" download action: the command (down or open), the app URL, package, main
 * class, ids, download type and notification title. check enforces the required fields. cmd must
 * be down or open, open also needs a package and main class, url is always required, and the first
 * failing field is the one reported.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class DownLoadBean extends ActionBean {

  /**
   * ACTION is also passed to the superclass in the constructor, which ties this bean to the
   * downapp action name.
   */
  public static String ACTION = "downapp";
  public static String CMD_DOWN = "down";
  public static String CMD_OPEN = "open";
  // 类型
  // native 本地下载，browser 用浏览器下载
  public static String TYPE_NATIVE = "native";
  public static String TYPE_BROWSER = "browser";
  /**
   * 下载中通知栏名字
   */
  private String notifyTitle;
  /**
   * 同appid
   */
  private String tid;
  // down/open，必传，不能为空
  private String cmd;
  // 热门应用中的appid，可为空，可不传
  private String appid;
  // 应用包名，cmd为open时必传，传空报错
  private String appPackage;
  // 主类名称，cmd为open时必传，传空报错
  private String maincls;
  // app的下载地址，必传，传空报错
  private String url;
  // native/browser
  private String type;
  private String dialog;
  private String msg;
  private static final long serialVersionUID = 1L;

  public DownLoadBean() {
    super(ACTION);
  }

  public String getNotifyTitle() {
    return notifyTitle;
  }

  public void setNotifyTitle(String notifyTitle) {
    this.notifyTitle = notifyTitle;
  }

  public String getTid() {
    return tid;
  }

  public void setTid(String tid) {
    this.tid = tid;
  }

  public String getAppid() {
    return appid;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public String getAppPackage() {
    return appPackage;
  }

  public void setAppPackage(String appPackage) {
    this.appPackage = appPackage;
  }

  public String getMaincls() {
    return maincls;
  }

  public void setMaincls(String maincls) {
    this.maincls = maincls;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getCmd() {
    return cmd;
  }

  public void setCmd(String cmd) {
    this.cmd = cmd;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDialog() {
    return dialog;
  }

  public void setDialog(String dialog) {
    this.dialog = dialog;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  @Override
  protected com.dortefen.android.web.parse.ActionBean.WebActionErr check() {
    // The check compares against the literals "down" and "open", not the CMD_ constants, so
    // changing one does not change the other.
    WebActionErr error = judgeValueLegal("cmd", cmd, "down", "open");
    if (error != null) {
      return error;
    }
    // Only open requires a package and main class, which help describes as an app used right after
    // download; down goes straight to the url check.
    if ("open".equals(cmd)) {
      // The field label passed is "packge", matching the spelling that help uses.
      WebActionErr err = judgeValueLegal("packge", appPackage);
      if (err != null) {
        return err;
      }
      err = judgeValueLegal("maincls", maincls);
      if (err != null) {
        return err;
      }
    }
    // url is judged last; for example, cmd "open" with an empty package returns the package error
    // before url is looked at.
    error = judgeValueLegal("url", url);
    if (error != null) {
      return error;
    }
    return null;
  }

  @Override
  public String help() {
    return "用于插件下载\n{\"action\": \"" + "downapp" + "\",\"cmd\":\"" + "down" + "/" + "open" + "\","
        + "  \"appid\":\"\", \"package\":\"...\", \"maincls\":\"\", \"url\":\"...\", \"type\":\"" + "native"
        + "/" + "browser" + "\",\"tid\":\"\"}\n" + "【cmd】:" + "down" + ":下载   " + "open"
        + "：下载完就要使用，比如插件,必传，不能为空" + "\n【appid】：热门应用中的appid，可为空，可不传" + "\n【packge】：应用包名，cmd为"
        + "open" + "时必传，传空报错" + "\n【maincls】：主类名称，cmd为" + "open" + "时必传，传空报错" + "\n【url】：app的下载地址，必传，传空报错"
        + "\n【type】：本地写方法下载还是跳转到浏览器下载，可不传，可为空" + "\n【tid】：同【appid】 可不传，可为空，可为空，可不传"
        + "\n【newtask】: true 表示启动插件的时候需要另起一个栈，android独有，可不传";
  }

}
