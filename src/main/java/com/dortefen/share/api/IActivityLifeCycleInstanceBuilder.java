package com.dortefen.share.api;

/**
 * Builds the lifecycle hooks for each share activity.
 */
public interface IActivityLifeCycleInstanceBuilder {
    IActivityLifeCycle newInstance();
}
