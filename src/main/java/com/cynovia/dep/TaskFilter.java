/*
 * Predicate that says whether a given task is accepted.
 */
package com.cynovia.dep;

public interface TaskFilter {
    boolean accept(Task task);
}
