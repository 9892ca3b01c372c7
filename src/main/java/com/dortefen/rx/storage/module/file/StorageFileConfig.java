package com.dortefen.rx.storage.module.file;

/** Where the file persistent keeps its values: one file per key under dirName in the files dir. */
public class StorageFileConfig {
    private String dirName = "rx_storage";

    public String getDirName() {
        return dirName;
    }

    public StorageFileConfig setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }
}
