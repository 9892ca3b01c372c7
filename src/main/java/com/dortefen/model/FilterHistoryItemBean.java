/*
 * One saved filter keeps its source text in dataJson, a numeric id, and up to two display items,
 * each a nested bean of id, picture link and title. Nothing here parses dataJson or fills the two
 * items from it. A caller sets each piece separately, so keeping them consistent is the caller's
 * job.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** A stored filter: its raw JSON, id, and the first two items found (left, right). */
public class FilterHistoryItemBean implements BaseType {
    private String dataJson;
    /**
     * An int, so an unset id reads as 0.
     */
    private int filterId;
    private FilterHistoryDataBean leftBean;
    /**
     * Either item stays null when it was never set.
     */
    private FilterHistoryDataBean rightBean;

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public FilterHistoryDataBean getLeftBean() {
        return leftBean;
    }

    public void setLeftBean(FilterHistoryDataBean leftBean) {
        this.leftBean = leftBean;
    }

    public FilterHistoryDataBean getRightBean() {
        return rightBean;
    }

    public void setRightBean(FilterHistoryDataBean rightBean) {
        this.rightBean = rightBean;
    }

    /** One item of a stored filter. */
    public static class FilterHistoryDataBean {
        /**
         * The nested class is static and not a BaseType, so it is built on its own and only
         * reached through the outer bean.
         */
        private String infoId;
        private String pic_url;
        private String title;

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
