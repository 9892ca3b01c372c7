/*
 * Logs every uncaught exception through StarTrace, then passes it on to the previously installed
 * default handler, if there is one.
 */
package com.dortefen.star.client

class CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * This is read at construction, so the handler must be created before it is installed as the
     * default.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        StarTrace.error("StarTrace", "uncaughtException", e)
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e)
        }
    }
}
