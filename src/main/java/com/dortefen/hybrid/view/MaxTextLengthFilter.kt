package com.dortefen.hybrid.view

import android.text.InputFilter
import android.text.Spanned

class MaxTextLengthFilter(
        /**
         * 最大输入字符数
         */
        var mMaxLength: Int, onReachMaxLengthListener: OnReachMaxLengthListener
) : InputFilter {
    var mListener: OnReachMaxLengthListener = onReachMaxLengthListener

    /**
     * @param source 将要输入的字符
     * @param start  输入的字符的起始位置
     * @param end    输入的字符的结束位置，其值为 source 的 length
     * @param dest   当前已经输入的内容
     * @param dstart 并入点的起始位置
     * @param dend   并入点的结束位置
     * @return 如果返回 null 表示接收 source，返回空字符串则表示不接收，还可以返回一个 CharSequence 表示接收该 CharSequence
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        // Length kept after the replaced range is removed, e.g. 8 chars with 2 replaced gives 6.
        val dValue = dest.length - (dend - dstart)
        // Room left after inserting; max 10, dValue 6, inserting 5 gives -1.
        val childDValue = mMaxLength - dValue - (end - start)

        // The listener fires on any overflow, even when part of the input is still accepted.
        if (childDValue < 0) {
            mListener.onReachMaxLength(mMaxLength)
        }
        if (dValue >= mMaxLength) {
            return ""
        }
        if (childDValue >= 0) {
            return null
        }

        // Keep only the prefix that fits: 10 - 6 = 4 chars from start.
        return source.subSequence(start, mMaxLength - dValue + start)

    }

    interface OnReachMaxLengthListener {
        /**
         * 当输入的字符长度达到最大时回调
         */
        fun onReachMaxLength(maxLength: Int)
    }
}
