/*
 * Holds the most recently set whitelist data in one process-wide instance and looks entries up by
 * id, returning null for an empty id or when no data or map has been set.
 */
package com.dortefen.share.minipro;

import android.text.TextUtils;

public class DateModel {

    private volatile WhiteDataBean bean;


    private static class SingletonHolder {
        private static final DateModel instance = new DateModel();
    }

    public static DateModel getInstance() {
        return SingletonHolder.instance;
    }

    public void setDate(WhiteDataBean bean) {
        this.bean = bean;
    }

    public WhiteDataBean.WhiteItemBean getItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (bean != null && bean.map != null) {
            return bean.map.get(id);
        }

        return null;
    }

}
