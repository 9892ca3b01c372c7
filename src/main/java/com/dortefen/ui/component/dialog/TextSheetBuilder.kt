/*
 * Builds a bottom sheet that shows a possibly long text in a scrolling view, with a single close
 * button. The text is set directly or from a string resource. With no text, the sheet gets no
 * content view.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.util.getColor
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.getString4

class TextSheetBuilder(context: Context) : WubaBottomSheetBuilder<TextSheetBuilder>(context) {
    private var text: CharSequence? = null

    /**
     * 设置文本（string id）
     *
     * @param val 文本
     */
    public fun withTextRes(`val`: Int): TextSheetBuilder {
        // The resource is resolved at call time with this builder's context.
        text = context.resources.getString(`val`)
        return this
    }

    /**
     * 设置文本
     *
     * @param val 文本
     */
    public fun withText(`val`: CharSequence?): TextSheetBuilder {
        text = `val`
        return this
    }

    override fun createContentView(): View? {
        val text = text ?: return null
        val textView = TextView(context)
        textView.text = text
        textView.setTextColor(getColor(context, R.color.wdt_ui_text_primary))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(context, R.dimen.wub_ui_text_size_2))
        // 增大行间距
        textView.setLineSpacing(getDimen(context, R.dimen.wub_ui_offset_2), 1f)

        // The text is wrapped in a ScrollView so that text taller than the space it gets can
        // scroll, with the scroll bar hidden and overscroll effects off.
        val scrollView = ScrollView(context)
        scrollView.addView(textView)
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        val layoutParams = createParams(getDimenOffset(context,R.dimen.wub_ui_offset_12))
        // A weight of 1 only takes effect when the parent is a LinearLayout, where it lets the
        // scroll view fill the height its siblings leave.
        layoutParams.weight = 1f
        scrollView.layoutParams = layoutParams
        scrollView.isVerticalScrollBarEnabled = false

        return scrollView
    }

    override fun createButtonBar(): WubaButtonBar? {
        val buttonBar = createDefaultButtonBar()
        val cancelButton = buttonBar.createButton(getString4(context, R.string.wdt_ui_close))
        cancelButton.id = R.id.wuba_button_cancel
        buttonBar.setButtons(cancelButton)
        buttonBar.layoutParams = createButtonParams()
        return buttonBar
    }
}
