/*
 * Holds a "datascope" action's distance string and filter flag; check accepts anything, and help
 * shows a sample JSON with type, distance and filter.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class DataScopeBean extends ActionBean {

  private String distance;
  private boolean filter;
  private String filterStr;

  private static final long serialVersionUID = 1L;

  public DataScopeBean() {
    super("datascope");
  }

  public void setFilterStr(String filterStr) {
    this.filterStr = filterStr;
  }

  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public boolean isFilter() {
    return filter;
  }

  public void setFilter(boolean show) {
    this.filter = show;
  }

  @Override
  protected com.dortefen.android.web.parse.ActionBean.WebActionErr check() {
    // Returning null means every combination of field values is accepted.
    return null;
  }
  
  @Override
  public String help() {
    return "{\"action\":\"datascope\",\"type\":\"huangye\",\"distance\":\"3000\",\"filter\":\"hide\"}\n【type】"
        + "黄页部分\n【distance】 实际距离\n【filter】 show/hide 筛选项隐藏或者显示，为show时请求filter=0";
  }
}
