/*
 * Drives app start-up through a dependency task manager. start redirects RxJava's IO scheduler and
 * installs DepExecutor, then branches on process type. The main process gets the boot set, the
 * core set, and tasks registered against three phase conditions; the background process gets the
 * boot set and a smaller background set. Any other process gets only the scheduler hook and the
 * executor. Tasks are named by their class names, so hasTask and executeTask look them up with
 * those same strings. DepExecutor maps each integer run type to inline, posted, idle-time or
 * background execution.
 */
package com.dortefen.star.client.launch;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.cynovia.dep.Task;
import com.cynovia.dep.TaskCondition;
import com.cynovia.dep.TaskExecutionListener;
import com.cynovia.dep.TaskExecutor;
import com.cynovia.dep.TaskFactory;
import com.cynovia.dep.TaskManager;
import com.cynovia.dep.TaskSet;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.rx.bus.RxBus;
import com.dortefen.star.client.StarApp;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.launch.task.InitActionLogTask;
import com.dortefen.star.client.launch.task.InitAppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitAppDevTask;
import com.dortefen.star.client.launch.task.InitBuglyTask;
import com.dortefen.star.client.launch.task.InitCertifyTask;
import com.dortefen.star.client.launch.task.InitComManagerTask;
import com.dortefen.star.client.launch.task.InitGDMapTask;
import com.dortefen.star.client.launch.task.InitImagesTask;
import com.dortefen.star.client.launch.task.InitLogTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitSoTask;
import com.dortefen.star.client.launch.task.InitUmengTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWMDATask;
import com.dortefen.star.client.launch.task.InitWPushTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.star.client.launch.task.InitWubaDialogQueueTask;
import com.dortefen.utils.ProcessUtils;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public class StarAppStarter {

    /**
     * Each condition is an empty anonymous subclass, so the three differ only by object identity.
     * Callers must pass these exact instances to addCondition to match the tasks registered
     * against them.
     */
    public static final TaskCondition firstPhaseCondition = new TaskCondition() {
    };

    public static final TaskCondition secondPhaseCondition = new TaskCondition() {
    };

    public static final TaskCondition thirdPhaseCondition = new TaskCondition() {
    };

    public static final RxBus<Object> eventBus = RxBus.createWithLatest();

    private static final String CORE_SET_NAME = "core";

    public static void start(final StarApp app) {

        // 设置Rx的IO线程调度器。
        RxJavaHooks.setOnIOScheduler(scheduler -> backgroundScheduler(scheduler));

        // The executor is handed over before any task set is built or passed to the manager below.
        // Creating it also initializes DepExecutor's static fields on the calling thread.
        TaskManager.a(new DepExecutor());

        // Processes that are neither main nor background skip all task sets.
        if (ProcessUtils.isMainProcess(app)) {
            runBootTasks();
            runCoreTasks();
            registerConditionalTasks();
        } else if (ProcessUtils.isBackgroundProcess(app)) {
            runBootTasks();
            runBackgroundTasks();
        }
    }

    /**
     * 将指定的条件添加到任务管理中。
     *
     * @param condition 一个任务条件。
     */
    public static void addCondition(final TaskCondition condition) {
        TaskManager.kz().a(condition);
    }

    /**
     * 根据任务名查询，是否存在任务。
     *
     * @param taskName 一个任务名。
     * @return 存在返回true，反之返回false。
     */
    public static boolean hasTask(final String taskName) {
        return TaskManager.kz().k(taskName, 1) != null;
    }

    /**
     * 根据任务名触发执行指定任务
     *
     * @param taskName 一个任务名。
     */
    static void executeTask(final String taskName) {
        // An unknown name is silently ignored.
        Task task = TaskManager.kz().bN(taskName);
        if (task != null) {
            task.execute();
        }
    }

    /**
     * 等待启动任务完成，然后推送结果给调用者。
     *
     * @return 一个异步的可观察对象。
     */
    public static Observable<Void> waitForTasksObservable() {
        // The work runs on the subscribing thread at subscription time, and the observable only
        // completes without emitting items.
        return Observable.create(subscriber -> StarAppStarter.waitForTasks(subscriber));
    }

    private static void waitForTasks(final Subscriber subscriber) {

        // 排除Bugly。
        TaskManager.kz().a(task -> isNotBuglyTask(task));

        StarTrace.d("StarTrace.init", "AppStarter.TaskManager.waitForCompleted");
        StarTrace.d("StarTrace.init", "AppStarter.waitForCompleted.");
        subscriber.onCompleted();
    }

    private static boolean isNotBuglyTask(final Task task) {
        // A null task is treated as not Bugly.
        String taskName = task == null ? "" : task.getName();
        return !TextUtils.equals(InitBuglyTask.class.getName(), taskName);
    }

    private static void runBootTasks() {
        StarTrace.beginSection("app.boot");
        // 创建任务。
        Task initLogTask = TaskFactory.b(InitLogTask.class.getName(), new InitLogTask());
        Task initActionLogTask = TaskFactory.b(InitActionLogTask.class.getName(), new InitActionLogTask());
        Task initAppCommonInfoTask = TaskFactory.b(InitAppCommonInfoTask.class.getName(), new InitAppCommonInfoTask());
        Task initRxDataManagerStorageTask = TaskFactory.b(InitRxDataManagerStorageTask.class.getName(), new InitRxDataManagerStorageTask());
        Task initSoTask = TaskFactory.b(InitSoTask.class.getName(), new InitSoTask());

        // 创建任务集合。
        TaskSet bootGroup = new TaskSet.Builder("boot")
                .j(initLogTask).j(initAppCommonInfoTask).k(initLogTask)
                .j(initActionLogTask).j(initRxDataManagerStorageTask)
                .k(initAppCommonInfoTask).j(initSoTask)
                .kG();

        // The listener goes on the whole set, so the logged timing covers the boot set as one
        // unit.
        attachTimingListener(bootGroup);

        TaskManager.kz().i(bootGroup);
        // This trace section only brackets building the set and passing it to the manager.
        StarTrace.endSection("app.boot");
    }

    private static void runCoreTasks() {
        StarTrace.beginSection("app.core");
        // 创建任务。
        Task initWebCtrlTask = TaskFactory.b(InitWebCtrlTask.class.getName(), new InitWebCtrlTask());
        Task initWPushTask = TaskFactory.b(InitWPushTask.class.getName(), new InitWPushTask());
        Task initImagesTask = TaskFactory.b(InitImagesTask.class.getName(), new InitImagesTask());
        Task initComManagerTask = TaskFactory.b(InitComManagerTask.class.getName(), new InitComManagerTask());
        Task initServerEnvTask = TaskFactory.b(InitServerEnvTask.class.getName(), new InitServerEnvTask());
        Task initAppDevTask = TaskFactory.b(InitAppDevTask.class.getName(), new InitAppDevTask());
        Task initLoginSDKTask = TaskFactory.b(InitLoginSDKTask.class.getName(), new InitLoginSDKTask());
        Task initWBRouterTask = TaskFactory.b(InitWBRouterTask.class.getName(), new InitWBRouterTask());
        Task initWechatTask = TaskFactory.b(InitShareSdkTask.class.getName(), new InitShareSdkTask());
        // 创建任务集合。
        TaskSet coreGroup = new TaskSet.Builder(CORE_SET_NAME)
                .j(initWechatTask).j(initWebCtrlTask)
                .j(initWPushTask).j(initImagesTask)
                .k(initServerEnvTask).k(initAppDevTask)
                .j(initWBRouterTask)
                .j(initComManagerTask).j(initLoginSDKTask)
                .kG();

        attachTimingListener(coreGroup);

        TaskManager.kz().i(coreGroup);
        StarTrace.endSection("app.core");
    }

    private static void registerConditionalTasks() {

        TaskManager manager = TaskManager.kz();

        // 优先初始化bugly
        Task initBuglyTask = TaskFactory.b(InitBuglyTask.class.getName(), new InitBuglyTask());
        manager.a(firstPhaseCondition, initBuglyTask);

        Task wmdaTask = TaskFactory.b(InitWMDATask.class.getName(), new InitWMDATask());
        // Several tasks share the second phase condition, while Umeng alone uses the third.
        manager.a(secondPhaseCondition, wmdaTask);
        manager.a(secondPhaseCondition,
                TaskFactory.a(InitWubaDialogQueueTask.class.getName(), new InitWubaDialogQueueTask(), 0));
        manager.a(secondPhaseCondition,
                TaskFactory.a(InitGDMapTask.class.getName(), new InitGDMapTask(), 0));
        manager.a(secondPhaseCondition,
                TaskFactory.a(InitCertifyTask.class.getName(), new InitCertifyTask(), true));

        manager.a(thirdPhaseCondition,
                TaskFactory.a(InitUmengTask.class.getName(), new InitUmengTask(), 0));
    }

    private static void runBackgroundTasks() {

        // The background set omits the action log, common info, storage, so, web control, push,
        // dev and share tasks that the main process builds.
        Task initImagesTask = TaskFactory.a(
                InitImagesTask.class.getName(),
                new InitImagesTask(),
                true);

        Task initComManagerTask = TaskFactory.a(
                InitComManagerTask.class.getName(),
                new InitComManagerTask(),
                1);

        Task initServerEnvTask = TaskFactory.a(
                InitServerEnvTask.class.getName(),
                new InitServerEnvTask(),
                1);

        Task initLoginSDKTask = TaskFactory.a(
                InitLoginSDKTask.class.getName(),
                new InitLoginSDKTask(),
                1);

        Task initWBRouterTask = TaskFactory.b(
                InitWBRouterTask.class.getName(),
                new InitWBRouterTask());

        Task initLogTask = TaskFactory.b(
                InitLogTask.class.getName(),
                new InitLogTask());

        TaskSet bootGroup = new TaskSet.Builder("background")
                .j(initImagesTask)
                .j(initWBRouterTask)
                .j(initLogTask)
                .j(initComManagerTask)
                .j(initServerEnvTask)
                .j(initLoginSDKTask)
                .kG();

        attachTimingListener(bootGroup);

        TaskManager.kz().i(bootGroup);
    }

    /**
     * Each call creates its own listener, so startTime belongs to one task. For example, a start
     * at 1000 and an end at 1250 log consume 250.
     */
    public static void attachTimingListener(final Task task) {
        task.a(new TaskExecutionListener() {

            private long startTime;

            @Override
            public void e(final Task task) {
                // 任务开始执行时被调用。
                startTime = System.currentTimeMillis();
                StarTrace.d("StarTrace.init", "task=" + task.getName() + " start at " + startTime);
            }

            @Override
            public void f(final Task task) {
                // 任务执行结束后被调用。
                long endTime = System.currentTimeMillis();
                StarTrace.d("StarTrace.init", "task=" + task.getName() + " end at " + endTime + ", consume " + (endTime - startTime));
            }

        });
    }

    private static Scheduler backgroundScheduler(final Scheduler scheduler) {
        // The default scheduler passed in is ignored.
        return WBSchedulers.background();
    }

    /**
     * Type 0 runs inline on the main thread or posts from other threads. Type 1 always posts. Type
     * 2 runs once when the main queue goes idle. Type 3 uses a background executor. Any other type
     * is dropped without running.
     */
    private static class DepExecutor implements TaskExecutor {

        private static final Looper mainLooper = Looper.getMainLooper();

        private static final Handler mainHandler = new Handler(mainLooper);

        /**
         * Looper.myQueue() reads the queue of the thread that initializes this class, which
         * happens during start. It is the main queue only when start runs on the main thread.
         */
        private static final MessageQueue mainQueue = Looper.myQueue();

        private static final Executor backgroundExecutor = WBSchedulers.executor(0);

        @Override
        public void a(final int type, final Runnable runnable) {

            switch (type) {
                case 0: {
                    // 在主线程上直接执行，否则投递到主线程。
                    if (mainLooper == Looper.myLooper()) {
                        runnable.run();
                    } else {
                        mainHandler.post(runnable);
                    }
                    break;
                }
                case 1: {
                    // The task is posted even when called on the main thread, so it runs after the
                    // current message finishes.
                    mainHandler.post(runnable);
                    break;
                }
                case 2: {
                    // 主线程空闲时执行一次。
                    mainQueue.addIdleHandler(() -> runAndReturnFalse(runnable));
                    break;
                }
                case 3: {
                    backgroundExecutor.execute(runnable);
                    break;
                }
            }
        }

        private static boolean runAndReturnFalse(final Runnable runnable) {
            runnable.run();
            // An idle handler that returns false is removed by MessageQueue after this run, so the
            // task never repeats.
            return false;
        }

    }

}
