/*
 * Logger adapter that formats entries with PlainFormatStrategy and hands them to a
 * DiskLogStrategy. That strategy writes under a logger folder in the app's external cache
 * directory.
 */
package com.dortefen.town.supportor.log

import com.orhanobut.logger.LogAdapter
import com.dortefen.ApplicationHolder
import com.dortefen.EnvironmentConfig
import java.io.File

class DiskLogAdapter : LogAdapter {
    private val formatStrategy: PlainFormatStrategy

    init {
        val application = ApplicationHolder.getApplication()
        val strategy = DiskLogStrategy.create("logger", File(application.externalCacheDir, "logger"), 1024 * 1024)

        formatStrategy = PlainFormatStrategy(strategy)
    }

    /**
     * Priority and tag are ignored: every entry passes in non-release builds, and none passes in a
     * release package.
     */
    override fun isLoggable(priority: Int, tag: String?): Boolean {
        return !EnvironmentConfig.IS_RELEASE_PACKGAGE
    }

    override fun log(priority: Int, tag: String?, message: String) {
        formatStrategy.log(priority, tag, message)
    }
}
