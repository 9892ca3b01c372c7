/*
 * Holds the detail URLs and titles a list page reports in a "getinfoids" action, tagged by whether
 * they came from cache, the first page or a following page. addInfos merges a following page into
 * this bean and keeps the two lists paired index by index.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class DetailInfosBean extends ActionBean {

  public static enum INFOS_TYPE {

// 缓存数据
    CACHE(0),
    // 第一页从web端请求的数据
    FIRST(1),
    // 点击下一页补充过来的数据
    NEXT(2);

    /**
     * Searches the three constants in order; an unknown value such as 5 falls back to FIRST
     * through getDefault.
     */
    public static INFOS_TYPE mapIntToValue(int value) {
      for (INFOS_TYPE type : values()) {
        if (value == type.getIntValue()) {
          return type;
        }
      }
      return getDefault();
    }

    static INFOS_TYPE getDefault() {
      return FIRST;
    }

    private int mIntValue;

    private INFOS_TYPE(int intValue) {
      mIntValue = intValue;
    }

    int getIntValue() {
      return mIntValue;
    }

    public boolean isCache() {
      return this == CACHE;
    }

    public boolean isFirst() {
      return this == FIRST;
    }

    public boolean isNext() {
      return this == NEXT;
    }

  }

  private static final long serialVersionUID = 1L;
  private ArrayList<String> ids;
  private ArrayList<String> titles;

  /**
   * Defaults to FIRST, the same value as the enum default.
   */
  private INFOS_TYPE type = INFOS_TYPE.FIRST;

  public DetailInfosBean() {
    super("getinfoids");
  }

  public ArrayList<String> getIds() {
    return ids;
  }

  public void setIds(ArrayList<String> ids) {
    this.ids = ids;
  }

  public ArrayList<String> getTitles() {
    return titles;
  }

  public void setTitles(ArrayList<String> titles) {
    this.titles = titles;
  }

  public INFOS_TYPE getType() {
    return type;
  }

  public void setType(INFOS_TYPE type) {
    this.type = type;
  }

  public void addInfos(DetailInfosBean bean) {
    // Only a NEXT page with non-null lists of equal size is merged; anything else is ignored
    // without an error, so ids and titles stay paired.
    if (bean == null || !bean.getType().isNext()) {
      return;
    }
    if (bean.getIds() == null || bean.getTitles() == null) {
      return;
    }
    if (bean.getIds().size() != bean.getTitles().size()) {
      return;
    }
    // This bean's own lists must already be non-null. For example, appending 3 ids and 3 titles to
    // 10 and 10 gives 13 and 13 and marks this bean NEXT.
    ids.addAll(bean.getIds());
    titles.addAll(bean.getTitles());
    type = INFOS_TYPE.NEXT;
  }

  @Override
  protected com.dortefen.android.web.parse.ActionBean.WebActionErr check() {
    return null;
  }

  @Override
  public String help() {
    return "web端通知native列表页每页的infoid和title\n"
        + "{\"action\":\"getinfoids\", \"infoidarr\":[url1, url2, url3, ...],\"titlearr\":[title1, "
        + "title2, title3, ...],\"iscache\":iscache};\n【infoidarr】:"
        + "详情页url\n【titlearr】：详情页标题\n【iscache】：页面为缓存iscache：0；不为缓存iscache："
        + "1；点击下一页iscache：2 。值为int型";
  }
}
