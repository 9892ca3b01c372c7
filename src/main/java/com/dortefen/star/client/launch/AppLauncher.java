/*
 * Runs app start-up through the cynovia.dep TaskManager. start first redirects Rx's IO scheduler,
 * then installs TaskDispatcher in the manager, then submits task sets according to the process.
 * The main process gets the boot and core sets and fills three task groups. A background process
 * gets the boot set plus a smaller background set, and any other process gets neither. Groups are
 * handed to startGroup only through addGroup. createCompletion lets callers wait on the manager
 * with Bugly's task left out, and each submitted set gets a trace observer that logs start, end
 * and duration.
 */
package com.dortefen.star.client.launch;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.cynovia.dep.Task;
import com.cynovia.dep.TaskFactory;
import com.cynovia.dep.TaskManager;
import com.cynovia.dep.TaskMarker;
import com.cynovia.dep.TaskObserver;
import com.cynovia.dep.TaskSet;
import com.cynovia.dep.ThreadDispatcher;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.rx.bus.RxBus;
import com.dortefen.star.client.StarApp;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.launch.task.ActionLogTask;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.AppDevTask;
import com.dortefen.star.client.launch.task.BuglyTask;
import com.dortefen.star.client.launch.task.CertifyTask;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.star.client.launch.task.GDMapTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.star.client.launch.task.InitRNTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.star.client.launch.task.InitServerEnvTask;
import com.dortefen.star.client.launch.task.InitShareSdkTask;
import com.dortefen.star.client.launch.task.InitSoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWMDATask;
import com.dortefen.star.client.launch.task.InitWPushTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;
import com.dortefen.star.client.launch.task.InitWubaDialogQueueTask;
import com.dortefen.star.client.launch.task.LogTask;
import com.dortefen.star.client.launch.task.PushInitTask;
import com.dortefen.utils.ProcessUtils;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * 功能：开屏 dispatcher
 */
public class AppLauncher {

    /**
     * Each empty anonymous subclass is a distinct object, so the three markers act as separate
     * group keys for addToGroup and startGroup.
     */
    public static final TaskMarker EAGER_GROUP = new TaskMarker() {
    };
    public static final TaskMarker DEFERRED_GROUP = new TaskMarker() {
    };
    public static final TaskMarker IDLE_GROUP = new TaskMarker() {
    };

    /**
     * GDMapTask posts its LOCATION_SIGNAL on this bus.
     */
    public static final RxBus<Object> LAUNCH_BUS = RxBus.createWithLatest();

    private static final String TASK_SET_CORE_NAME = "core";


    /**
     * Ignores the scheduler Rx passes in and returns WBSchedulers.background() for every request,
     * so work scheduled on Schedulers.io() runs there instead.
     */
    private static Scheduler toBackgroundScheduler(Scheduler scheduler) {
        return WBSchedulers.background();
    }

    /**
     * The order matters: the Rx hook and TaskManager.init come before any set is submitted, and
     * bootTasks precedes the process-specific set in both branches.
     */
    public static void start(StarApp app) {
        // 替换rx提供的IO线程方案
        RxJavaHooks.setOnIOScheduler(AppLauncher::toBackgroundScheduler);

        // init cynovia.dep
        TaskManager.init(new TaskDispatcher());

        // In the main process the groups are only filled here; addGroup is the call that hands a
        // marker to startGroup.
        if (ProcessUtils.isMainProcess(app)) {
            bootTasks();
            coreTasks();
            registerGroups();
        } else if (ProcessUtils.isBackgroundProcess(app)) {
            bootTasks();
            backgroundTasks();
        }
    }

    /**
     * Passes the marker to TaskManager.startGroup; the main-process tasks for each marker are
     * added in registerGroups.
     */
    public static void addGroup(TaskMarker group) {
        TaskManager.getInstance().startGroup(group);
    }

    /**
     * Task names are full class names, e.g. "com.dortefen.star.client.launch.task.CertifyTask", so
     * pass Class.getName(), not a simple name.
     */
    public static boolean hasTask(String name) {
        // True exactly when findTask(name, 1) returns a non-null Task.
        return null != TaskManager.getInstance().findTask(name, 1);
    }

    /**
     * Looks the task up by name and calls execute on it; a name with no task is ignored without
     * error.
     */
    static void runTask(String name) {
        Task task = TaskManager.getInstance().getTask(name);
        if (null != task) {
            task.execute();
        }
    }

    /**
     * Completes once the start-up tasks (Bugly aside) have finished, the groups' tasks included.
     */
    public static Observable<Void> createCompletion() {
        // Nothing is waited on at creation, because Observable.create runs waitForTasks once for
        // each subscribe call.
        return Observable.create(AppLauncher::waitForTasks);
    }

