/*
 * Converts Chinese text to pinyin with pinyin4j, using one shared output format: lowercase, no
 * tone marks, and v for ü. toPinyinString keeps only the first letter of each character's first
 * reading, while toPinyin returns a single character's whole first reading.
 */
@file:JvmName("PinyinExt")

package com.dortefen.star.client.map.location.repository.database

import com.dortefen.town.supportor.log.TLog
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

private val format = HanyuPinyinOutputFormat().apply {
    caseType = HanyuPinyinCaseType.LOWERCASE // 小写
    toneType = HanyuPinyinToneType.WITHOUT_TONE // 输出不带音调字符
    vCharType = HanyuPinyinVCharType.WITH_V // 用 v 表示 ü
}

/**
 * Returns the shared instance itself, so a setting changed on it changes every later conversion in
 * this file.
 */
fun getFormat() : HanyuPinyinOutputFormat{
    return format
}

/**
 * Null gives "". Characters without a pinyin reading, such as digits or Latin letters, are copied
 * unchanged, so "A1" stays "A1". For a character with several readings, only the first reading is
 * used.
 */
@Throws(BadHanyuPinyinOutputFormatCombination::class)
internal fun String?.toPinyinString(): String {
    if (this == null) return ""
    val sb = java.lang.StringBuilder()
    this.toCharArray().forEachIndexed { _, c ->
        val array = PinyinHelper.toHanyuPinyinStringArray(c, format)
        if (array == null || array.isEmpty()) {
            sb.append(c)
        } else {
            val chinese = array[0]
            // An empty reading appends nothing, so the output can be shorter than the input.
            if (chinese != null && chinese.isNotEmpty()) {
                sb.append(chinese[0])
            }
        }
    }
    TLog.d("PinyinExt; convert $this to $sb")
    return sb.toString()
}

/**
 * Gives the whole first reading, or "" for null or for a character without a reading.
 */
internal fun Char?.toPinyin(): String {
    if (this == null) return ""
    val array = PinyinHelper.toHanyuPinyinStringArray(this, format)
    var chinese = ""
    if (array != null && array.isNotEmpty()) {
        chinese = array[0]
    }
    TLog.d("PinyinExt; convert $this to $chinese")
    return chinese
}
