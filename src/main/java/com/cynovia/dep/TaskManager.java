package com.cynovia.dep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs submitted task sets at once and keeps named groups of tasks until a group is started.
 * Every task it is given can be found again by name.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private volatile ThreadDispatcher dispatcher;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Map<TaskMarker, List<Task>> groups = new HashMap<>();
    private final CopyOnWriteArrayList<TaskFilter> listeners = new CopyOnWriteArrayList<>();

    private TaskManager() {
    }

    public static void init(ThreadDispatcher dispatcher) {
        INSTANCE.dispatcher = dispatcher;
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    ThreadDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Registers the task by name and starts it.
     */
    public void submit(Task task) {
        if (task == null) {
            return;
        }
        register(task);
        task.execute();
    }

    /**
     * Keeps the task in the group until startGroup(group).
     */
    public void addToGroup(TaskMarker group, Task task) {
        if (group == null || task == null) {
            return;
        }
        register(task);
        synchronized (groups) {
            List<Task> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(task);
        }
    }

    /**
     * Starts every task of the group; a group starts once, later calls do nothing.
     */
    public void startGroup(TaskMarker group) {
        List<Task> list;
        synchronized (groups) {
            list = groups.remove(group);
        }
        if (list == null) {
            return;
        }
        for (Task task : list) {
            task.execute();
        }
    }

    /**
     * A task given by name, or a member of a submitted set.
     */
    public Task getTask(String name) {
        if (name == null) {
            return null;
        }
        Task task = tasks.get(name);
        if (task == null) {
            for (Task candidate : tasks.values()) {
                if (candidate instanceof TaskSet && (task = ((TaskSet) candidate).getTask(name)) != null) {
                    break;
                }
            }
        }
        return task;
    }

    /**
     * The task of that name if its state is at least minState (0 not started, 1 running, 2 finished).
     */
    public Task findTask(String name, int minState) {
        Task task = getTask(name);
        return task != null && task.getState() >= minState ? task : null;
    }

    /**
     * Adds a filter naming the tasks a caller waits for.
     */
    public boolean addListener(TaskFilter filter) {
        return filter != null && listeners.add(filter);
    }

    /**
     * Blocks until every task that all the filters accept has finished, group tasks included (they run once their
     * group is started); returns early when the thread is interrupted.
     */
    public void waitForCompleted() {
        try {
            for (Task task : tasks.values()) {
                if (accepted(task)) {
                    task.awaitResult();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean accepted(Task task) {
        for (TaskFilter filter : listeners) {
            if (!filter.accept(task)) {
                return false;
            }
        }
        return true;
    }

    public boolean removeListener(TaskFilter filter) {
        return listeners.remove(filter);
    }

    private void register(Task task) {
        if (task.getName() != null) {
            tasks.put(task.getName(), task);
        }
    }
}
