/*
 * Provides a fluent base for building bottom sheets. Setters store a title, button bar, click
 * listener and padding, then return T, the subclass type, through an unchecked cast that holds
 * when each subclass passes itself as T. build creates a new WubaBottomSheet and fills its slots
 * from createTitleView and from the subclass hooks createContentView and createButtonBar. The last
 * built sheet is kept so that later setPadding calls and the default button handling act on it.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.util.getColorCompat
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset

abstract class WubaBottomSheetBuilder<T : WubaBottomSheetBuilder<T>>(context: Context) :
    BaseDialogBuilder<WubaBottomSheetBuilder<T>>(context) {

    /**
     * Set only at the end of build, so before the first build, padding changes and button clicks
     * have no sheet to act on.
     */
    private var sheet: WubaBottomSheet? = null
    private var listener: ButtonClickListener? = null
    private var mPaddingLeft = -1
    private var mPaddingTop = -1
    private var mPaddingRight = -1
    private var mPaddingBottom = -1
    private var mTitle: CharSequence? = null
    private var buttonBar: WubaButtonBar? = null

    protected fun listener(): ButtonClickListener? {
        return listener
    }

    protected fun setListener(listener: ButtonClickListener?) {
        this.listener = listener
    }

    fun setTitle(resId: Int): T {
        // Resolved to text at once and stored just like the CharSequence overload.
        mTitle = context.resources.getString(resId)
        return this as T
    }

    fun setTitle(title: CharSequence): T {
        mTitle = title
        return this as T
    }

    fun setOnButtonClickListener(listener: ButtonClickListener?): T {
        this.listener = listener
        return this as T
    }

    fun setButtonBar(buttonBar: WubaButtonBar): T {
        this.buttonBar = buttonBar
        return this as T
    }

    fun setButtonBar(buttonBar: WubaButtonBar, params: LayoutParams): T {
        this.buttonBar = buttonBar
        this.buttonBar?.layoutParams = params
        return this as T
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): T {
        mPaddingLeft = left
        mPaddingTop = top
        mPaddingRight = right
        mPaddingBottom = bottom
        // Also applies to the sheet from the last build, if there is one; a -1 there keeps that
        // side's default.
        sheet?.setPadding(left, top, right, bottom)
        return this as T
    }

    fun build(): WubaBottomSheet {
        val instance = WubaBottomSheet(context)

        createTitleView()?.apply { instance.setTitleView(this) }
        createContentView()?.apply { instance.setContentPanel(this) }

        // A bar given through setButtonBar wins over createButtonBar; if both are null, the sheet
        // has no buttons.
        val barToSet = buttonBar ?: createButtonBar()
        barToSet?.apply { instance.setButtonView(this) }

        // Padding reaches the new sheet only when all four sides were set. If any side is still
        // -1, none are applied here and the sheet uses its defaults.
        val hasPaddingConfigured = mPaddingLeft != -1 && mPaddingTop != -1 &&
                mPaddingRight != -1 && mPaddingBottom != -1
        if (hasPaddingConfigured) {
            instance.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom)
        }

        sheet = instance
        return instance
    }

    abstract fun createContentView(): View?

    abstract fun createButtonBar(): WubaButtonBar?

    open fun createTitleView(): TextView? {
        // A null or empty title gives null, so build adds no title slot.
        return mTitle?.takeIf { it.isNotEmpty() }?.let {
            val context = context
            val titleTextView = TextView(context).apply {
                text = mTitle
                setTextColor(context.getColorCompat(2131099648))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimen(2131166684))
                paint.isFakeBoldText = true
            }

            titleTextView.maxLines = 2
            titleTextView.ellipsize = TextUtils.TruncateAt.END
            titleTextView.layoutParams = createDefaultParams()
            
            return titleTextView
        }
    }

    protected fun createDefaultParams(): LinearLayout.LayoutParams {
        return createParams(null)
    }

    protected fun createParams(topMargin: Int?): LinearLayout.LayoutParams {
        val context = context
        // One dimension sets both side margins; the top margin is the given value or a default
        // dimension.
        val margin = context.getDimenOffset(2131166678)
        return LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = margin
            rightMargin = margin
            this.topMargin = topMargin ?: context.getDimenOffset(2131166667)
        }
    }

    protected fun createButtonParams(): LinearLayout.LayoutParams {
        return createTopMarginParams(null)
    }

    protected fun createTopMarginParams(topMargin: Int?): LinearLayout.LayoutParams {
        val context = context
        return LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // Unlike createParams, this sets no side margins, so a view using these params spans
            // the sheet's width inside its padding.
            this.topMargin = topMargin ?: context.getDimenOffset(2131166666)
        }
    }

    protected fun createDefaultButtonBar(): WubaButtonBar {
        val context = context
        return WubaButtonBar(context, 2).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Every default bar shares buttonClickListener, which routes clicks to the listener
            // set on this builder.
            setOnClickButtonListener(buttonClickListener)
        }
    }

    private val buttonClickListener = object : WubaButtonBar.OnClickButtonListener {
        override fun onButtonClick(position: Int, t: WubaButton) {
            // A listener returning true keeps the sheet open. With no listener, or a false result,
            // the sheet from the last build is dismissed.
            val handled = listener()?.onButtonClick(position, t) ?: false
            if (!handled) {
                sheet?.dismiss()
            }
        }
    }

    /**
     * Its MATCH_PARENT and WRAP_CONTENT, -1 and -2, equal the ViewGroup values, so the unqualified
     * names used in this builder resolve to these.
     */
    class LayoutParams : LinearLayout.LayoutParams {
        companion object {
            const val MATCH_PARENT: Int = -0x1
            const val WRAP_CONTENT: Int = -0x2
        }

        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)
        constructor(p: ViewGroup.LayoutParams?) : super(p)
        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)
        constructor(source: LinearLayout.LayoutParams?) : super(source)
    }
}
