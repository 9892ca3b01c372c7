/*
 * Bundles a search keyword with its pinyin and py strings.
 */
package com.dortefen.star.client.map.location.repository.database

internal class SearchKey(val keyword: String, val pinyin: String, val py: String)
