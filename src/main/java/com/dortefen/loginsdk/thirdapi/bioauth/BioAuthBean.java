package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * Result of a biometric operation: success, a code (BiometricConsts.AuthErrCode on failure) and
 * the signed data for the passport.
 */
public class BioAuthBean {
    private boolean success;
    private int code;
    private String dataJson;

    public BioAuthBean(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public BioAuthBean(boolean success, int code, String dataJson) {
        this(success, code);
        this.dataJson = dataJson;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDataJson() {
        return dataJson;
    }
}
