package com.dortefen;

/**
 * The category of tests that start the whole app (StarApp and all its start tasks): the start leaves state that lasts
 * the process (its tasks' singletons and handlers), so the build runs them in a JVM of their own.
 */
public interface WholeApp {
}
