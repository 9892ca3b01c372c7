/*
 * Holds the id, name and listName of a "setlocal" web action; check accepts any values, and help
 * returns a JSON template with one line per field.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class ChangeLocalBean extends ActionBean {

  private String id;
  private String name;
  // 商圈的dirname
  private String listName;

  private static final long serialVersionUID = 1L;

  public ChangeLocalBean() {
    super("setlocal");
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getListName() {
    return listName;
  }

  public void setListName(String listName) {
    this.listName = listName;
  }

  @Override
  protected com.dortefen.android.web.parse.ActionBean.WebActionErr check() {
    // Returning null reports no error, so missing or empty fields all pass.
    return null;
  }

  @Override
  public String help() {
    return "{\"action\":\"setlocal\",\"id\":\"\",\"name\":\"\",\"listname\":\"\"}\n【id】:商圈id\n【name】："
        + "商圈名字\n【listname】：商圈的dirname";
  }

}
