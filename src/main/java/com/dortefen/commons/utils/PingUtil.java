/*
 * Runs the system ping once for a host and scans its output for the resolved address and the
 * round-trip time. The exit code, the parse result or any exception all end up in one PingResult;
 * nothing is thrown.
 */
package com.dortefen.commons.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One ICMP ping through the system ping command. */
public class PingUtil {
    private static final Pattern IP = Pattern.compile("\\(([0-9.]+)\\)");
    /**
     * The cast below drops the fraction: time=12.7 gives 12.
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    public static class PingResult {
        /** The address pinged. */
        public String ip = "";
        /** Round trip in ms, 0 without an answer. */
        public long time;
        /** Why it failed, "" on success. */
        public String err = "";
    }

    public static PingResult ping(String host) {
        PingResult result = new PingResult();
        Process process = null;
        try {
            // -c 1 sends one packet and -w 5 limits the whole run to five seconds; the host is
            // passed as its own argument, not through a shell.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "5", host});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher ip = IP.matcher(line);
                    // Only the first address found is kept; later lines cannot overwrite it.
                    if (result.ip.isEmpty() && ip.find()) {
                        result.ip = ip.group(1);
                    }
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        result.time = (long) Double.parseDouble(time.group(1));
                    }
                }
            }
            // Output is read to the end before waitFor. A non-zero exit code, or no time line at
            // all, marks the ping as failed.
            if (process.waitFor() != 0 || result.time == 0) {
                result.err = "no reply from " + host;
            }
        } catch (Exception e) {
            // A failure to start, read or wait is caught here; a null message becomes "null".
            result.err = String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
