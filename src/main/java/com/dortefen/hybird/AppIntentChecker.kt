/*
 * Answers the hybrid SchemeHandler's permission checks by delegating each one to WhiteListUtil.
 * Opening an app checks the target against whitelisted hosts, opening a map checks whitelisted
 * schemes, and opening a page checks the custom whitelist.
 */
package com.dortefen.hybird

import android.content.Context

import com.dortefen.android.hybrid.ui.SchemeHandler
import com.dortefen.utils.WhiteListUtil

class AppIntentChecker : SchemeHandler {
    /**
     * 关于有给予app安装应用权限
     */
    override fun onOpenApp(
        context: Context?,
        target: String?
    ): Boolean {
        // Context and target are passed on as given, nulls included, and the Boolean comes back
        // unchanged.
        return WhiteListUtil.isWhiteListedHost(
            context,
            target
        )
    }

    /**
     * 是否可以跳map或者lbs类型
     */
    override fun onOpenMap(
        context: Context?,
        target: String?
    ): Boolean {
        return WhiteListUtil.isWhiteListedScheme(
            context,
            target
        )
    }

    /**
     * 是否可以跳pagetransfer
     */
    override fun onOpenPage(
        context: Context?,
        target: String?
    ): Boolean {
        return WhiteListUtil.isInCustomWhiteList(
            context,
            target
        )
    }
}
