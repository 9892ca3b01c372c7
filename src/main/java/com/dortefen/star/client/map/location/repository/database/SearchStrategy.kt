/*
 * Builds the SQL selection and arguments for a location search in one of two ways. One matches the
 * joined Chinese area name, pinyin or py; the other matches only pinyin or py. Both keep rows with
 * status 1, rank them by match tier plus depth, fall back to distance from lat and lng, and return
 * at most 100 rows.
 */
package com.dortefen.star.client.map.location.repository.database

enum class SearchStrategy {

    ChineseSearchStrategy {
        override fun invoke(searchKey: SearchKeyword, lat: String, lng: String): SearchQuery {
            // In the ranking, a row whose joined name contains the keyword scores 0+depth, one
            // matching the fuzzy pattern scores 10+depth, a pinyin substring scores 20+depth and a
            // py substring scores 30+depth. Other matches sort by distance().
            val selection = "(status == 1 and ((COALESCE(province, '') || COALESCE(city, '') || COALESCE(county, '') || COALESCE(town, '')) like ? or pinyin like ? or py like ?)) order by (case when (COALESCE(province, '') || COALESCE(city, '') || COALESCE(county, '') || COALESCE(town, '')) like ? then (0 + depth) when (COALESCE(province, '') || COALESCE(city, '') || COALESCE(county, '') || COALESCE(town, '')) like ? then (10 + depth) when pinyin like ? then (20 + depth) when py like ? then (30 + depth) else distance(lat, lng, ?, ?) end) limit 100"
            // The argument order must follow the placeholders: three for WHERE, four for the CASE,
            // then lat and lng for distance().
            val selectionArgs = arrayOf(
                    searchKey.keyword.toFuzzyPattern(), searchKey.pinyin.toFuzzyPattern(), searchKey.py.toFuzzyPattern(),
                    "%${searchKey.keyword}%", searchKey.keyword.toFuzzyPattern(), "%${searchKey.pinyin}%", "%${searchKey.py}%",
                    lat, lng
            )
            return SearchQuery(selection, selectionArgs)
        }
    },
    AlphabetOrMixChineseSearchStrategy {
        override fun invoke(searchKey: SearchKeyword, lat: String, lng: String): SearchQuery {
            // Uses the same scheme with two tiers, 0 for a pinyin substring and 10 for a py
            // substring.
            val selection = "(status == 1 and (pinyin like ? or py like ?)) order by (case when pinyin like ? then (0 + depth) when py like ? then (10 + depth) else distance(lat, lng, ?, ?) end) limit 100"
            val selectionArgs = arrayOf(
                    searchKey.pinyin.toFuzzyPattern(), searchKey.py.toFuzzyPattern(),
                    "%${searchKey.pinyin}%", "%${searchKey.py}%",
                    lat, lng
            )
            return SearchQuery(selection, selectionArgs)
        }
    };

    internal abstract operator fun invoke(searchKey: SearchKeyword, lat: String, lng: String): SearchQuery
}
