/*
 * Describes a "dialog" web action: the dialog kind as text and as an enum, title, content, button
 * labels, image URL and the JavaScript callback name. check validates, in order, the type text,
 * the content, the first button and, for two-button kinds, the second button, and returns the
 * first error it finds.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CustomDialogBean extends ActionBean {

  /**
   * action的名字
   */
  public static final String ACTION = "dialog";

  /**
   * dialog的类型
   */
  public enum TYPE {
    SINGLE, DOUBLE, TIMEOUT, RECHARGE, CUSTOM,
  }

  // 弹出的dialog类型的字符串
  private String typeStr = "";
  /**
   * Set separately from typeStr; check reads this enum rather than the text to decide whether
   * btn2_txt is required, so it must be set before check runs.
   */
  private TYPE type;
  private String content = "";
  private String btnText1 = "";
  private String btnText2 = "";
  private String callBackName = "";
  //dialog的标题
  private String title = "";
  // 图片地址
  private String imageUrl = "";

  private static final long serialVersionUID = 1L;

  public CustomDialogBean() {
    super(ACTION);
  }

  public void setTypeStr(String mTypeStr) {
    this.typeStr = mTypeStr;
  }

  public String getTypeStr() {
    return this.typeStr;
  }

  public TYPE getType() {
    return type;
  }

  public void setType(TYPE type) {
    this.type = type;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getBtnText1() {
    return btnText1;
  }

  public void setBtnText1(String btnText1) {
    this.btnText1 = btnText1;
  }

  public String getBtnText2() {
    return btnText2;
  }

  public void setBtnText2(String btnText2) {
    this.btnText2 = btnText2;
  }

  public String getCallBackName() {
    return callBackName;
  }

  public void setCallBackName(String callBackName) {
    this.callBackName = callBackName;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setImageUrl(String url) {
    this.imageUrl = url;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public WebActionErr check() {
    // Allowed type texts are single, double, timeout, recharge and pay; the first failing field
    // returns at once and later fields are not examined.
    WebActionErr error = judgeValueLegal("type", typeStr, "single", "double", "timeout",
        "recharge","pay");
    if (error != null) {
      return error;
    }
    // Called with no allowed-value list, so content is judged on its own; help states it must be
    // present and non-empty.
    error = judgeValueLegal("content", content);
    if (error != null) {
      return error;
    }
    error = judgeValueLegal("btn1_txt", btnText1);
    if (error != null) {
      return error;
    }
    // With type DOUBLE or RECHARGE the second label is also judged; for SINGLE, the other kinds or
    // a null type it is skipped.
    if ((type == TYPE.DOUBLE) ||(type == TYPE.RECHARGE)) {
      error = judgeValueLegal("btn2_txt", btnText2);
      if (error != null) {
        return error;
      }
    }
    return null;
  }

  @Override
  public String help() {
    return "{\"action\":\"" + ACTION + "\",\"" + "type\":\"\"" + ",\"" + "title\":\"\"" + ",\"" + "content\":\"\""
        + ",\"" + "btn1_txt\":\"\"" + "," + "\"" + "btn2_txt\":\"\"" + ", \"" + "callback\":\"\"" + "}\n" + "type 表示什么类型的Dialog"
        + "\n   type=single 单个按钮 index:0" + "\n   type=double 双按钮 index:0/1"
        + "\n   type=timeout 只在猜你喜欢里使用，用于数据过期"
        +"\n   type=pay 用于支付dialog的弹出，样式是带有图片的dialog"
        +"\n   type=recharge 用于充值刷新，双按钮 index:0/1 0充值刷新，1取消 （5.5版新增）" + "\ntitle：title提示框标题——v5.8新增，可不传，可为空" + "\ncontent："
        + "dialog内容，必传，不能为空" + "\nbtn1_txt :第一个按钮内容，必传，不为空" + "\nbtn2_txt："
        + "第二个按钮内容，当type为double和recharge时，必传，不为空" + "\ncallback "
        + "native回调web端的js方法,可以为空，为空app有默认值";
  }

}
