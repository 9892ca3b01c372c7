package com.dortefen.commons.wlog;

/** The app's WLog settings and switch storage. */
public interface WLogInitializer {
    boolean isRelease();

    boolean isUploadLogFiles();

    boolean storageGet(String tag);

    boolean storageSave(String tag, boolean enable);

    String uploadUrl();
}
