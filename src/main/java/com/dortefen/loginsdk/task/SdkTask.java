package com.dortefen.loginsdk.task;

/**
 * A named unit of background work for TaskExecutor.
 */
public abstract class SdkTask implements Runnable {
    private final String name;

    public SdkTask() {
        this("SdkTask");
    }

    public SdkTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
