/*
 * Holds the fields of an update reply as plain properties with getters and setters and no logic.
 * Only needUpdate is a boolean and every other field is text, so flags such as isForce or
 * skipCheck must be compared as strings.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** The update check answer. */
public class ApkUpdateBean implements BaseType, java.io.Serializable {
    private String infocode;
    private String isForce;
    /**
     * Bean naming keeps the property name as MD5 because its first two letters are capitals, so
     * getMD5 and setMD5 map to that exact name.
     */
    private String MD5;
    /**
     * Reads false when never set.
     */
    private boolean needUpdate;
    private String path;
    private String promptText;
    private String skipCheck;
    private String versionnumber;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public String getSkipCheck() {
        return skipCheck;
    }

    public void setSkipCheck(String skipCheck) {
        this.skipCheck = skipCheck;
    }

    public String getVersionnumber() {
        return versionnumber;
    }

    public void setVersionnumber(String versionnumber) {
        this.versionnumber = versionnumber;
    }
}
