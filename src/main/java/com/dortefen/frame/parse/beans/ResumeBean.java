/*
 * Holds one resume offered in the resume-delivery dialog: an id, a display name and a default
 * flag, carried as a Serializable value inside the resume list of ResumeDeliveryBean.
 */
package com.dortefen.frame.parse.beans;

import java.io.Serializable;

/**
 * 投递简历弹窗中的一份简历
 */
public class ResumeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Read through isDefault and written through setDefault; false until set.
     */
    private boolean isDefault;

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

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
