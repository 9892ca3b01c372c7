/*
 * A TimerTask that runs a wrapped Runnable and reports back to the TimerTaskManager that created
 * it. One-shot items remove their own map entry after running, while periodic items stay until the
 * manager cancels them. The cancelled flag is fixed at creation and makes run return without doing
 * anything. setPeriod changes the interval of an already scheduled task by writing the private
 * period field of java.util.TimerTask through reflection.
 */
package com.dortefen.live.utils;

import java.lang.reflect.Field;
import java.util.TimerTask;

public class DynamicTimerTaskItem extends TimerTask{
    private Runnable task = null;
    private TimerTaskManager manager = null;

    private int id;
    private boolean periodic;
    private boolean cancelled;

    public DynamicTimerTaskItem(TimerTaskManager manager, int id) {
        this.manager = manager;
        this.id = id;
        periodic = false;
        cancelled = false;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        // Locking the item pairs with cancelTask, which holds the same lock while it clears the
        // runnable and the manager. A run already in progress therefore finishes first, and a
        // later run sees a null task and returns.
        synchronized (this) {
            if (task == null) {
                return;
            }
            task.run();

            if (!periodic) {
                manager.removeItem(this);
            }
        }
    }

    @Override
    public String toString() {
        return "id: " + id + "is period : " + periodic;
    }

    public void setPeriod(long newPeriod) {
        final long min = System.currentTimeMillis();

        // 通过反射修改 TimerTask 的执行间隔
        setField(TimerTask.class, this, "period", newPeriod);
    }

    /**
     * Returns true on success. Any failure, such as a missing or inaccessible field, is printed
     * and reported as false, and setPeriod ignores the result.
     */
    static boolean setField(Class<?> targetClass, Object targetObject,
                            String fieldName, Object fieldValue) {
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(targetObject, fieldValue);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void setPeriodic(boolean periodic) {
        this.periodic = periodic;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public int getId() {
        return id;
    }

    public void setManager(TimerTaskManager manager) {
        this.manager = manager;
    }

    public void setRunnable(Runnable runnable) {
        this.task = runnable;
    }
}
