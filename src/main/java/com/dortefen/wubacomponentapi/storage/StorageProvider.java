/*
 * Hands out KeyValueStore instances, either a default one or one chosen by a source string.
 */
package com.dortefen.wubacomponentapi.storage;

/**
 * Description  见名称会用
 *
 */
public interface StorageProvider {
    KeyValueStore getDefaultStorage();

    KeyValueStore getStorage(String source);
}
