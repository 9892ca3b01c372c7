/*
 * A badge that starts as a plain minimum-size red dot. The first setText turns it into text type 1
 * and inflates a TextView inside it. Each change is reported to the registered BadgeViewObserver.
 */
package com.dortefen.ui.component.badge

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.dortefen.ui.R
import com.dortefen.ui.component.base.WubaFrameLayout
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.getDrawable
import com.dortefen.ui.util.getString

class WubaBadgeView : WubaFrameLayout {

    companion object {
        /**
         * Longer texts are cut and get an ellipsis, so "12345" becomes "123…".
         */
        private const val MAX_TEXT_LENGTH = 3
    }

    private var badgeViewObserver: BadgeViewObserver? = null

    /**
     * Text and color are cached so they can be applied when the TextView is inflated later.
     */
    private var text: String? = null
    private var textColor: Int? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private var badgeType: Int? = null
    private var textView: TextView? = null

    private fun init() {
        initDimensions()
        restoreText()
    }

    private fun initDimensions() {
        var dimension =
            getDimenOffset(context, R.dimen.wube_size_10)
        this.minimumWidth = dimension
        this.minimumHeight = dimension

        setBackgroundResource(R.drawable.bg_red_dot)
    }

    private fun restoreText() {
        if (text != null) {
            setText(text!!)
        }
    }

    override fun setVisibility(newVisibility: Int) {
        // Read before super.setVisibility, since the old value is gone afterwards. The observer
        // hears only real changes, and always with a null button.
        val changed = visibility != newVisibility
        super.setVisibility(newVisibility)
        if (changed) {
            badgeViewObserver?.onButtonBadgeChanged(this, null)
        }
    }

    internal fun setBadgeViewObserver(observer: BadgeViewObserver?) {
        this.badgeViewObserver = observer
    }

    /**
     * 修改背景颜色
     */
    fun setBgColor(@ColorInt color: Int): WubaBadgeView {
        // mutate keeps the color filter from reaching other users of the same drawable resource.
        // SRC_IN recolors the dot but keeps its shape.
        val bg = getDrawable(context, R.drawable.bg_red_dot)?.mutate()
        bg?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        background = bg
        return this
    }

    fun setTextRes(@StringRes res: Int): WubaBadgeView {
        return setText(getString(context, res))
    }


    fun setText(text: String?): WubaBadgeView {
        // 1 表示文字红点
        if (badgeType == null) {
            setBadgeTypeInternal(1)
        }
        var processedText = text
        if (text != null && text.length > MAX_TEXT_LENGTH) {
            processedText = text.substring(0, MAX_TEXT_LENGTH) + "…"
        }
        this.text = processedText
        this.textView?.text = processedText
        badgeViewObserver?.onBadgeChanged(this)
        return this
    }

    fun setTextColor(@ColorInt color: Int): WubaBadgeView {
        this.textColor = color
        this.textView?.setTextColor(color)
        return this
    }

    /**
     * The observer is notified even when the type did not change.
     */
    fun setBadgeType(type: Int): WubaBadgeView {
        setBadgeTypeInternal(type)
        badgeViewObserver?.onBadgeChanged(this)
        return this
    }

    private fun setBadgeTypeInternal(type: Int?) {
        if (badgeType == type) {
            return
        }
        this.badgeType = type
        when (badgeType) {
            1 -> {
                if (textView == null) {
                    textView = inflateTextView()
                    textColor?.let {
                        textView!!.setTextColor(it)
                    }
                    addView(textView)
                }
                // Reapplies the cached text. During setText this is still the old text, which the
                // caller overwrites right after.
                textView!!.text = text
                textView!!.visibility = VISIBLE
            }

            else -> {
                textView?.visibility = GONE
            }
        }
    }

    private fun inflateTextView(): TextView {
        // Inflates with this view as parent but not attached, so FrameLayout layout params apply.
        // The caller adds it with addView, and the layout's root must be a TextView for the cast.
        return LayoutInflater.from(context).inflate(R.layout.wuba_ui_badge_text, this, false) as TextView
    }

}
