/*
 * Groups named tasks into one composite task bounded by two synthetic tasks, root and end, which
 * TaskSetBuilder creates. Executing the set runs root. Observers bound at construction turn root's
 * start into the set's start and end's finish into the set's finish, and relay each member task's
 * events to TaskSetObserver listeners. State and results come from root, end and the task map
 * rather than from the set's own callable. awaitResult blocks on the set's monitor until end's
 * finish notifies it.
 */
package com.cynovia.dep;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskSet extends Task {

    /**
     * Does no work and returns true. It is the callable for the set itself and for root and end,
     * which only mark the boundaries.
     */
    private static final Callable<Object> TRUE_CALLABLE = new Callable<Object>() {
        @Override
        public Object call() throws Exception {
            return true;
        }
    };

    /**
     * Copy-on-write lets callbacks iterate the listeners while other threads add or remove them,
     * without locking.
     */
    private final CopyOnWriteArrayList<TaskSetObserver> listeners = new CopyOnWriteArrayList<TaskSetObserver>();

    private final Task root;
    private final Map<String, Task> tasks;
    private final Task end;

    /**
     * Reachable only through build; bindTasks runs last because its observers use root, end and
     * tasks.
     */
    private TaskSet(String name, Task root, Map<String, Task> tasks, Task end) {
        super(name, TRUE_CALLABLE);

        this.root = root;
        this.tasks = tasks;
        this.end = end;

        bindTasks();
    }

    public boolean addListener(TaskSetObserver listener) {
        if (listener == null) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean removeListener(TaskSetObserver listener) {
        if (listener == null) {
            return false;
        }
        return listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void execute() {
        // Runs only root; the set's own callable is not invoked here.
        root.execute();
    }

    public TaskResult<?> getResult(String taskName) {
        Task task = tasks.get(taskName);
        // Returns null for an unknown name. Inner tasks of nested sets can be found here because
        // build flattens them into the map.
        return task == null ? null : task.currentResult();
    }

    public Task<?> getTask(String taskName) {
        return tasks.get(taskName);
    }

    /**
     * The loop rechecks state after each wakeup, so a spurious wakeup does not return early. The
     * lock that getState takes on the same monitor is re-entrant.
     */
    @Override
    public TaskResult<TaskSetResult> awaitResult() throws InterruptedException {
        synchronized (this) {
            while (getState() != 2) {
                wait();
            }

            return currentResult();
        }
    }

    @Override
    public TaskResult<TaskSetResult> currentResult() {
        // Returns null until end has finished.
        if (getState() != 2) {
            return null;
        }

        Map<String, TaskResult<?>> resultMap = new HashMap<String, TaskResult<?>>(tasks.size());
        for (Map.Entry<String, Task> entry : tasks.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue().currentResult());
        }

        // Failure is judged from end's result alone. Other tasks' outcomes appear only in the
        // snapshot map, and the success branch always reports allSuccess as true.
        TaskResult<?> endResult = end.currentResult();
        if (endResult.isFailure()) {
            return TaskResult.of(new TaskSetResultError("fail execute " + getName(), endResult.error(), resultMap));
        } else {
            return TaskResult.of(new TaskSetResult(getName(), true, resultMap));
        }
    }

    @Override
    public synchronized int getState() {
        // The state is derived, not stored: 0 while root is 0, 2 once end is 2, and 1 in between.
        // For example, root started with end pending gives 1.
        if (root.getState() == 0) {
            return 0;
        }

        if (end.getState() == 2) {
            return 2;
        }

        return 1;
    }

    /**
     * Attaching after the set attaches after its end, and attachHead goes to root, so the set acts
     * as a single node in an outer graph.
     */
    @Override
    boolean attachTail(Task adjacentTail) {
        if (adjacentTail == null) {
            return false;
        }

        return end.attachTail(adjacentTail);
    }

    @Override
    boolean attachHead(Task adjacentHead) {
        if (adjacentHead == null) {
            return false;
        }
        return root.attachHead(adjacentHead);
    }

    @Override
    Set<Task> getHeads() {
        return root.getHeads();
    }

    @Override
    Set<Task> getTails() {
        return end.getTails();
    }

    /**
     * Root and end are not in the tasks map, so only their own observers see them; their events
     * never reach listeners' onStart or onFinish.
     */
    private void bindTasks() {
        // bind root
        root.addObserver(new TaskObserver() {
            @Override
            public void onStart(Task task) {
                // root启动的时候，代表TaskSet启动；
                markStarted();

                for (TaskSetObserver listener : listeners) {
                    listener.onTaskSetStart(TaskSet.this);
                }
            }

            @Override
            public void onFinish(Task task) {
            }
        });

        // bind end
        end.addObserver(new TaskObserver() {
            @Override
            public void onFinish(Task task) {
                // end结束的时候，代表TaskSet结束；
                markFinished();

                // Waiters are notified before listeners run, so a thread in awaitResult wakes even
                // if a listener throws.
                synchronized (TaskSet.this) {
                    TaskSet.this.notifyAll();
                }

                for (TaskSetObserver listener : listeners) {
                    listener.onTaskSetFinish(TaskSet.this);
                }
            }

            @Override
            public void onStart(Task task) {
            }
        });

        // bind tasks
        TaskObserver observer = new TaskObserver() {
            @Override
            public void onStart(Task task) {
                for (TaskSetObserver listener : listeners) {
                    listener.onStart(task);
                }
            }

            @Override
            public void onFinish(Task task) {
                for (TaskSetObserver listener : listeners) {
                    listener.onFinish(task);
                }
            }
        };

        for (Task task : tasks.values()) {
            task.addObserver(observer);
        }
    }

    /**
     * then sets the anchor task. precede attaches a task as a head of the anchor and follow
     * attaches it as a tail; called before any then, they only add the task. A repeated name
     * replaces the earlier map entry, but edges already attached remain.
     */
    public static class TaskSetBuilder {
        private final Map<String, Task> tasks;
        private String name;
        private Task lastTask;

        public TaskSetBuilder(String name) {
            tasks = new HashMap<String, Task>();

            this.name = name;
        }

        public TaskSetBuilder then(Task task) {
            lastTask = task;
            tasks.put(lastTask.getName(), lastTask);
            return this;
        }

        public TaskSetBuilder precede(Task task) {
            tasks.put(task.getName(), task);

            if (lastTask != null) {
                lastTask.attachHead(task);
            }

            return this;
        }

        public TaskSetBuilder follow(Task task) {
            tasks.put(task.getName(), task);

            if (lastTask != null) {
                lastTask.attachTail(task);
            }

            return this;
        }

        public TaskSet build() {
            Task root = TaskFactory.create(name + ".root", TRUE_CALLABLE);
            Task end = TaskFactory.create(name + ".end", TRUE_CALLABLE);

            // 步骤：
            // 1. 嵌套的taskSet会被打平，其内部任务并入当前集合，其root/end挂到当前的root/end上。
            // 2. 将没有上游的任务作为root的下游，将没有下游的任务作为end的上游。
            Map<String, Task> taskSetMap = new HashMap<String, Task>();
            // Inner tasks of nested sets are merged only after the loop, because putting into
            // tasks while iterating it would throw ConcurrentModificationException. An inner name
            // equal to an outer one then overwrites the outer task.
            for (Map.Entry<String, Task> entry : tasks.entrySet()) {
                Task task = entry.getValue();
                if (task instanceof TaskSet) {
                    TaskSet taskSet = (TaskSet) task;

                    // 处理root和end，这个taskSet没有上游或下游时，才挂到root或end上；
                    if (taskSet.getHeads().isEmpty()) {
                        // The nested set's own entry stays in the map next to its flattened inner
                        // tasks.
                        root.attachTail(taskSet.root);
                    }
                    if (taskSet.getTails().isEmpty()) {
                        end.attachHead(taskSet.end);
                    }

                    // 将taskSet内部的task加入到结果中，进行打平。
                    taskSetMap.putAll(taskSet.tasks);

                    continue;
                }

                // 处理普通任务没有上游或下游的情况
                if (task.getHeads().isEmpty()) {
                    root.attachTail(task);
                }
                if (task.getTails().isEmpty()) {
                    end.attachHead(task);
                }
            }
            // 加入嵌套TaskSet内部的任务，进行打平。
            tasks.putAll(taskSetMap);

            // The builder's own map, now flattened, becomes the set's task map.
            return new TaskSet(name, root, tasks, end);
        }
    }

    /**
     * currentResult builds this with allSuccess true and a snapshot of each task's result.
     */
    public static class TaskSetResult {
        final String taskSetName;
        final boolean allSuccess;
        final Map<String, TaskResult<?>> resultMap;

        public TaskSetResult(String taskSetName, boolean allSuccess, Map<String, TaskResult<?>> resultMap) {
            this.taskSetName = taskSetName;
            this.allSuccess = allSuccess;
            this.resultMap = resultMap;
        }

        @Override
        public String toString() {
            return "TaskSetResult{" +
                    "taskSetName='" + taskSetName + '\'' +
                    ", allSuccess=" + allSuccess +
                    ", resultMap=" + resultMap +
                    '}';
        }
    }

    /**
     * Carries end's error as the cause, plus the snapshot map; toString prints only the map,
     * without the message or cause.
     */
    public static class TaskSetResultError extends Exception {
        final Map<String, TaskResult<?>> resultMap;

        public TaskSetResultError(String message, Throwable cause, Map<String, TaskResult<?>> resultMap) {
            super(message, cause);
            this.resultMap = resultMap;
        }

        @Override
        public String toString() {
            return "TaskSetResultError{" +
                    "resultMap=" + resultMap +
                    '}';
        }
    }
}