    /**
     * Each subscription adds one more listener to TaskManager, then waits for the tasks it accepts.
     */
    private static void waitForTasks(Subscriber subscriber) {
        // isNotBuglyTask is the filter handed to the manager; it rejects only the task named after
        // BuglyTask, which sits alone in EAGER_GROUP.
        TaskManager.getInstance().addListener(AppLauncher::isNotBuglyTask);

        StarTrace.debug("StarTrace.init", "AppStarter.TaskManager.waitForCompleted");
        // onCompleted below is reached only after this call returns, and it runs on whichever
        // thread subscribed.
        TaskManager.getInstance().waitForCompleted();

        StarTrace.debug("StarTrace.init", "AppStarter.waitForCompleted.");

        subscriber.onCompleted();
    }

    private static boolean isNotBuglyTask(Task task) {
        // A null task becomes "", which never equals BuglyTask's class name, so null is accepted;
        // for example, a LogTask yields true and a BuglyTask yields false.
        String nameStartedWith = task == null ? "" : task.getName();
        return !TextUtils.equals(BuglyTask.class.getName(), nameStartedWith);
    }


    /**
     * Builds and submits the "boot" set that both the main and the background process run:
     * LogTask, ActionLogTask, AppCommonInfoTask, InitRxDataManagerStorageTask and InitSoTask.
     */
    private static void bootTasks() {
        StarTrace.beginSection("app.boot");

        // log
        Task logTask = TaskFactory.create(LogTask.class.getName(), new LogTask());
        Task actionLogTask = TaskFactory.create(ActionLogTask.class.getName(), new ActionLogTask());

        Task appCommonInfoTask = TaskFactory.create(AppCommonInfoTask.class.getName(), new AppCommonInfoTask());

        Task initRxDataManagerStorageTask = TaskFactory.create(InitRxDataManagerStorageTask.class.getName(), new InitRxDataManagerStorageTask());
        Task initSoTask = TaskFactory.create(InitSoTask.class.getName(), new InitSoTask());

        // The same Task variables appear in then and in precede, so renaming or removing a task
        // must touch both calls.
        TaskSet bootSet = new TaskSet.TaskSetBuilder("boot")
                .then(logTask)
                .then(appCommonInfoTask).precede(logTask)
                .then(actionLogTask)
                .then(initRxDataManagerStorageTask).precede(appCommonInfoTask)
                .then(initSoTask)
                .build();

        // The observer is attached before submit, so it is already in place if the manager starts
        // the set during submit.
        addTraceListener(bootSet);

        TaskManager.getInstance().submit(bootSet);

        StarTrace.endSection("app.boot");
    }

    /**
     * Builds and submits the core set, which only the main process uses.
     */
    private static void coreTasks() {
        StarTrace.beginSection("app.core");

        Task webCtrlTask = TaskFactory.create(InitWebCtrlTask.class.getName(), new InitWebCtrlTask());
        Task wPushTask = TaskFactory.create(InitWPushTask.class.getName(), new InitWPushTask());

        Task imagesTask = TaskFactory.create(ImagesTask.class.getName(), new ImagesTask());

        Task comManagerTask = TaskFactory.create(ComManagerTask.class.getName(), new ComManagerTask());
        Task initServerEnvTask = TaskFactory.create(InitServerEnvTask.class.getName(), new InitServerEnvTask());
        Task appDevTask = TaskFactory.create(AppDevTask.class.getName(), new AppDevTask());
        Task initLoginSDKTask = TaskFactory.create(InitLoginSDKTask.class.getName(), new InitLoginSDKTask());
        Task initWBRouterTask = TaskFactory.create(InitWBRouterTask.class.getName(), new InitWBRouterTask());

        Task shareTask = TaskFactory.create(InitShareSdkTask.class.getName(), new InitShareSdkTask());

        // The two precede calls after imagesTask name initServerEnvTask and appDevTask, which are
        // not passed to then in this chain.
        TaskSet coreSet = new TaskSet.TaskSetBuilder(TASK_SET_CORE_NAME)
                .then(shareTask)
                .then(webCtrlTask)
                .then(wPushTask)
				.then(imagesTask)
                .precede(initServerEnvTask)
                .precede(appDevTask)
                .then(initWBRouterTask)
                .then(comManagerTask)
                .then(initLoginSDKTask)
                .build();

        addTraceListener(coreSet);

        TaskManager.getInstance().submit(coreSet);

        StarTrace.endSection("app.core");
    }

