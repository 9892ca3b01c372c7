package com.dortefen.database.client.model;

import java.io.Serializable;

/** Settings of one ad section from the server: its city, version, and whether to replace it. */
public class AdsAttr implements Serializable {
    private static final long serialVersionUID = 1L;

    private String city;
    private String version;
    /** The section's stored ads are out of date. */
    private boolean update;
    /** The paid (launch) ads are out of date. */
    private boolean paidUpdate;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean needUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean paidAdNeedUpdate() {
        return paidUpdate;
    }

    public void setPaidUpdate(boolean paidUpdate) {
        this.paidUpdate = paidUpdate;
    }
}
