/*
 * Builds a bottom sheet that shows one message with a cancel and a confirm button. The message can
 * be set as text or as a string resource. An optional color applies to the confirm button text
 * only.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.util.getColor
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getString4

class MessageSheetBuilder(context: Context) : WubaBottomSheetBuilder<MessageSheetBuilder>(context) {
    /**
     * Stays null until a message is set, and createContentView then returns no view.
     */
    private var mMessage: CharSequence? = null
    private var textColor: Int? = null

    /**
     * 设置消息文本（string id）
     *
     * @param message 消息文本。
     */
    public fun withMessageRes(@StringRes message: Int): MessageSheetBuilder {
        // The string is looked up right away, so it comes from the resources of this context at
        // call time.
        mMessage = context.resources.getString(message)
        return this
    }

    /**
     * 设置消息文本
     *
     * @param message 消息文本。
     */
    public fun withMessage(message: CharSequence?): MessageSheetBuilder {
        mMessage = message
        return this
    }

    /**
     * 设置主按钮文字颜色
     *
     * @param color 颜色
     */
    public fun withTextColor(@ColorInt color: Int): MessageSheetBuilder {
        textColor = color
        return this
    }

    override fun createContentView(): View? {
        val message = mMessage ?: return null
        val textView: TextView = TextView(context)
        textView.setText(message)
        textView.setTextColor(getColor(context, R.color.wdt_ui_text_primary))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(context, R.dimen.wub_ui_text_size_3))
        textView.layoutParams = createDefaultParams()
        return textView
    }

    override fun createButtonBar(): WubaButtonBar? {
        val buttonBar = createDefaultButtonBar()
        // Cancel is added before confirm, so it comes first in the bar; the ids wuba_button_cancel
        // and wuba_button_positive tell the two buttons apart.
        val cancelButton = buttonBar.createButton(getString4(context, R.string.wdt_ui_cancel))
        cancelButton.id = R.id.wuba_button_cancel
        val confirmButton = buttonBar.createButton(getString4(context, R.string.wdt_ui_confirm))
        confirmButton.id = R.id.wuba_button_positive
        // Without a color set, the confirm button keeps the text color createButton gave it.
        textColor?.also {
            confirmButton.setTextColor(it)
        }
        buttonBar.setButtons(cancelButton, confirmButton)
        buttonBar.layoutParams = createButtonParams()
        return buttonBar
    }
}
