/*
 * Runnable that recalculates the given input view's height when run.
 */
package com.dortefen.rn.modules.inputview

import com.dortefen.views.CommonInputView

internal class DelayedShowTask(private val view: CommonInputView) : Runnable {

    override fun run() {
        view.updateHeight()
    }
}
