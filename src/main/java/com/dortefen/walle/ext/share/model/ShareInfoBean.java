package com.dortefen.walle.ext.share.model;

import com.dortefen.walle.annotation.WalleField;

/**
 * A share as modules hand it to the share component: the web share bean plus the ids and
 * options the share panel also uses. The @WalleField fields travel in the component request.
 */
public class ShareInfoBean extends com.dortefen.frame.parse.beans.ShareInfoBean {
    @WalleField
    public String infoId;
    @WalleField
    public String cateid;
    @WalleField
    public String rootCateId;
    @WalleField
    private String normalShare;
    @WalleField
    private String specialShare;
    @WalleField
    private String businessLine;
    @WalleField
    private boolean activityMode;

    public String getNormalShare() {
        return normalShare;
    }

    public void setNormalShare(String normalShare) {
        this.normalShare = normalShare;
    }

    public String getSpecialShare() {
        return specialShare;
    }

    public void setSpecialShare(String specialShare) {
        this.specialShare = specialShare;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public void setBusinessLine(String businessLine) {
        this.businessLine = businessLine;
    }

    public boolean getActivityMode() {
        return activityMode;
    }

    public void setActivityMode(boolean activityMode) {
        this.activityMode = activityMode;
    }
}
