/*
 * Turns a user keyword into a SearchQuery. The keyword is put into three forms (as typed, full
 * pinyin and pinyin initials), and then a search strategy is chosen. Also provides the
 * municipality check and LIKE pattern helpers.
 */
package com.dortefen.star.client.map.location.repository.database

private const val LOCATION_NAME_SQL = "(COALESCE(province, '') || COALESCE(city, '') || " +
        "COALESCE(county, '') || COALESCE(town, ''))"

private const val FIRST_CHINESE_CHAR = '一'.toInt()
private const val LAST_CHINESE_CHAR = '龥'.toInt()

private val ALPHABET_REGEX = "^[a-zA-Z]*\$".toRegex()

/**
 * True only for these four codes. cursorToLocation keeps depth-0 rows only when this holds.
 */
internal fun isMunicipality(code: String): Boolean {
    return (code == "110000000000") or (code == "120000000000") or
            (code == "310000000000") or (code == "500000000000")
}

/**
 * A keyword made only of ASCII letters, including the empty string, is used as all three forms.
 * Otherwise, letters go to both builders, and characters in the Chinese range add their pinyin and
 * its first letter. Anything else is dropped, so "x1y" gives "xy" for both.
 */
internal fun buildSearch(keyword: String, latitude: String, longitude: String): SearchQuery {
    if (keyword.matches(ALPHABET_REGEX)) {
        // 字母全拼搜索
       return SearchStrategy.AlphabetOrMixChineseSearchStrategy.invoke(SearchKeyword(keyword, keyword, keyword),
                latitude, longitude)
    }

    val pinyinBuilder = StringBuilder()
    val pyBuilder = StringBuilder()
    var hasLetters = false

    keyword.forEach { char ->
        if ((char in 'a'..'z') || (char in 'A'..'Z')) {
            // 字母全拼或简拼
            pinyinBuilder.append(char)
            pyBuilder.append(char)
            hasLetters = true
        } else if (char.toInt() in FIRST_CHINESE_CHAR..LAST_CHINESE_CHAR) {
            // 中文搜索
            val pinyin = char.charToPinyin()
            pinyinBuilder.append(pinyin)
            if (pinyin.isNotEmpty()) {
                pyBuilder.append(pinyin[0])
            }
        }
    }

    val searchKeyword = SearchKeyword(keyword, pinyinBuilder.toString(), pyBuilder.toString())

    // Having no letters means only Chinese-range characters were kept, so the Chinese strategy is
    // used.
    if (!hasLetters) {
       return SearchStrategy.ChineseSearchStrategy.invoke(searchKeyword, latitude, longitude)
    }

    return SearchStrategy.AlphabetOrMixChineseSearchStrategy.invoke(searchKeyword, latitude, longitude)
}

@Suppress("FINAL_UPPER_BOUND")
internal fun <T: CharSequence> T.toFuzzyPattern(): String {
    val builder = StringBuilder(length * 2 + 1)
    forEach { builder.append('%').append(it) }
    builder.append('%')
    return builder.toString()
}
