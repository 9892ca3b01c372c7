/*
 * Names the preference file, keys and stored values used by HeaderListManager. Both header version
 * keys hold the same string, so they address one entry, and "0" is the default version.
 */
package com.dortefen.town.supportor.config

const val SP_FILE_NAME: String = "com.dortefen.town.client.header_sp_file"
const val KEY_HEADER_LIST_CONTENT: String = "header_list_content"
const val KEY_HEADER_LIST_VERSION: String = "header_list_version"
const val KEY_HEADER_LIST_VERSION_ALT: String = "header_list_version"
const val KEY_SHOW_DISCLAIMER: String = "show_desclaimer"
const val KEY_H5_LIST_VERSION: String = "h5_list_version"
const val VERSION_INIT: String = "0"

const val CATEGORY_DOWNLOAD_WHITE_LIST = "DOWNLOAD_WHITE_LIST_CONTENT"
const val SCHEMA = "SCHEMA_WHITE_LIST_CONTENT"
const val DISCLAIMER_SHOWN_VALUE = "1"
