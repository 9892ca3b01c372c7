/*
 * Answers the hybrid framework's three trust checks, for domains, jumps and URLs, by passing each
 * call's context and URL unchanged to the matching WhiteListUtil method.
 */
package com.dortefen.hybird

import android.content.Context

import com.dortefen.android.hybrid.external.RegisterWhiteList
import com.dortefen.utils.WhiteListUtil

/**
 * web白名单检查文件
 */
class TownHybridWhiteList : RegisterWhiteList {
    override fun isTrustedDomain(context: Context?, url: String?): Boolean {
        return WhiteListUtil.isTrustedDomain(context, url)
    }

    override fun isTrustedJump(context: Context?, url: String?): Boolean {
        return WhiteListUtil.isTrustedJump(context, url)
    }

    override fun isTrustedUrl(context: Context?, url: String?): Boolean {
        return WhiteListUtil.isTrustedUrl(context, url)
    }

}
