/*
 * Runs all scheduled work on one background java.util.Timer thread owned by a singleton. Each
 * DynamicTimerTaskItem is tracked in a map under a string ID made from a prefix and an increasing
 * counter. Callers keep the returned ID to change the period or cancel the task later. Map changes
 * and ID allocation lock on the manager, and one-shot items remove their own entry after they run.
 */
package com.dortefen.live.utils;

import java.util.HashMap;
import java.util.Timer;

/**
 * 基于 Timer 的定时任务管理，任务以ID保存，可通过ID修改间隔或取消
 */
public class TimerTaskManager {

    private static final String TAG = TimerTaskManager.class.getSimpleName();
    private static final String ID_PREFIX = "TimerTask_ID_";

    private Timer mTimer;

    private HashMap<String, DynamicTimerTaskItem> taskMap = null;

    private int nextId = 0;

    private TimerTaskManager() {
        if (mTimer == null) {
            // The single Timer thread runs every task in turn, so a slow task delays the ones due
            // after it.
            mTimer = new Timer(TAG);
        }

        if (taskMap == null) {
            taskMap = new HashMap<String, DynamicTimerTaskItem>();
        }
    }

    public static TimerTaskManager getInstance() {
        return TimerTaskManagerHolder.INSTANCE;
    }

    /**
     * 单次任务
     *
     * @param runnable     任务
     * @param delay        任务延迟执行时间，单位MS
     * @param autoCancel   为 true 时任务不执行
     * @return 返回任务的ID，可以通过ID取消任务
     */
    public String scheduleOnce(Runnable runnable, long delay, boolean autoCancel) {
        // A step of -1 forces a single run. With autoCancel true the item is still scheduled, but
        // run returns at once and never removes itself, so the ID stays mapped until cancelTask is
        // called with it.
        return scheduleTask(runnable, delay, -1, autoCancel);
    }

    /**
     * 单次任务
     *
     * @param runnable 任务
     * @param delay    任务延迟执行时间，单位MS
     * @return 返回任务的ID，可以通过ID取消任务
     */
    public String scheduleAfter(Runnable runnable, long delay) {
        // Delegates with step -1, so this is one run after delay, never cancelled up front.
        return scheduleRepeating(runnable, delay, -1);
    }

    /**
     * 重复任务
     *
     * @param runnable 任务
     * @param delay    任务延迟执行时间，单位MS
     * @param step     任务间隔时间，单位MS，不大于0时只执行一次
     * @return 返回任务的ID，可以通过ID取消任务
     */
    public String scheduleRepeating(Runnable runnable, long delay, long step) {
        return scheduleTask(runnable, delay, step, false);
    }

    /**
     * 定时任务
     *
     * @param runnable     任务
     * @param delay        任务延迟执行时间，单位MS
     * @param step         任务间隔时间，单位MS，不大于0时只执行一次
     * @param autoCancel   为 true 时任务不执行
     * @return 返回任务的ID，可以通过ID取消任务
     */
    public String scheduleTask(Runnable runnable, long delay, long step, boolean autoCancel) {
        // Negative delays are clamped to 0 because Timer.schedule rejects a negative delay with
        // IllegalArgumentException.
        if (delay < 0) {
            delay = 0;
        }

        // Returns before createItem, so a null runnable does not use up an ID.
        if (mTimer == null || runnable == null) {
            return null;
        }

        try {
            DynamicTimerTaskItem item = createItem();
            item.setTask(runnable);
            item.setCancelled(autoCancel);

            synchronized (this) {
                // A step of 0 or less chooses one run. A step of 500 repeats with a fixed delay of
                // 500 ms between runs after the first delay.
                if (step <= 0) {
                    item.setPeriodic(false);
                    mTimer.schedule(item, delay);
                } else {
                    item.setPeriodic(true);
                    mTimer.schedule(item, delay, step);
                }

                // The entry is added under the same lock as the scheduling. A one-shot task that
                // fires immediately therefore blocks in removeItem until the entry exists, and is
                // not left behind in the map.
                taskMap.put(ID_PREFIX + item.getId(), item);
            }
            return ID_PREFIX + item.getId();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    private DynamicTimerTaskItem createItem() {
        synchronized (this) {
            // Incrementing inside the lock gives each item a distinct number even when several
            // threads schedule at once.
            return new DynamicTimerTaskItem(this, nextId++);
        }
    }

    public void removeItem(DynamicTimerTaskItem item) {
        if (item == null) {
            return;
        }

        synchronized (this) {
            taskMap.remove(ID_PREFIX + item.getId());
        }
    }

    public void setTaskPeriod(String id, long newPeriod) {
        if (id == null) {
            return;
        }

        // Unknown IDs are ignored. The change is made through DynamicTimerTaskItem.setPeriod.
        DynamicTimerTaskItem item = taskMap.get(id);
        if (item != null) {
            item.setPeriod(newPeriod);
        }
    }

    /**
     * 取消任务
     *
     * @param id 任务ID
     */
    public void cancelTask(String id) {
        if (id == null || id.length() == 0) {
            return;
        }

        DynamicTimerTaskItem item = null;

        synchronized (this) {
            // The entry is removed under the manager lock before the item is touched. A later
            // cancelTask or setTaskPeriod with the same ID then finds nothing.
            if (taskMap.containsKey(id)) {
                item = taskMap.get(id);
                taskMap.remove(id);
            }
        }

        if (item != null) {
            // Taking the item lock waits for any run in progress to finish. cancel() then stops
            // future runs, and clearing the runnable and manager drops their references. Any
            // exception here is swallowed.
            synchronized (item) {
                try {
                    item.cancel();
                    item.setPeriodic(false);
                    item.setRunnable(null);
                    item.setManager(null);

                    item = null;
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call. JVM class initialization builds it only once.
     */
    private static class TimerTaskManagerHolder {
        private static TimerTaskManager INSTANCE = new TimerTaskManager();
    }
}
