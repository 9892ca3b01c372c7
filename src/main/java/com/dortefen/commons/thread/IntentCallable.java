/*
 * Wraps one MockIntentService task and its intent as a Callable for the serial executors.
 * newCallable turns the class name stored in the intent into a fresh task instance through
 * reflection. call runs the task's onHandleIntent on the calling thread and reports the task's
 * group, which is its class name.
 */
package com.dortefen.commons.thread;

import android.app.Service;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

/**
 * 任务调度抽象
 */
class IntentCallable implements Callable<IntentCallable.Result> {
    Intent intent;
    MockIntentService   task;

    public IntentCallable(MockIntentService task, Intent intent) {
        this.intent = intent;
        this.task = task;
    }

    @Override
    public Result call() throws Exception {
        task.onHandleIntent(intent);
        return new Result(group(),  "Intent Task completed:" + task.getClass().getCanonicalName());
    }


    /**
     * Every intent for the same task class shares one group, and therefore one serial executor.
     */
    public String group() {
        return task.getClass().getCanonicalName();
    }



    /**
     * The class needs a public constructor that takes a Service. Any failure, such as a missing
     * name, a missing class or a class of another type, is logged and returns null.
     */
    public static IntentCallable newCallable(Service service, Intent intent) {
        String canonicalName = intent.getStringExtra("intent:task:name");
        try {
            Class<?> clz = Class.forName(canonicalName);
            Constructor<?> constructor = clz.getConstructor(Service.class);
            constructor.setAccessible(true);
            MockIntentService mock = (MockIntentService) constructor.newInstance(service);

            TUtils.log("generate new IntentCallable instance for ", mock.getClass().getSimpleName());
            return new IntentCallable(mock, intent);
        } catch (Exception e) {
            TUtils.error(e, "generate new IntentCallable instance failed:", canonicalName);
        }
        return null;
    }

    public static class Result {
        Object data;
        String group;

        public Result(String group, Object data) {
            this.group = group;
            this.data = data;
        }
    }
}
