/*
 * Runs a command through sh -c and returns its trimmed standard output, or "" on timeout, failure
 * or no output. getProp reads a system property by reflection on SystemProperties and falls back
 * to running getprop. While the caller waits, standard output is drained on a separate thread, and
 * the process is destroyed once exec finishes.
 */
package com.dortefen.xxzl.deviceid.info;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Runs shell commands (through sh -c, so pipes work) and reads system properties.
 */
public class ShellUtils {
    private static final long DEFAULT_TIMEOUT_SECONDS = 5;

    /** The command's standard output, trimmed; "" when it fails or prints nothing. */
    public static String exec(String cmd) {
        return exec(cmd, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static String exec(String cmd, long timeout, TimeUnit unit) {
        Process process = null;
        try {
            process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(false).start();
            // Closing stdin gives the command end-of-input at once, so a command that reads input
            // does not block on it.
            process.getOutputStream().close();
            final Process p = process;
            // A one-slot array lets the lambda hand the bytes back; it stays null if reading
            // fails.
            final byte[][] out = new byte[1][];
            Thread reader = new Thread(() -> {
                try (InputStream in = p.getInputStream()) {
                    out[0] = FileUtils2.readAll(in);
                } catch (Exception ignored) {
                }
            });
            reader.start();
            // On timeout, any output is discarded and the finally block kills the process.
            if (!process.waitFor(timeout, unit)) {
                return "";
            }
            // Waits up to one more timeout for the reader thread to collect the remaining output.
            reader.join(unit.toMillis(timeout));
            return out[0] == null ? "" : new String(out[0], StandardCharsets.UTF_8).trim();
        } catch (Throwable e) {
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static String execute(String cmd) {
        return exec(cmd);
    }

    /** A system property's value, "" when it is unset. */
    public static String getProp(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        } catch (Throwable ignored) {
        }
        return exec("getprop " + key);
    }
}