    /**
     * Bugly goes alone into EAGER_GROUP, five tasks go into DEFERRED_GROUP and
     * InitWubaDialogQueueTask goes into IDLE_GROUP. The trailing 0 and the true flag are passed to
     * TaskFactory as given, and none of these tasks gets a trace observer.
     */
    private static void registerGroups() {
        TaskManager manager = TaskManager.getInstance();
        manager.addToGroup(EAGER_GROUP, TaskFactory.create(BuglyTask.class.getName(), new BuglyTask()));

        manager.addToGroup(DEFERRED_GROUP, TaskFactory.create(InitWMDATask.class.getName(), new InitWMDATask()));
        manager.addToGroup(DEFERRED_GROUP, TaskFactory.create(PushInitTask.class.getName(), new PushInitTask(), 0));
        manager.addToGroup(DEFERRED_GROUP, TaskFactory.create(GDMapTask.class.getName(), new GDMapTask(), 0));

        manager.addToGroup(DEFERRED_GROUP, TaskFactory.createWithFlag(CertifyTask.class.getName(), new CertifyTask(), true));
        manager.addToGroup(DEFERRED_GROUP, TaskFactory.create(InitRNTask.class.getName(), new InitRNTask(), 0));

        manager.addToGroup(IDLE_GROUP, TaskFactory.create(InitWubaDialogQueueTask.class.getName(), new InitWubaDialogQueueTask(), 0));
    }

    /**
     * The background-process set holds six tasks added with then only, so no precede links are
     * made. ImagesTask uses createWithFlag, and three tasks carry the argument 1.
     */
    private static void backgroundTasks() {
        Task imagesTask = TaskFactory.createWithFlag(ImagesTask.class.getName(), new ImagesTask(), true);
        Task comManagerTask = TaskFactory.create(ComManagerTask.class.getName(), new ComManagerTask(), 1);
        Task initServerEnvTask = TaskFactory.create(InitServerEnvTask.class.getName(), new InitServerEnvTask(), 1);
        Task initLoginSDKTask = TaskFactory.create(InitLoginSDKTask.class.getName(), new InitLoginSDKTask(), 1);
        Task initWBRouterTask = TaskFactory.create(InitWBRouterTask.class.getName(), new InitWBRouterTask());
        Task logTask = TaskFactory.create(LogTask.class.getName(), new LogTask());
        TaskSet mainSet = new TaskSet.TaskSetBuilder("background")
                .then(imagesTask)
                .then(initWBRouterTask)
                .then(logTask)
                .then(comManagerTask)
                .then(initServerEnvTask)
                .then(initLoginSDKTask)
                .build();

        addTraceListener(mainSet);

        TaskManager.getInstance().submit(mainSet);
    }

    /**
     * Each call attaches a new observer with its own startTime, and onFinish subtracts it from the
     * end time; for example, a start at 1000 ms and an end at 1250 ms log "consume 250".
     */
    public static void addTraceListener(Task task) {
        task.addObserver(new TaskObserver() {
            // Shared only between this observer's onStart and onFinish; if onFinish arrives
            // without a prior onStart, the time is measured from 0.
            private long startTime;

            @Override
            public void onStart(Task task) {
                startTime = System.currentTimeMillis();
                StarTrace.debug("StarTrace.init", "task=" + task.getName() + " start at " + startTime);
            }

            @Override
            public void onFinish(Task task) {
                long endTime = System.currentTimeMillis();
                StarTrace.debug("StarTrace.init", "task=" + task.getName() + " end at " + endTime + ", consume " + (endTime - startTime));
            }
        });
    }


    /**
     * The ThreadDispatcher handed to TaskManager.init, where the which code picks the thread; a
     * code outside 0 to 3 matches no case, so its runnable is never run.
     */
    private static class TaskDispatcher implements ThreadDispatcher {

        private static final Looper MAIN_LOOPER = Looper.getMainLooper();
        private static final Handler MAIN_HANDLER = new Handler(MAIN_LOOPER);
        /**
         * Static fields are set once, when this class is first initialised, so Looper.myQueue()
         * returns the queue of the thread that triggers that initialisation.
         */
        private static final MessageQueue MAIN_QUEUE = Looper.myQueue();

        private static final Executor BACKGROUND_EXECUTOR = WBSchedulers.executor(0);

        @Override
        public void post(int which, Runnable runnable) {
            switch (which) {
                case 0:
                    // 主线程：已在主线程则立即执行
                    if (MAIN_LOOPER == Looper.myLooper()) {
                        // Running inline keeps the caller blocked until the runnable returns.
                        runnable.run();
                    } else {
                        MAIN_HANDLER.post(runnable);
                    }
                    break;
                case 1:
                    // 主线程：排队执行
                    MAIN_HANDLER.post(runnable);
                    break;
                case 2:
                    // 主线程空闲时执行
                    MAIN_QUEUE.addIdleHandler(() -> runImmediately(runnable));
                    break;
                case 3:
                    // 后台线程
                    BACKGROUND_EXECUTOR.execute(runnable);
                    break;
            }
        }

        /**
         * Returning false makes MessageQueue drop the idle handler, so each case-2 runnable runs
         * once, at the first idle moment after it is added.
         */
        private static boolean runImmediately(Runnable runnable) {
            runnable.run();
            return false;
        }
    }
}
