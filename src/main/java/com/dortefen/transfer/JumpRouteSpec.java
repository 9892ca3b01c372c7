/*
 * Parses a route spec of the form target[@interface][;flag|flag...] into a target name, an
 * interface-mode switch and an Intent flag bitmask. All parsing happens once in the constructor
 * and the getters only read the results, so a null or empty spec leaves target null, interfaceMode
 * false and flags 0.
 */
package com.dortefen.transfer;

import android.content.Intent;
import android.text.TextUtils;

public class JumpRouteSpec {
    //"interface" 接口模式
    private static final String INTERFACE_FLAG = "interface";
    private static final String CLEAR_TOP_FLAG = "clearTop";
    private static final String SINGLE_TOP_FLAG = "singleTop";
    private static final String NEW_TASK_FLAG = "newTask";

    private String target;
    private boolean interfaceMode;
    private int flag;

    public JumpRouteSpec(String routeSpec) {
        if (TextUtils.isEmpty(routeSpec)) return;
        // Only the first two ';' parts are read; e.g. "Home@interface;clearTop|newTask" gives
        // pair[0]="Home@interface" and pair[1]="clearTop|newTask".
        String[] pair = routeSpec.split(";");
        String[] targets = pair[0].split("@");
        target = targets[0];
        if (targets.length > 1 && INTERFACE_FLAG.equals(targets[1])) {
            interfaceMode = true;
        }

        if (pair.length > 1) {
            flag = parseFlags(pair[1]);
        }
    }

    private int parseFlags(String flags) {
        if (TextUtils.isEmpty(flags)) return 0;
        // The '|' is escaped because split takes a regex; names that are not recognised add 0, so
        // "clearTop|foo" yields just FLAG_ACTIVITY_CLEAR_TOP.
        String[] names = flags.split("\\|");
        int result = 0;
        for (int i = 0; i < names.length; i++) {
            result = result | flagValue(names[i]);
        }
        return result;
    }

    private int flagValue(String flag) {
        if (CLEAR_TOP_FLAG.equals(flag)) {
            return Intent.FLAG_ACTIVITY_CLEAR_TOP;
        } else if (SINGLE_TOP_FLAG.equals(flag)) {
            return Intent.FLAG_ACTIVITY_SINGLE_TOP;
        } else if (NEW_TASK_FLAG.equals(flag)) {
            return Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        return 0;
    }

    public int getFlags() {
        return flag;
    }

    public String getTarget() {
        return target;
    }

    public boolean isInterface() {
        return interfaceMode;
    }
}
