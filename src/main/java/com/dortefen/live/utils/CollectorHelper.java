/*
 * Holds one shared log tag constant that implementing classes inherit.
 */
package com.dortefen.live.utils;

public interface CollectorHelper {

    String logTag = "[live]";
}
