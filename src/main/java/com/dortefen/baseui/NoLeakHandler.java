package com.dortefen.baseui;

/**
 * A WubaHandler bound to the calling thread's Looper; see WubaHandler.
 */
public abstract class NoLeakHandler extends WubaHandler {
}
