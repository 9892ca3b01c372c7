/*
 * Holds one search term in the three forms buildSearch builds: as typed, as full pinyin and as
 * pinyin initials.
 */
package com.dortefen.star.client.map.location.repository.database

class SearchKeyword(
        /**
         * 直接搜索字符串
         */
        val keyword: String,
        /**
         * 搜索字符串对应的汉字转换为pinyin
         */
        val pinyin: String,
        /**
         * 搜索字符串对应的汉字所对应的pinyin首字母
         */
        val py: String) {
}
