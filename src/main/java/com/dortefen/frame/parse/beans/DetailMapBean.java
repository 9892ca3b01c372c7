/*
 * Carries a "detailmap" action's coordinates, titles, village name and route flag for a
 * detail-page map; check accepts any values.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class DetailMapBean extends ActionBean {

  private String villageName;
  private boolean isShowRoute;
  /**
   * Latitude and longitude are kept as strings exactly as received; nothing here parses them or
   * checks their range.
   */
  private String lat;
  private String lon;
  private String title;
  private String lastname;

  private static final long serialVersionUID = 1L;

  public DetailMapBean() {
    super("detailmap");
  }

  public String getVillageName() {
    return villageName;
  }

  public void setVillageName(String villageName) {
    this.villageName = villageName;
  }

  public boolean isShowRoute() {
    return isShowRoute;
  }

  /**
   * Stores whether the route-query button is shown; help lists this under the JSON key route.
   */
  public void setShowRoute(boolean route) {
    this.isShowRoute = route;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getLat() {
    return lat;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public String getLon() {
    return lon;
  }

  public void setLon(String lon) {
    this.lon = lon;
  }

  public String getLastname() {
    return lastname;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  @Override
  protected com.dortefen.android.web.parse.ActionBean.WebActionErr check() {
    // null means no error, so even empty coordinates pass validation.
    return null;
  }

  @Override
  public String help() {
    return "调取详情页地图"
            + "{\"action\":\"detailmap\",\"lat\":\"\",\"lon\":\"\",\"lastname\":\"\",\"title\":\"\","
            + "\"route\":\"\",\"VillageName\":\"\"}\n" + "【lat】:纬度\n【lon】："
            + "经度\n【lastname】: 暂时没地方调用\n" + "【route】：是否显示路线查询按钮\n【VillageName】:显示小区的名字";
  }

}
