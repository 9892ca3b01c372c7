/*
 * A bounded pending list shared by a fixed number of daemon worker threads, all guarded by the
 * queue's own monitor. addTask skips duplicates by key, cancels and evicts the oldest entry when
 * the list is full, and wakes waiting workers. Each worker blocks in take, removes the
 * highest-priority task (the earliest added among equals) and runs it outside the lock.
 */
package com.dortefen.htmlcache;

import java.util.LinkedList;

/**
 * 任务队列：最多maxPending个等待中的任务（超出时丢弃最早加入的），
 * 由workers个后台线程按优先级（相同时按加入顺序）逐个执行
 */
public class TaskQueue<T extends Task> {

    private final LinkedList<T> pending = new LinkedList<>();
    private final int maxPending;

    public TaskQueue(int workers, int maxPending) {
        this.maxPending = maxPending;
        for (int i = 0; i < workers; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Workers loop forever, and any Throwable from execute is swallowed so that
                    // one failing task does not end the thread.
                    while (true) {
                        T task = take();
                        try {
                            task.execute();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }, "TaskQueue-" + i);
            // Daemon threads do not keep the process alive; nothing else ever stops them.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public synchronized void addTask(T task) {
        // Only pending tasks are compared, so a task that a worker has already taken does not
        // block a new one with the same key.
        for (T t : pending) {
            if (t.getKey().equals(task.getKey())) {
                return;
            }
        }
        // Eviction goes by age, not priority: with maxPending 2 and pending [A, B], adding C
        // cancels A.
        if (pending.size() >= maxPending) {
            pending.removeFirst().cancel();
        }
        task.setTaskQueue(this);
        pending.add(task);
        notifyAll();
    }

    public synchronized void clear() {
        for (T t : pending) {
            t.cancel();
        }
        pending.clear();
    }

    public synchronized int size() {
        return pending.size();
    }

    private synchronized T take() {
        while (pending.isEmpty()) {
            try {
                // Interrupts are ignored and the wait resumes.
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        // The strict > keeps the first of equal priorities, which gives FIFO order among ties; the
        // scan is linear in the pending count.
        T best = pending.getFirst();
        for (T t : pending) {
            if (t.getPriority() > best.getPriority()) {
                best = t;
            }
        }
        pending.remove(best);
        return best;
    }
}
