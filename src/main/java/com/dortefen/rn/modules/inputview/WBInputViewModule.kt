/*
 * Gives React Native JavaScript a show and a hide method for a CommonInputView overlaid on the
 * current activity. The text is reported back through one stored callback. show creates and
 * configures a new view and keeps the callback. The view then calls onSendButtonClicked or
 * onHideViewWhenHasContent, and each of these invokes the callback and clears it. hide detaches
 * and dismisses the view that show created last.
 */
package com.dortefen.rn.modules.inputview

import android.text.TextUtils
import android.view.ViewGroup
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dortefen.rn.base.RNContextWrapper
import com.dortefen.rn.base.WubaReactContextBaseJavaModule
import com.dortefen.views.CommonInputView

class WBInputViewModule : WubaReactContextBaseJavaModule,
        CommonInputView.CommonInputViewEventListener {
    /**
     * These are the first callback argument: "0" means the text was sent, and "1" means the view
     * closed with text still in it.
     */
    private val EVENT_TYPE_SEND = "0"
    private val EVENT_TYPE_ClOSE = "1"

    /**
     * Replaced on every show call, so hide and both listener methods act only on the most recent
     * view.
     */
    private var mCommonInputView: CommonInputView? = null
    /**
     * A React Native callback may be invoked only once, so each listener sets this to null after
     * using it.
     */
    private var mCallback: Callback? = null

    constructor(reactContext: RNContextWrapper?) : super(reactContext)

    @ReactMethod
    fun show(cvm: ReadableMap?, callback: Callback) {
        // Without an activity there is no window to attach to, so the call does nothing and the
        // callback is never invoked.
        if (activity == null) {
            return
        }
        mCommonInputView = CommonInputView(activity, false)
        mCommonInputView?.setOnCommonInputViewEventListener(this)
        mCallback = callback
        // Configuration and view-tree changes are posted to the UI thread, because a React method
        // may be called from another thread.
        activity.runOnUiThread {
            mCommonInputView?.let {
                val initText = getStringDataFromMap(cvm, "initText")
                it.setEditHintText(getStringDataFromMap(cvm, "hintText"))
                it.setInitEditText(initText)
                it.setSendButtonText(getStringDataFromMap(cvm, "sendText"))
                it.setSendButtonEnableTextColor(
                    getStringDataFromMap(
                        cvm,
                        "sendTextEnableColor"
                    )
                )
                it.setSendButtonUnableTextColor(
                    getStringDataFromMap(
                        cvm,
                        "sendTextUnableColor"
                    )
                )
                // When a key is missing, the helpers below return 0 for the length and false for
                // hideAfterSend.
                it.setMaxInputLength(getIntDataFromMap(cvm, "maxTextLength"))
                it.setNeedCloseAfterSend(
                    getBoolenDataFromMap(
                        cvm,
                        "hideAfterSend"
                    )
                )
                // The view is detached from any current parent first, because addView throws when
                // the child already has a parent.
                val viewParent = mCommonInputView?.parent
                if (viewParent != null) {
                    (viewParent as ViewGroup).removeView(mCommonInputView)
                }
                // Adding the view to the decor view's root lets it overlay the activity's content.
                val contentView = activity.window.decorView
                val rootView = contentView.rootView
                (rootView as ViewGroup).addView(mCommonInputView)
                it.show()
                // With prefilled text, the height is recalculated 50 ms after show through
                // DelayedShowTask.
                if (!TextUtils.isEmpty(initText)) {
                    it.postDelayed(DelayedShowTask(it), 50)
                }
            }
        }
    }

    private fun getIntDataFromMap(map: ReadableMap?, key: String): Int {
        return if (map != null && map.hasKey(key)) {
            map.getInt(key)
        } else {
            0
        }
    }

    private fun getBoolenDataFromMap(map: ReadableMap?, key: String): Boolean {
        return if (map != null && map.hasKey(key)) {
            map.getBoolean(key)
        } else {
            false
        }
    }

    /**
     * A key that is present but holds null also yields "", so callers never receive null.
     */
    private fun getStringDataFromMap(map: ReadableMap?, key: String): String {
        return if (map != null && map.hasKey(key)) {
            map.getString(key) ?: ""
        } else
            ""
    }

    @ReactMethod
    fun hide() {
        if (activity == null) {
            return
        }
        activity.runOnUiThread {
            val viewParent = mCommonInputView?.parent
            if (viewParent != null) {
                (viewParent as ViewGroup).removeView(mCommonInputView)
            }

            mCommonInputView?.dismiss()
        }
    }

    override fun onSendButtonClicked(inputText: String?, isHideAfterSend: Boolean) {
        // Empty or null text sends nothing, leaving the view open and the callback kept.
        if (!TextUtils.isEmpty(inputText)) {
            mCallback?.invoke(EVENT_TYPE_SEND, inputText)
            mCallback = null
            activity.runOnUiThread {
                mCommonInputView?.dismiss()
            }
        }
    }

    /**
     * The unsent content is reported with event type "1". If the content is empty, the callback
     * stays unused and remains available.
     */
    override fun onHideViewWhenHasContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            mCallback?.invoke(EVENT_TYPE_ClOSE, content)
            mCallback = null
        }
    }
}
