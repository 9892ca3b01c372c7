/*
 * Runs MockIntentService task classes inside a single Android Service instead of one service per
 * task. Callers use the static execute methods, which start this service with either a task class
 * name or a task id. onStartCommand passes the intent to matchService, which resolves an id to a
 * class name through this service's manifest meta-data and hands the intent to
 * BatchIntentServiceImpl. The impl then runs tasks in order, one queue per task class, and
 * destroying the service tells the impl to quit.
 */
package com.dortefen.commons.thread;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * IntentService的封装, 避免过多的IntentService开销。
 * 每次执行均会生成一个新的MockIntentService对象，以确认task执行的独立性。
 */
public class BatchIntentService extends Service {
    private static final String KEY_TASK_ID = "task-id";
    private BatchIntentServiceImpl        mImpl;
    private boolean mRedelivery;
    /**
     * Cache of this service's meta-data, mapping task ids to task class names; it is filled on the
     * first id lookup.
     */
    private Bundle mRegistry = new Bundle();

    /**
     * Gives the impl this service as the constructor argument for task classes, plus a hook that
     * stops the service when the impl quits.
     */
    BatchIntentServiceImpl.Stub mStub = new BatchIntentServiceImpl.Stub() {
        public Service getService() {
            return BatchIntentService.this;
        }

        public void onDestroy() {
            BatchIntentService.this.stopSelf();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        mImpl = new BatchIntentServiceImpl(mStub);
        TUtils.log("BatchIntentService onCreate:", this.toString());
    }


    public void onStart(Intent intent, int startId) {
        TUtils.log("BatchIntentService onStart:", this.toString());
        if (intent == null) {
            TUtils.log("BatchIntentService skip invalid onStart as intent is null", this.toString());
            return;
        }
        matchService(intent);
    }

    private void innerExecute(@NonNull Intent intent) {
        mImpl.execute(intent);
    }


    private void matchService(@NonNull Intent intent) {
        String taskId = intent.getStringExtra(KEY_TASK_ID);

        // An intent that carries a class name but no id skips the meta-data lookup; the
        // class-based execute methods take this path.
        if (TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(intent.getStringExtra("intent:task:name"))) {            //非任务ID的intent
            innerExecute(intent);
            return;
        }

        // The meta-data is loaded only while the cache is empty, so if it holds no entries the
        // load is retried on every id intent. On any load failure the intent is dropped rather
        // than run.
        if (mRegistry.isEmpty()) {
            long start = System.currentTimeMillis();
            TUtils.log("try to load service meta-data:", taskId);
            try {
                ComponentName componentName = new ComponentName(this, BatchIntentService.class.getCanonicalName());
                PackageManager pm = getPackageManager();
                ServiceInfo info = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA);
                mRegistry.putAll(info.metaData);
            } catch (Exception e) {
                TUtils.error(e, "load meta-data failed");
                return;
            }
            TUtils.log("load meta-data finished, time consumed:" + (System.currentTimeMillis() - start));
        }

        // An id with no meta-data entry, including a missing id, yields no class name, and the
        // intent is dropped.
        String task = mRegistry.getString(taskId);
        if (TextUtils.isEmpty(task)) {
            TUtils.log("unsupported task:", intent.toString());
            return;
        }

        TUtils.log("task hit:", taskId, "/", task);
        // IntentCallable finds the task class by reading this extra.
        intent.putExtra("intent:task:name", task);
        innerExecute(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // Returns START_REDELIVER_INTENT only after setIntentRedelivery(true). Otherwise it
        // returns START_NOT_STICKY, so the system does not recreate a killed service just to
        // redeliver this intent.
        return mRedelivery? START_REDELIVER_INTENT : START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mImpl.quit();
        TUtils.log("BatchIntentService onDestroy:", this.toString());
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The arguments are added after the task name, so an argument that uses the same key replaces
     * it. Failures to start the service are logged, not thrown.
     */
    public static void execute(@NonNull Context context, @NonNull Class<? extends MockIntentService> task, @Nullable Bundle arguments) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), BatchIntentService.class.getCanonicalName());
            intent.putExtra("intent:task:name", task.getCanonicalName());
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            context.startService(intent);
        } catch (Exception e) {
            TUtils.error(e, "start BatchIntentService failed");
        }
    }

    public static void execute(@NonNull Context context, @NonNull Class<? extends MockIntentService> task) {
        execute(context, task, null);
    }

    /**
     * The id is resolved later in matchService against this service's meta-data.
     */
    public static void execute(@NonNull Context context, @TaskKey String taskId, @Nullable Bundle arguments) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), BatchIntentService.class.getCanonicalName());
            intent.putExtra(KEY_TASK_ID, taskId);
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            context.startService(intent);
        } catch (Exception e) {
            TUtils.error(e, "start BatchIntentService failed");
        }
    }

    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }





    /**
     * Source-only marker for strings that hold a task id used as a meta-data key.
     */
    @Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskKey {}
}
