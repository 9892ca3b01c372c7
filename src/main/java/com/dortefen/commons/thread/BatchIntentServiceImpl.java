/*
 * Takes task intents from BatchIntentService and runs them off the main thread, one at a time for
 * each task class. execute and quit post messages to an EventHandler on a private HandlerThread,
 * so the map of per-group executors is only touched on that thread. Each ADD message builds an
 * IntentCallable and submits it to its group's SerialIntentExecutor, which feeds the shared
 * background pool in order. When a task finishes, a delayed PURGE drops executors whose queues are
 * empty, and STOP quits every executor and then the looper.
 */
package com.dortefen.commons.thread;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * BatchIntentService实现类
 */
class BatchIntentServiceImpl {

    private Stub        mBindService;
    private EventHandler   mEventHandler;

    public BatchIntentServiceImpl(Stub service) {
        mBindService = service;
        HandlerThread thread = new HandlerThread("58App#BatchIntentService", Thread.MIN_PRIORITY);
        thread.start();

        mEventHandler = new EventHandler(thread.getLooper());
    }

    public void execute(Intent intent) {
        Message msg = mEventHandler.obtainMessage();
        // The command travels in arg1, not in what, because handleMessage switches on arg1.
        msg.arg1 = EventHandler.ADD;
        msg.obj = intent;
        msg.sendToTarget();
    }


    public void quit() {
        // Pending ADD and PURGE messages are dropped first. Intents not yet handed to an executor
        // are therefore discarded, and STOP is the next message handled.
        mEventHandler.removeCallbacksAndMessages(null);
        Message msg = mEventHandler.obtainMessage();
        msg.arg1 = EventHandler.STOP;
        msg.sendToTarget();

        if (mBindService != null) {
            // Calls back into the service, which then stops itself.
            mBindService.onDestroy();
        }
    }


    private final class EventHandler extends Handler {
        public static final int PURGE   = 0;
        public static final int ADD     = 1;
        public static final int STOP    = 2;

        private Map<String, SerialIntentExecutor> executors = new HashMap<String, SerialIntentExecutor>();
        private static final int PURGE_DELAY_TIME = 5 * 1000;

        public EventHandler(Looper looper) {
            super(looper);
        }


        /**
         * Creates the group's executor on first use. It is only called on the handler thread, so
         * the plain HashMap needs no lock.
         */
        private SerialIntentExecutor executor(String group) {
            SerialIntentExecutor service = executors.get(group);
            if (service == null) {
                service = new SerialIntentExecutor(group);
                executors.put(group, service);
                TUtils.log("new task executor for:", group);
            }
            return service;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case PURGE:
                    // A PURGE message without a String group purges every idle executor.
                    String group = msg.obj instanceof String? msg.obj.toString() : null;
                    purgeExecutor(group);
                    break;

                case ADD:
                    if (!Intent.class.isInstance(msg.obj)) { // skip
                        TUtils.log("skip invalid msg");
                        break;
                   }

                    // A null task means the class could not be loaded or built, and the intent is
                    // skipped.
                    IntentCallable task = IntentCallable.newCallable(mBindService.getService(), (Intent) msg.obj);
                    if (task != null) {
                        final String taskGroup = task.group();
                        // Cancels any pending delayed purge for this group, so the executor that
                        // is about to get work is not dropped. removeMessages matches on what,
                        // which obtainMessage(PURGE, group) sets. That call leaves arg1 at 0,
                        // which equals PURGE, so the switch still routes those messages to the
                        // purge case.
                        removeMessages(PURGE, taskGroup); // 任务存在以前未清除的消息时，需要先取消掉
                        executor(taskGroup).execute(new FutureTask<IntentCallable.Result>(task) {
                            @Override
                            protected void done() {
                                super.done();
                                // This runs on a pool thread. If the task threw or was cancelled,
                                // group stays null, and the purge message then sweeps every idle
                                // executor instead of just one.
                                String group = null;
                                try {
                                    IntentCallable.Result result = get();
                                    group = result.group;
                                    TUtils.log(result.data.toString());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (CancellationException e) {
                                    e.printStackTrace();
                                }
                                Message msg = obtainMessage(PURGE, group);
                                // For example, a task that finishes at time t posts a purge for
                                // its group at t + 5000 ms; a new ADD for the same group before
                                // then cancels that purge.
                                sendMessageDelayed(msg, PURGE_DELAY_TIME);
                            }
                        });
                    }
                    break;

                case STOP:
                    for(Map.Entry<String, SerialIntentExecutor> e : executors.entrySet()) {
                        e.getValue().quit();
                    }
                    executors.clear();

                    // quitSafely, available from API 18, still delivers messages that are already
                    // due before stopping; older versions use quit, which discards them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        getLooper().quitSafely();
                    } else {
                        getLooper().quit();
                    }
                    break;

                default:
                    break;
            }
        }


        /**
         * An executor is removed only when purge() reports an empty queue. Exceptions are logged,
         * so a failed purge does not end the handler thread.
         */
        private void purgeExecutor(String group) {
            try {
                if (group != null) {
                    SerialIntentExecutor service = executors.get(group);
                    if (service != null && service.purge()) {
                        executors.remove(group);
                        TUtils.log("purge executor:", service.toString());
                    }
                } else {
                    Iterator<Map.Entry<String, SerialIntentExecutor>> iter = executors.entrySet().iterator();
                    while(iter.hasNext()) {
                        SerialIntentExecutor executor = iter.next().getValue();
                        if (executor.purge()) {
                            iter.remove();
                            TUtils.log("purge executor:", executor.toString());
                        }
                    }
                }
            } catch (Exception e) {
                TUtils.error(e, "purge with exception");
            }
        }
    }


    /**
     * Runs the tasks of one group strictly in submission order. Each queued wrapper schedules the
     * next task when it finishes, so at most one task of the group is on the pool at a time. Every
     * group executor shares the same static BACKGROUND pool.
     */
    private static class SerialIntentExecutor implements Executor {
        static final Executor THREAD_POOL_EXECUTOR = WBSchedulers.executor(WBSchedulers.BACKGROUND);

        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        final String mKey;
        Runnable mActive;
        volatile boolean mStopped = false;


        public SerialIntentExecutor(String key) {
            mKey = key;
        }

        @Override
        public synchronized void execute(final Runnable task) {
            // After quit, new tasks are silently dropped.
            if (mStopped) {
                return;
            }


            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // Placed in finally so the chain goes on even when a task throws.
                        scheduleNext();
                    }
                }
            });


            // Starts the chain only when no task of this group is active. Otherwise the running
            // wrapper picks up this task when it finishes.
            if (mActive == null) {
                scheduleNext();
            }
        }


        protected synchronized void scheduleNext() {
            // Sets mActive to null when the queue is empty, which lets the next execute call
            // restart the chain.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }

        public void quit() {
            mStopped = true;
            // Tasks already on the pool keep running; only queued tasks are discarded.
            mTasks.clear();
        }

        public boolean purge() {
            // Counts only queued tasks. scheduleNext has already polled the running task, so this
            // returns true while that task is still executing.
            return mTasks.size() == 0;
        }

        @Override
        public String toString() {
            return mKey + "|" + super.toString();
        }
    }

    /**
     * Callback from the impl to the service that owns it: getService supplies the constructor
     * argument for task classes, and quit invokes onDestroy.
     */
    public interface Stub {
        Service getService();
        void onDestroy();
    }
}
