/*
 * Carries a "changetitle" action's new title and right-button setting, and validates only the
 * button value.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class ChangeTitleBean extends ActionBean {

  /**
   * action的名字
   */
  public static final String ACTION = "changetitle";
  public static final String BTN_SHOW = "show";
  public static final String BTN_HIDDEN = "hidden";
  // 要修改的标题名字
  private String title;

  // 右边按钮是否隐藏 "show" / "hidden" / ""
  private String rightBtn;

  private static final long serialVersionUID = 1L;

  public ChangeTitleBean() {
    super(ACTION);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getRightBtn() {
    return rightBtn;
  }

  public void setRightBtn(String rightBtn) {
    this.rightBtn = rightBtn;
  }

  @Override
  protected com.dortefen.android.web.parse.ActionBean.WebActionErr check() {
    // rightBtn is judged against show, hidden and the empty string; title is never validated.
    WebActionErr error = judgeValueLegal("rightbtn", rightBtn, BTN_SHOW, BTN_HIDDEN, "");
    // Any error that judgeValueLegal reports is passed on, and null means the bean passed.
    if (error != null) {
      return error;
    }
    return null;
  }

  @Override
  public String help() {
    return "{\"action\":\"" + ACTION + "\",\"" + "title\":\"\"" + ",\"" + "rightbtn\":\""
        + BTN_SHOW + "/" + BTN_HIDDEN + "\""
        + "}\n【title】：要修改的标题内容。可不传，可为空" + "\n            "
        + "安卓，IOS 4.9.3版本新增当titile的值为\"\"时，当前标题栏内容不变" + "\n【rightbtn】：右边按钮是否隐藏  show/hidden，可不传，可为空";
  }

}
