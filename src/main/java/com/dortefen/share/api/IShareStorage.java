package com.dortefen.share.api;

/**
 * Where the share SDK keeps its data: the pending share list, the Flipchat switch, the
 * mini-program whitelist and the last share platform and callback.
 */
public interface IShareStorage {
    void saveShareInfos(String data);

    String getShareInfos();

    void saveFlipchatEnabled(boolean enable);

    boolean getFlipchatEnabled();

    /** @return whether the whitelist was written */
    boolean saveMiniProWhiteData(String data);

    String getMiniProWhiteData();

    void saveMiniProWhiteFileVersion(long version);

    /** @return the saved whitelist version, -1 when none */
    long getMiniProWhiteFileVersion();

    void saveSharePlatform(String platform);

    String getSharePlatform();

    void saveShareCallBack(String callback);

    String getShareCallBack();

    void saveIsRevWeixin(boolean isRec);

    void saveWeixinCode(String weixinCode);
}
