/*
 * getPriority returns the constant 1 for any task, and release performs no action.
 */
package com.cynovia.dep;

public class TaskUtils {

    public static int getPriority(Task task) {
        return 1;
    }

    public static void release(Task task) {

    }
}
