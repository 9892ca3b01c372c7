/*
 * Copies everything from a readable channel into a file channel, flushes the file contents to
 * storage, and then closes both channels even if the copy fails.
 */
package com.dortefen.database.room.util;

import android.os.Build;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class ChannelCopyUtil {
    private ChannelCopyUtil() {
    }

    public static void copyChannel(@NonNull ReadableByteChannel from,
                                   @NonNull FileChannel to) throws IOException {
        try {
            // On API 23 and below, bytes are pumped through 4096-byte stream buffers. Newer
            // versions use transferFrom.
            if (Build.VERSION.SDK_INT <= 23) {
                InputStream fromInputStream = Channels.newInputStream(from);
                OutputStream outputStream = Channels.newOutputStream(to);
                byte[] buffer = new byte[4096];
                int length;
                // The loop stops when read returns -1 at end of stream (or 0).
                while ((length = fromInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } else {
                // Writing starts at file position 0. Long.MAX_VALUE means "up to the end of the
                // source".
                to.transferFrom(from, 0, Long.MAX_VALUE);
            }
            // force(false) flushes file content but not metadata.
            to.force(false);
        } finally {
            from.close();
            to.close();
        }
    }
}
