/*
 * Checks that an uncaught exception on a background thread ends up in wlog/crash.log under the
 * app's data folder. The start tasks run in the order AppCommonInfo, storage, Bugly before the
 * crash is raised. The process-wide default handler is replaced by a no-op for the run and
 * restored in finally, so later tests keep the runner's own handler.
 */
package com.dortefen.crash;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.BuglyTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A crash that the start's Bugly catches reaches CrashLogHandler, which builds its report and stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogHandlerTest {
    @Test
    public void anUncaughtCrashIsReportedAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The default handler is global to the JVM, so the one found here is put back in the
        // finally block whatever the tasks install.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // the platform's own crash handler, which Bugly hands each crash on to (with none, Bugly ends the process)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        try {
            new AppCommonInfoTask().call();
            new InitRxDataManagerStorageTask().call();
            new BuglyTask().call();

            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash for the log");
            });
            crashing.start();
            // The log is read only after the crashing thread has finished or 30 s have passed, so
            // a stuck handler cannot stall the suite.
            crashing.join(30_000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File log = new File(app.getApplicationInfo().dataDir, "wlog/crash.log");
        // A missing file is read as empty text, so the assertion fails with the report as its
        // message instead of throwing on the read.
        String report = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        assertTrue(report, report.contains("errorMessage:crash for the log"));
    }
}
