/*
 * Carries a nullable list of whitelist entries, which HeaderListManager joins with '|'.
 */
package com.dortefen.town.supportor.config

data class GeneralWhiteListBean(var whiteList: List<String>?)
