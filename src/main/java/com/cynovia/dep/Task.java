package com.cynovia.dep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One named unit of start-up work. It runs its callable, on the thread its mode names, once every
 * task linked before it (its heads) has finished, then starts the tasks linked after it (its tails).
 * States: 0 not started, 1 running, 2 finished.
 */
public class Task<V> {

    /**
     * Thread codes handed to the ThreadDispatcher: 0 main thread (inline if already on it),
     * 1 main thread (queued), 2 main thread when idle, 3 background.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThreadMode {
    }

    private final String name;
    private final Callable<V> callable;
    private final int threadMode;
    private final Set<Task> heads = new CopyOnWriteArraySet<>();
    private final Set<Task> tails = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArrayList<TaskObserver> observers = new CopyOnWriteArrayList<>();
    private volatile int state = 0;
    private boolean scheduled;
    private volatile TaskResult<V> result;

    public Task(String name, Callable<V> callable) {
        this(name, callable, 0);
    }

    public Task(String name, Callable<V> callable, @ThreadMode int threadMode) {
        this.name = name;
        this.callable = callable;
        this.threadMode = threadMode;
    }

    public String getName() {
        return name;
    }

    public int getThreadMode() {
        return threadMode;
    }

    public boolean addObserver(TaskObserver observer) {
        return observer != null && observers.add(observer);
    }

    public boolean removeObserver(TaskObserver observer) {
        return observers.remove(observer);
    }

    /**
     * Runs the task once, when all its heads have finished; does nothing if it was started already
     * or a head is still pending (the last head to finish starts it).
     */
    public void execute() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            for (Task head : getHeads()) {
                if (head.getState() != 2) {
                    return;
                }
            }
            scheduled = true;
        }
        Runnable run = this::run;
        TaskManager manager = TaskManager.getInstance();
        ThreadDispatcher dispatcher = manager.getDispatcher();
        if (dispatcher == null) {
            run.run();
        } else {
            dispatcher.post(threadMode, run);
        }
    }

    private void run() {
        markStarted();
        TaskResult<V> taskResult;
        try {
            taskResult = TaskResult.of(callable.call());
        } catch (Throwable throwable) {
            Log2.e("Task", "task " + name + " failed", throwable);
            taskResult = TaskResult.of(throwable);
        }
        result = taskResult;
        markFinished();
        synchronized (this) {
            notifyAll();
        }
        for (Task tail : getTails()) {
            tail.execute();
        }
    }

    public TaskResult<V> awaitResult() throws InterruptedException {
        synchronized (this) {
            while (getState() != 2) {
                wait();
            }
            return currentResult();
        }
    }

    /**
     * Null until the task has finished.
     */
    public TaskResult<V> currentResult() {
        return result;
    }

    public synchronized int getState() {
        return state;
    }

    protected void markStarted() {
        synchronized (this) {
            state = 1;
        }
        for (TaskObserver observer : observers) {
            observer.onStart(this);
        }
    }

    protected void markFinished() {
        synchronized (this) {
            state = 2;
        }
        for (TaskObserver observer : observers) {
            observer.onFinish(this);
        }
    }

    /**
     * Links adjacentTail to run after this task.
     */
    boolean attachTail(Task adjacentTail) {
        if (adjacentTail == null || adjacentTail == this) {
            return false;
        }
        getTails().add(adjacentTail);
        adjacentTail.getHeads().add(this);
        return true;
    }

    /**
     * Links adjacentHead to run before this task.
     */
    boolean attachHead(Task adjacentHead) {
        if (adjacentHead == null || adjacentHead == this) {
            return false;
        }
        getHeads().add(adjacentHead);
        adjacentHead.getTails().add(this);
        return true;
    }

    Set<Task> getHeads() {
        return heads;
    }

    Set<Task> getTails() {
        return tails;
    }

    @Override
    public String toString() {
        return "Task{" + name + ", state=" + getState() + '}';
    }
}
