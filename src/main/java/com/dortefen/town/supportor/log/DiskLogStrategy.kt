package com.dortefen.town.supportor.log

import android.os.Handler
import android.os.HandlerThread
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter

/**
 * Appends log lines to files in a folder on a background thread; a new file is started when the
 * current one passes maxFileSize bytes.
 */
class DiskLogStrategy private constructor(
    private val handler: Handler,
    private val folder: File,
    private val fileName: String,
    private val maxFileSize: Int
) : LogStrategy {

    override fun log(priority: Int, tag: String?, message: String) {
        handler.post { write(message) }
    }

    private fun write(message: String) {
        if (!folder.exists() && !folder.mkdirs()) {
            return
        }
        try {
            FileWriter(currentFile(), true).use { it.append(message) }
        } catch (e: Exception) {
            // A log line that cannot be written is dropped.
        }
    }

    private fun currentFile(): File {
        var index = 0
        var file = File(folder, "${fileName}_$index.log")
        while (file.exists() && file.length() >= maxFileSize) {
            index++
            file = File(folder, "${fileName}_$index.log")
        }
        return file
    }

    companion object {
        @JvmStatic
        fun create(fileName: String, folder: File, maxFileSize: Int): DiskLogStrategy {
            val thread = HandlerThread("DiskLog.$fileName")
            thread.start()
            return DiskLogStrategy(Handler(thread.looper), folder, fileName, maxFileSize)
        }
    }
}
