/*
 * Persists server header configuration into a preferences file. saveConfig stores the h5 list
 * version, merges the h5 whitelist items, appends header items to the stored header list along
 * with its version, and then always writes the disclaimer value. mergeHeaderList is the shared
 * step that joins old '|'-separated content with new items. The read-only properties read the
 * stored versions and disclaimer back, with "0" as the default version. Category whitelists from a
 * network response go separately through WhiteListConfig.
 */
package com.dortefen.town.supportor.config

import android.text.TextUtils
import com.dortefen.ApplicationHolder
import com.dortefen.rx.RxDataManager
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.net.NetResponse
import com.dortefen.town.supportor.util2.CollectionUtils
import com.dortefen.utils.WhiteListConfig

class HeaderListManager {

    companion object {
        fun saveConfig(config: HeaderConfig?) {
            if (config == null) {
                return
            }

            //receive h5 config
            val h5List = config.h5List
            val version = h5List?.version
            // A missing or empty version leaves the stored h5 version as it was, while the
            // whitelist below is still merged.
            if (!TextUtils.isEmpty(version)) {
                //保存h5version
                RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                        .putStringSync(KEY_H5_LIST_VERSION, version)
            }

            //保存h5白名单信息
            saveWhiteList(config)

            //receive header config
            val title = config.headerList?.items
            val extra = config.headerList?.extraItems

            // && binds tighter than ||, so the header list is updated when either list has at
            // least one entry.
            if (title != null && title.isNotEmpty() || extra != null && extra.isNotEmpty()) {
                val sp = RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                val oldHeaderList = sp.getStringSync("header_list_content")
                // New items are appended to what is already stored rather than replacing it, so
                // repeated configs keep adding entries, duplicates included.
                val newHeader = mergeHeaderList(oldHeaderList, title, extra)
                LogUtil2.logDebugIfEnabled("HeaderListManager", "newHeader:$newHeader")
                RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME).putStringSync(KEY_HEADER_LIST_CONTENT, newHeader)
                val versionH = config.headerList?.version
                // The header version is written only when the content is, so the two are updated
                // together.
                RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME).putStringSync("header_list_version", versionH)
            }

            // Written on every call, whatever the lists above contained.
            RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .putStringSync(KEY_SHOW_DISCLAIMER, config.disclaimer)
        }

        private fun saveWhiteList(config: HeaderConfig?) {
            if (config == null) {
                return
            }

            val h5List = config.h5List
            h5List?.let {
                val context = ApplicationHolder.getApplication()
                // Starts from the whitelist WhiteListConfig currently returns and appends both
                // item lists to it.
                val oldList = WhiteListConfig.getWhiteListKey(context)
                val extraItems = it.extraItems
                val items = it.items
                if (CollectionUtils.isEmpty(extraItems)
                        && CollectionUtils.isEmpty(items)) {
                    return
                }

                val newList = mergeHeaderList(oldList, items, extraItems)
                RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba")
                        .putStringSync("white_list_content", newList)
            }
        }

        /**
         * Example: stored "a|b|", title [c] and extra [""] give the split [a, b, ""], then [a, b,
         * "", c, ""], joined as "a|b|c|". Empty entries are dropped, duplicates kept, every kept
         * entry is followed by '|', and null input everywhere gives "".
         */
        fun mergeHeaderList(headerListStr: String?, title: List<String>?, extra: List<String>?): String {
            try {
                val headerList = (headerListStr?.trim()?.split("|") ?: emptyList()).let {
                    mutableListOf<String>().apply {
                        addAll(it)
                        if (title != null) {
                            addAll(title)
                        }
                        if (extra != null) {
                            addAll(extra)
                        }
                    }
                }

                val builder = StringBuilder()
                for (header in headerList) {
                    if (!TextUtils.isEmpty(header)) {
                        builder.append(header).append("|")
                    }
                }
                return builder.toString()
            } catch (e: Exception) {
            }
            // Reached only when the merge throws; saveConfig and saveWhiteList then store this
            // empty string.
            return ""
        }

        /**
         * Each entry is followed by '|'. The category picks the schema or the download store, and
         * any other category is ignored. A null response, result or list saves nothing.
         */
        fun saveWhiteListResult(category: String, response: NetResponse<GeneralWhiteListBean>?) {
            val result = response?.result
            val whiteList = result?.whiteList
            if (whiteList != null) {
                val context = ApplicationHolder.getApplication()
                val builder = StringBuilder()
                for (white in whiteList) {
                    builder.append(white).append("|")
                }

                if (TextUtils.equals(SCHEMA, category)) {
                    LogUtil2.logDebugIfEnabled("SAVE_SCHEMA_WHITE_LIST", "SAVE START")
                    WhiteListConfig.saveSchemaWhiteList(context, builder.toString())
                    LogUtil2.logDebugIfEnabled("SAVE_SCHEMA_WHITE_LIST", "SAVE END")
                } else if (TextUtils.equals(CATEGORY_DOWNLOAD_WHITE_LIST, category)) {
                    LogUtil2.logDebugIfEnabled("SAVE_DOWNLOAD_WHITE_LIST", "SAVE START")
                    WhiteListConfig.saveDownloadWhiteList(context, builder.toString())
                    LogUtil2.logDebugIfEnabled("SAVE_DOWNLOAD_WHITE_LIST", "SAVE END")
                }
            }
        }

        /**
         * True once an h5 whitelist is stored; hybrid pages then keep links outside it from
         * loading in the app.
         */
        fun isCloseOnFinish(): Boolean =
                !TextUtils.isEmpty(WhiteListConfig.getWhiteListKey(ApplicationHolder.getApplication()))

        val isDisclaimerShown: Boolean
            get() {
                // Shown means the stored disclaimer equals "1"; a missing value reads as null and
                // gives false.
                return DISCLAIMER_SHOWN_VALUE == RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                        .getStringSync(KEY_SHOW_DISCLAIMER, null)
            }

        /**
         * KEY_HEADER_LIST_VERSION_ALT holds the same key string as KEY_HEADER_LIST_VERSION, so
         * this returns the same value as cachedHeaderVersion.
         */
        val headerListVersion: String
            get() = RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .getStringSync(KEY_HEADER_LIST_VERSION_ALT, VERSION_INIT)

        val h5ListVersion: String
            get() = RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .getStringSync(KEY_H5_LIST_VERSION, VERSION_INIT)

        val cachedHeaderVersion: String
            get() = RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .getStringSync(KEY_HEADER_LIST_VERSION, VERSION_INIT)
    }

}
