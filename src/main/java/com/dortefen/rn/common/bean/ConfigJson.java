package com.dortefen.rn.common.bean;

import java.util.List;

/**
 * The bundles' config.json (Gson): common bundle version and each bundle's id and version.
 */
public class ConfigJson {
    private int commonVer;
    private List<DataEntity> data;

    public int getCommonVer() {
        return commonVer;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int bundleId;
        private int ver;

        public int getBundleId() {
            return bundleId;
        }

        public int getVer() {
            return ver;
        }
    }
}
