/*
 * Runs task sets through TaskManager. The first test runs a boot set on a four-thread pool and
 * checks precursor order, flattening of a nested set, failure kept per task and lookup by name.
 * The second checks that a task in a group runs only when its group is started, and only once.
 * Each test calls TaskManager.init itself, so each installs the executor it relies on.
 */
package com.cynovia.dep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 49: task sets built as AppLauncher builds them, run through TaskManager on a pool of threads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskSetTest {
    /**
     * Tasks append from pool threads, so the list must be thread-safe. Its order is the order the
     * tasks ran.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    /**
     * Each helper task records its name when it runs and returns that name as its value.
     */
    private Task<String> task(String name) {
        return TaskFactory.create(name, () -> {
            ran.add(name);
            return name;
        });
    }

    @Test
    public void precededTasksWaitForTheirPrecursorsAndNestedSetsAreFlattened() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // The callback ignores the mode and sends every task to the pool.
        TaskManager.init((mode, r) -> pool.execute(r));
        try {
            Task<String> log = task("log");
            Task<String> info = task("info");
            Task<String> storage = task("storage");
            TaskSet inner = new TaskSet.TaskSetBuilder("inner").then(task("share")).then(task("router")).build();
            Task<Object> broken = TaskFactory.create("broken", () -> {
                throw new IllegalStateException("no disk");
            });
            // Each precede follows a then, and the assert below expects log before info before
            // storage. So precede makes the task just added wait for the one named.
            TaskSet boot = new TaskSet.TaskSetBuilder("boot")
                    .then(log)
                    .then(info).precede(log)
                    .then(storage).precede(info)
                    .then(inner)
                    .then(broken)
                    .build();
            TaskManager.getInstance().submit(boot);

            TaskResult<TaskSet.TaskSetResult> result = boot.awaitResult();
            // broken throws, yet the set's own result is not a failure.
            assertTrue(!result.isFailure());
            // Five names: log, info, storage, share and router. broken throws before reaching
            // ran.add, so it adds none.
            assertEquals(5, ran.size());
            assertTrue(ran.indexOf("log") < ran.indexOf("info") && ran.indexOf("info") < ran.indexOf("storage"));
            // members of the nested set are found by name, failures are kept per task
            assertEquals("router", TaskManager.getInstance().getTask("router").awaitResult().value());
            assertEquals("no disk", boot.getResult("broken").error().getMessage());
            assertEquals(2, TaskManager.getInstance().findTask("log", 2).getState());
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void groupTasksWaitForTheirGroupAndStartOnce() throws Exception {
        // The asserts right after startGroup expect gps to have finished on the calling thread
        // with this setting.
        TaskManager.init(null);
        // An empty anonymous marker is a group key that only this test holds.
        TaskMarker deferred = new TaskMarker() {
        };
        Task<String> gps = task("gps");
        TaskManager.getInstance().addToGroup(deferred, gps);
        // Adding a task to a group does not start it.
        assertEquals(0, gps.getState());
        TaskManager.getInstance().startGroup(deferred);
        // A second start of the same group must not run gps again, which the single entry in ran
        // shows.
        TaskManager.getInstance().startGroup(deferred);
        assertEquals(List.of("gps"), ran);
        assertEquals("gps", gps.currentResult().value());
    }
}
