/*
 * Formats each entry as one plain line and hands it to the wrapped LogStrategy. The line holds the
 * level tag, then the bracketed timestamp, then the bracketed tag, then the message and the line
 * separator.
 */
package com.dortefen.town.supportor.log

import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import java.text.SimpleDateFormat
import java.util.Date

class PlainFormatStrategy(private val logStrategy: LogStrategy) : FormatStrategy {

    private val date = Date()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd Z HH:mm:ss.SSS")

    override fun log(priority: Int, tag: String?, message: String) {

        val priorityTag = logLevelTags[priority]

        // One Date instance is updated in place for each entry.
        date.time = System.currentTimeMillis()
        val timestamp = dateFormat.format(date)

        // For example, INFO with tag net and message ok gives [I][timestamp][net]ok; a null tag
        // prints as [null].
        logStrategy.log(
            priority, tag,
            priorityTag + "[" + timestamp + "]" + "[" + tag + "]" + message + newLine)
    }
}
