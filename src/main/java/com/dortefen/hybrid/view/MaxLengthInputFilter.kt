package com.dortefen.hybrid.view

import android.text.InputFilter
import android.text.Spanned

/**
 * An InputFilter that limits the length of the input.
 */
class MaxLengthInputFilter(
    maxLength: Int,
    onReachMaxLengthListener: OnReachMaxLengthListener
) : InputFilter {
    private var maxLength: Int
    var onReachMaxLengthListener: OnReachMaxLengthListener

    init {
        this.maxLength = maxLength
        this.onReachMaxLengthListener = onReachMaxLengthListener
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Room left once the replaced range is removed. For example, maxLength 10, dest 8 chars,
        // replacing 2 gives 10 - 6 = 4.
        val remaining = maxLength - (dest.length - (dend - dstart))
        val selectionLength = end - start
        // The listener fires whenever the insertion gets cut, including when nothing fits at all.
        if (remaining < selectionLength) { // 输入超过长度
            onReachMaxLengthListener.onMaxLengthReached(maxLength)
        }
        if (remaining <= 0) { // 已经是最大长度
            return ""
        }
        return if (remaining >= selectionLength) { // 不超过长度
            null // keep original
        } else { // 超过长度
            // Keeps only the first remaining chars of the inserted text.
            source.subSequence(start, start + remaining)
        }
    }

    /**
     * 当达到最大长度时的回调
     */
    interface OnReachMaxLengthListener {
        /**
         * 当达到最大长度时的回调
         */
        fun onMaxLengthReached(maxLength: Int)
    }

    /**
     * Returns the maximum length for this filter.
     */
    fun getMaxLength(): Int {
        return maxLength
    }

    /**
     * set the maximum length for this filter.
     */
    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
    }
}
