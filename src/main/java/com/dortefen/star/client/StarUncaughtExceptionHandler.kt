/*
 * Logs uncaught exceptions through StarTrace, then passes them to whichever default handler was
 * installed when this instance was constructed.
 */
package com.dortefen.star.client

class StarUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        StarTrace.error("StarTrace", "uncaughtException", e)
        defaultHandler?.uncaughtException(t, e)
    }

}
