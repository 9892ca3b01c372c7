/*
 * Wraps a getprop call for net.dns1 in an RxJava Observable. fromCallable starts the process only
 * when something subscribes, and any exception goes to that subscriber's onError.
 */
package com.dortefen.commons.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import rx.Observable;

/** The device's DNS server. */
public class DNSUtil {

    /** Emits the local DNS server address ("" when the system does not tell). */
    public static Observable<String> getLocalDNS() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Process process = Runtime.getRuntime().exec(new String[]{"getprop", "net.dns1"});
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line = reader.readLine();
                    // Only the first output line is read, trimmed; no output gives "".
                    return line == null ? "" : line.trim();
                } finally {
                    // Runs in finally, so the process is released even when reading fails.
                    process.destroy();
                }
            }
        });
    }
}
