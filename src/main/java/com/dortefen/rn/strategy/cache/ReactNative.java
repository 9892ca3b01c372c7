/*
 * Pairs a bundle's BundleInfo with the WubaRN object held for it; getBundleID reads through to the
 * BundleInfo, and only the WubaRN reference can be replaced after construction.
 */
package com.dortefen.rn.strategy.cache;

import com.dortefen.rn.WubaRN;
import com.dortefen.rn.common.bean.BundleInfo;

public class ReactNative {
    private WubaRN wubaRN;
    private BundleInfo bundleInfo;

    public ReactNative(BundleInfo bundleInfo, WubaRN wubaRN) {
        this.wubaRN = wubaRN;
        this.bundleInfo = bundleInfo;
    }

    public WubaRN getWubaRN() {
        return wubaRN;
    }

    public BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public String getBundleID() {
        return bundleInfo.getBundleID();
    }

    public void setWubaRN(WubaRN wubaRN) {
        this.wubaRN = wubaRN;
    }
}
