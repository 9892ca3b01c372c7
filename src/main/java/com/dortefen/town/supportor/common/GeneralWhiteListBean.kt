/*
 * Response payload holding a nullable list of white-list entries.
 */
package com.dortefen.town.supportor.common

data class GeneralWhiteListBean(
    var whiteList: List<String>?
)
