/*
 * Converts Chinese characters with pinyin4j, using one shared format that is lowercase, has no
 * tone marks and writes ü as v. Both helpers use only a character's first reading and log each
 * conversion at debug level.
 */
package com.dortefen.star.client.map.location.repository.database

import com.dortefen.town.supportor.log.LogUtil2
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

val pinyinFormat = HanyuPinyinOutputFormat().apply {
    caseType = HanyuPinyinCaseType.LOWERCASE
    toneType = HanyuPinyinToneType.WITHOUT_TONE
    vCharType = HanyuPinyinVCharType.WITH_V
}

@Throws(BadHanyuPinyinOutputFormatCombination::class)
internal fun String?.toPinyin(): String {
    if (this == null) {
        return ""
    }

    val result = StringBuilder()
    toCharArray().forEachIndexed { i, char ->
        val format = PinyinHelper.toHanyuPinyinStringArray(char, pinyinFormat)
        if (format.isNullOrEmpty()) {
            result.append(char)
        } else if (!format[0].isNullOrEmpty()) {
            result.append(format[0][0])
        }
    }

    LogUtil2.d("PinyinExt; convert $this to $result")
    return result.toString()
}


/**
 * Returns the full first reading, or an empty string for null or for a character with no reading.
 * buildSearch takes the first letter of this for the initials.
 */
internal fun Char?.charToPinyin(): String {
    if (this == null) return ""
    val array = PinyinHelper.toHanyuPinyinStringArray(this, pinyinFormat)
    var pinyin = ""
    if (array != null && array.isNotEmpty()) pinyin = array[0]

    LogUtil2.d("PinyinExt; convert $this to $pinyin")
    return pinyin
}
