/*
 * Preference file name, keys and stored values shared by the white-list helpers; VERSION_INIT is
 * the default version before anything is saved, and DISCLAIMER_SHOWN_VALUE marks the disclaimer as
 * shown.
 */
@file:JvmName("HeaderWhiteListUtilKt")

package com.dortefen.town.supportor.common

const val SCHEMA = "SCHEMA_WHITE_LIST_CONTENT"
const val SP_FILE = "com.dortefen.town.client.header_sp_file"
const val HEADER_LIST_CONTENT_KEY = "header_list_content"
const val HEADER_LIST_VERSION_KEY = "header_list_version"
const val HEADER_VERSION_KEY = "header_list_version"
const val SHOW_DISCLAIMER_KEY = "show_desclaimer"
const val H5_LIST_VERSION_KEY = "h5_list_version"
const val VERSION_INIT = "0"
const val DOWNLOAD_WHITE_LIST = "DOWNLOAD_WHITE_LIST_CONTENT"
const val DISCLAIMER_SHOWN_VALUE = "1"
