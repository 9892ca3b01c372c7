/*
 * Persists header and H5 white lists received from the server and reads back their versions and
 * the disclaimer flag. Incoming lists are merged into previously stored content as a single
 * '|'-terminated string, so entries accumulate across saves. Storage goes through RxDataManager
 * preference files keyed by the constants in HeaderWhiteListUtilKt, and some lists are held by
 * WhiteListConfig instead.
 */
package com.dortefen.town.supportor.common

import android.text.TextUtils
import com.dortefen.ApplicationHolder
import com.dortefen.rx.RxDataManager
import com.dortefen.town.supportor.log.TLog
import com.dortefen.town.supportor.net.API
import com.dortefen.town.supportor.util2.CollectionUtils
import com.dortefen.utils.WhiteListConfig

class HeaderWhiteListUtil {
    companion object {

        /**
         * Joins the result's list as "a|b|" and hands it to the WhiteListConfig slot that matches
         * category; any other category, a null result or a null list saves nothing.
         */
        fun saveWhiteListResult(category: String, baseBean: API<GeneralWhiteListBean>?) {
            if (baseBean != null && baseBean.result != null) {
                baseBean.result.whiteList?.let {
                    val context = ApplicationHolder.getApplication()
                    val sb = StringBuilder()
                    for (item in it) {
                        sb.append(item).append("|")
                    }
                    when {
                        SCHEMA == category -> {
                            TLog.d("SAVE_SCHEMA_WHITE_LIST", "SAVE START")
                            WhiteListConfig.saveSchemaWhiteList(context, sb.toString())
                            TLog.d("SAVE_SCHEMA_WHITE_LIST", "SAVE END")
                        }
                        DOWNLOAD_WHITE_LIST == category -> {
                            TLog.d("SAVE_DOWNLOAD_WHITE_LIST", "SAVE START")
                            WhiteListConfig.saveDownloadWhiteList(context, sb.toString())
                            TLog.d("SAVE_DOWNLOAD_WHITE_LIST", "SAVE END")
                        }
                    }
                }
            }
        }

        fun isDisclaimerShown(): Boolean {
            val value = RxDataManager.getInstance().createSPPersistent(SP_FILE).getStringSync(
                    SHOW_DISCLAIMER_KEY, null
            )
            // Only the stored value "1" counts as shown; a missing entry reads as null and returns
            // false.
            return DISCLAIMER_SHOWN_VALUE == value
        }

        /**
         * Order: the H5 version is saved when non-empty, then the H5 lists are merged, then the
         * header lists are merged with their version, and finally the disclaimer is written even
         * when it is null.
         */
        fun saveWhiteListBean(bean: WhiteListBean?) {
            if (bean == null)
                return
            val h5List = bean.h5WhiteListData
            val h5VersionValue = h5List?.version
            if (!TextUtils.isEmpty(h5VersionValue)) {
                RxDataManager.getInstance().createSPPersistent(
                        SP_FILE).putStringSync(H5_LIST_VERSION_KEY, h5VersionValue)
            }
            saveWhiteListContent(bean)

            val whiteListValue = bean.whiteListData
            val schemaList = whiteListValue?.schemaList
            val downloadList = bean.whiteListData?.downloadList

            // True only if a list is non-null and non-empty; a null list makes its side of the
            // check false.
            if (schemaList?.isEmpty() == false || downloadList?.isEmpty() == false) {
                val manager = RxDataManager.getInstance().createSPPersistent(SP_FILE)
                val oldContent = manager.getStringSync(HEADER_LIST_CONTENT_KEY)
                val newContent = mergeHeaderContent(oldContent, schemaList, downloadList)
                TLog.d("jdoe", "newHeader:$newContent");
                manager.putStringSync(HEADER_LIST_CONTENT_KEY, newContent)
                val version = bean.whiteListData?.version
                // The version is stored only together with new header content, so an update
                // carrying no header lists keeps the old version.
                manager.putStringSync(HEADER_LIST_VERSION_KEY, version)
            }

            RxDataManager.getInstance().createSPPersistent(SP_FILE).putStringSync(
                    SHOW_DISCLAIMER_KEY, bean.disclaimer)
        }

        /**
         * Splits the old content on '|', appends both lists, drops empty items and rejoins with a
         * trailing '|'; e.g. old "a|b|" splits to [a, b, ""], and with schema [c] the result is
         * "a|b|c|". Duplicates are kept, a null old content starts from the lists alone, and any
         * exception yields an empty string.
         */
        fun mergeHeaderContent(oldContent: String?, schemaList: List<String>?, downloadList: List<String>?): String {
            return try {
                var merged = emptyList<String>()
                (oldContent?.trim()?.split("|") ?: emptyList()).let {
                    merged = it
                    schemaList?.let {
                        merged += it
                    }
                    downloadList?.let {
                        merged += it
                    }
                }

                val sb = StringBuilder()
                for (item in merged) {
                    if (TextUtils.isEmpty(item)) {
                        continue
                    }
                    sb.append(item).append("|")
                }
                sb.toString()
            } catch (e: Exception) {
                ""
            }
        }

        private fun saveWhiteListContent(bean: WhiteListBean?) {
            bean ?: return
            // Only the H5 lists are merged here, starting from the content WhiteListConfig
            // currently holds, and the result goes to a separate preferences file under its own
            // key.
            val whiteListDataBean = bean.h5WhiteListData ?: return
            val context = ApplicationHolder.getApplication()
            val oldContent = WhiteListConfig.getWhiteListKey(context)
            val downloadList = whiteListDataBean.downloadList
            val schList = whiteListDataBean.schemaList
            if (CollectionUtils.isEmpty(downloadList) && CollectionUtils.isEmpty(schList)) {
                return
            }
            val newContent = mergeHeaderContent(oldContent, schList, downloadList)
            val manager = RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba")
            manager.putStringSync("white_list_content", newContent)
        }

        /**
         * All three getters return VERSION_INIT, "0", when nothing has been stored.
         */
        fun getHeaderListVersion() : String {
             return RxDataManager.getInstance().createSPPersistent(SP_FILE).
                    getStringSync(HEADER_LIST_VERSION_KEY, VERSION_INIT)
        }

        fun getH5ListVersion() : String {
            return RxDataManager.getInstance().createSPPersistent(SP_FILE).
                    getStringSync(H5_LIST_VERSION_KEY, VERSION_INIT)
        }

        fun getHeaderVersion() : String {
            return RxDataManager.getInstance().createSPPersistent(SP_FILE).
                    getStringSync(HEADER_VERSION_KEY, VERSION_INIT)
        }
    }
}
