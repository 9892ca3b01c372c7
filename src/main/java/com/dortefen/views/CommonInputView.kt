/*
 * A bottom input bar with an EditText and a send button that opens with the soft keyboard and
 * moves above it. Global layout listeners read the visible window frame and set the input
 * container's bottom margin. Each text change refreshes the send button's state and colour, and
 * grows the bar one step per line. Send clicks pass the trimmed text to a single listener.
 * Dismissing reports unsent text, then hides the view after a delay. All setup runs only for a
 * non-null activity; otherwise the view fields stay null and the safe calls skip their work.
 */
package com.dortefen.views

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.R
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.utils.ToastUtils
import com.dortefen.hybrid.view.MaxLengthInputFilter
import com.dortefen.star.client.map.appinfo.DensityUtils
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 底部的EditText+发送按钮输入框
 */
class CommonInputView @JvmOverloads constructor(
    activity: Activity?,
    // 是否需要自适应内容的
    adjustForContent: Boolean,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(activity, attrs, defStyleAttr), TextWatcher, View.OnClickListener {

    /**
     * Holds the return value of inflate with this as root, so it is this view itself.
     */
    private var mRootView: View? = null
    private var dismissButton: View? = null
    private var inputContainer: RelativeLayout? = null
    private var editText: EditText? = null
    private var sendButton: TextView? = null

    /**
     * Taken from the activity in init; stays null if no activity was given.
     */
    private var inputMethodManager: InputMethodManager? = null

    private var eventListener: CommonInputViewEventListener? = null

    // 颜色
    private var sendTextEnableColor = "#ffed4423"
    /**
     * Stored as strings and parsed with Color.parseColor on every button update; the setters only
     * store strings that parse.
     */
    private var sendTextUnableColor = "#F79C82"

    // 用于计算高度
    private var baseHeight = 60f
    /**
     * Both values are in dp, and each extra line adds 16 dp. For example, 4 lines gives 60 + 48 =
     * 108, which is applied; 5 lines gives 124, which is not below 124, so the bar keeps its
     * 4-line height.
     */
    private var maxHeight = 124f
    /**
     * Starts at 1, so an EditText reporting 0 or 1 line causes no resize.
     */
    private var currentLineCount = 1

    // 是否发送之后，关闭输入框？
    private var needCloseAfterSend = true

    init {
        activity?.let {
            mRootView = inflate(context, R.layout.common_input_view, this)
            dismissButton = mRootView?.findViewById(R.id.close_layout)
            dismissButton?.setOnClickListener(this)
            inputContainer = mRootView?.findViewById(R.id.bottom_layout)
            editText = mRootView?.findViewById(R.id.send_edit)
            sendButton = mRootView?.findViewById(R.id.send_button)
            editText?.addTextChangedListener(this)
            // Only the enabled state is set here; the colour is first applied by updateSendButton.
            sendButton?.isEnabled = false
            sendButton?.setOnClickListener(this)
            inputMethodManager = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Stays hidden until show() is called.
            visibility = View.GONE
            updateHeight()
            // 根据键盘占用的高度，调整输入框的底部边距
            try {
                // The margin is the decor root height minus the visible frame bottom, which is the
                // height the keyboard covers. For example, 2000 − 1200 = 800 px; with no keyboard
                // it is 0. This branch rewrites the margin on every layout pass.
                if (!adjustForContent) {
                    editText?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            val r = Rect()
                            it.window.decorView.getWindowVisibleDisplayFrame(r)
                            val screenHeight = it.window.decorView.rootView.height
                            val heightDifference = screenHeight - r.bottom

                            (inputContainer?.layoutParams as RelativeLayout.LayoutParams).let { builder ->
                                builder.bottomMargin = heightDifference
                            }

                            inputContainer?.requestLayout()
                        }
                    })
                } else {
                    editText?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            val r = Rect()
                            it.window.decorView.findViewById<FrameLayout>(android.R.id.content)!!.getWindowVisibleDisplayFrame(r)
                            val androidContentView: View? = it.window.decorView.findViewById(android.R.id.content)
                            val screenHeight = (androidContentView as FrameLayout).height
                            // Content height plus the visible frame's top offset minus its bottom.
                            // For example, 1900 + 100 − 1200 = 800 px. A relayout is requested
                            // only when this value changes.
                            val heightDifference = screenHeight + (if (r.top != 0) r.top else 0) - r.bottom

                            (inputContainer?.layoutParams as RelativeLayout.LayoutParams).let { builder ->
                                if (builder.bottomMargin != heightDifference) {
                                    builder.bottomMargin = heightDifference
                                    inputContainer?.requestLayout()
                                }
                            }
                        }
                    })
                }
            } catch (e: Exception) {
                // On failure the error is logged and the view works without following the
                // keyboard.
                LOGGER.e(e)
            }
        }
    }

    /**
     * 显示
     */
    fun show() {
        visibility = View.VISIBLE
        // Focus and keyboard are requested right after the view becomes visible.
        showKeyboard(editText)
    }

    /**
     * 隐藏
     */
    fun dismiss() {
        // The keyboard is hidden first and the text is left in place. GONE is posted 300 ms later,
        // so isShowing() still returns true during that window.
        hideKeyboard(editText)
        val kw = editText?.text?.trim().toString()
        if (!TextUtils.isEmpty(kw)) {
            eventListener?.onHideViewWhenHasContent(kw)
        }
        postDelayed({ visibility = View.GONE }, 300)
    }

    fun setMaxInputLength(maxInputLength: Int?) {
        // Null falls back to 200. The new array replaces every filter already on the EditText, and
        // a toast appears when the limit is hit.
        val maxLength = maxInputLength ?: 200
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = MaxLengthInputFilter(maxLength, object : MaxLengthInputFilter.OnReachMaxLengthListener {
            override fun onMaxLengthReached(currentLength: Int) {
                ToastUtils.showToast(context, "已达最大字数")
            }
        })
        editText?.setFilters(filters)
    }

    // 设置发送按钮文字
    fun setSendButtonText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            sendButton?.text = text
        }
    }

    // 设置输入框内容
    fun setInitEditText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            editText?.setText(text)
            // Puts the caret after the inserted text.
            editText?.setSelection(text?.length ?: 0)
            updateSendButton(true)
            updateHeight()
        }
    }

    /**
     * 设置编辑框提示语
     *
     * @param hint 提示语
     */
    fun setEditHintText(hint: String?) {
        if (!TextUtils.isEmpty(hint)) {
            editText?.hint = hint
        }
    }

    /**
     * 清除Edit输入
     */
    fun clearInput() {
        // Setting empty text fires onTextChanged, which disables send and resets the height.
        editText?.setText("")
    }

    fun isShowing(): Boolean {
        return visibility == View.VISIBLE
    }

    // 设置按钮不可用颜色
    fun setSendButtonUnableTextColor(sendTextUnableColor: String?) {
        try {
            // Throws for null or unparsable input, so the previous colour is kept; the refresh
            // below still runs either way.
            Color.parseColor(sendTextUnableColor)
            this.sendTextUnableColor = sendTextUnableColor!!
        } catch (e: Exception) {
            LOGGER.e(e.toString())
        }
        // Re-applies the button state so the new colour shows at once.
        editText?.text?.trim()?.let {
            updateSendButton(it.isNotEmpty())
        }
    }

    fun setSendButtonEnableTextColor(sendTextEnableColor: String?) {
        try {
            Color.parseColor(sendTextEnableColor)
            this.sendTextEnableColor = sendTextEnableColor!!
        } catch (e: Exception) {
            LOGGER.e(e.toString())
        }
        editText?.text?.trim()?.let {
            updateSendButton(it.isNotEmpty())
        }
    }

    // 设置发送之后，是否关闭输入框，默认是true
    fun setNeedCloseAfterSend(needClose: Boolean?) {
        // Null leaves the current setting unchanged.
        if (needClose != null) {
            this.needCloseAfterSend = needClose
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            // Uses untrimmed length, so whitespace-only text enables send; onClick then clears
            // that text instead of sending it.
            updateSendButton(it.isNotEmpty())
            updateHeight()
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    // ---------------------------- 接口管理 ----------------------------

    interface CommonInputViewEventListener {
        // 当点击发送按钮的时候
        fun onSendButtonClicked(answerContent: String?, needCloseAfterSend: Boolean)
        // 当输入框有内容，收起输入框的时候
        fun onHideViewWhenHasContent(answerContent: String?)
    }

    override fun onClick(view: View?) {
        WmdaAgent.onViewClick(view)
        view?.let {
            if (it.id == R.id.send_button) {
                val userInput = editText?.text?.trim().toString()
                if (!TextUtils.isEmpty(userInput)) {
                    // The view does not close itself here; the flag is passed along for the
                    // listener to act on.
                    eventListener?.onSendButtonClicked(userInput, needCloseAfterSend)
                } else {
                    clearInput()
                }
            }
            if (it.id == R.id.close_layout) {
                dismiss()
            }
        }
    }

    /**
     * 更新按钮状态
     *
     * @param canSend 是否可以发送
     */
    private fun updateSendButton(canSend: Boolean) {
        sendButton?.let {
            it.isEnabled = canSend
            if (canSend) {
                it.setTextColor(Color.parseColor(sendTextEnableColor))
            } else {
                it.setTextColor(Color.parseColor(sendTextUnableColor))
            }
        }
    }

    /**
     * 需要根据行数，动态更新高度
     */
    fun updateHeight() {
        // An EditText that is not yet laid out reports 0 lines, which is treated as 1.
        var lineCount = editText?.lineCount ?: 1
        if (lineCount == 0) {
            lineCount = 1
        }
        // 发现行数发生改变的时候
        if (currentLineCount != lineCount) {
            val height = baseHeight + (lineCount - 1) * 16
            val heightPx = DensityUtils.dp2px(context, height)
            // The comparison is in dp, not px. currentLineCount changes only when a height is
            // applied, so line counts past the cap are retried on each change without resizing.
            if (height < maxHeight) {
                currentLineCount = lineCount
                inputContainer?.layoutParams?.height = heightPx
                editText?.layoutParams?.height = heightPx
                inputContainer?.requestLayout()
                editText?.requestLayout()
            }
        }
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    fun setOnCommonInputViewEventListener(listener: CommonInputViewEventListener) {
        eventListener = listener
    }

    /**
     * 显示键盘
     */
    private fun showKeyboard(et: EditText?) {
        et?.let {
            // The EditText must be focusable and focused for showSoftInput to take effect on it.
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
            inputMethodManager?.showSoftInput(it, 0)
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(et: EditText?) {
        et?.let {
            // The keyboard is closed through the EditText's window token.
            inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
