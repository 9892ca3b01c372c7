/*
 * Carries one bundle path through verification. The constructor stores the signed path, and
 * BundlePathVerifier.verify fills in the stripped real path and the verdict. verified starts false
 * and realPath null until verify sets them, so an empty path stays unverified.
 */
package com.dortefen.rn.bundle;

public class BundlePathInfo {

    //是否验证通过
    private boolean verified;
    //bundle 去掉附件信息的原始路径
    private String realPath;
    //带签名的 bundle 路径
    private String wrappedPath;

    public BundlePathInfo(String originPath) {
        this.wrappedPath = originPath;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getWrappedPath() {
        return wrappedPath;
    }

    @Override
    public String toString() {
        return "verify result is"
                + verified
                + ",wrapped bundle path is"
                + wrappedPath
                + ",real path is "
                + realPath;
    }
}
