/*
 * Probes whether named classes can be loaded: param.sys lists classes looked up through the system
 * class loader, param.app_ctx classes looked up through the app's class loader, each section with
 * its own op_type, keywords and shell. Each section yields the array of found names on a match or
 * null otherwise, check combines the two by the top-level op_type, and buildResult writes "r", an
 * optional "d" holding both arrays, and the shell signature. Lookups never initialise the loaded
 * class.
 */
package com.dortefen.xxzl.deviceid.check;

import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.SdkInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassChecker extends BaseChecker {

    /**
     * Filled lazily on first lookup with Java primitive names and their one-letter type
     * descriptors.
     */
    private final Map<String, String> primitiveNames = new HashMap<String, String>();
    /**
     * Shared with the section helpers; stays 0 and null until check sets it.
     */
    int logLevel = 0;
    String shell = null;

    /**
     * Primitives cannot be loaded by plain name, so "int" becomes "[I", the int[] class, whose
     * component type is int.class.
     */
    private Class<?> loadClassByName(ClassLoader classLoader, String className, boolean initialize) {
        if (primitiveNames.size() == 0) {
            initPrimitiveNames();
        }
        try {
            if (primitiveNames.containsKey(className)) {
                String name = "[" + primitiveNames.get(className);
                Class<?> type = Class.forName(name, initialize, classLoader);
                return type.getComponentType();
            } else {
                String name = resolveTypeName(className);
                return Class.forName(name, initialize, classLoader);
            }

        } catch (ClassNotFoundException e) {
            // Retry with the last dot treated as a nested class separator.
            int lastDotIndex = className.lastIndexOf('.');
            // Each failure turns one more dot into a nested separator: "a.b.C.D" tries "a.b.C$D",
            // then "a.b$C$D", then "a$b$C$D", and returns null once no dot is left.
            if (lastDotIndex != -1) {
                try {
                    String innerClassName = className.substring(0, lastDotIndex) +
                            '$' + className.substring(lastDotIndex + 1);
                    return loadClassByName(classLoader, innerClassName, initialize);
                } catch (Throwable t) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }


    private void initPrimitiveNames() {
        putPrimitive("int", "I");
        putPrimitive("boolean", "Z");
        putPrimitive("float", "F");
        putPrimitive("long", "J");
        putPrimitive("short", "S");
        putPrimitive("byte", "B");
        putPrimitive("double", "D");
        putPrimitive("char", "C");
    }

    private void putPrimitive(String key, String value) {
        primitiveNames.put(key, value);
    }

    /**
     * Turns array notation into a descriptor, e.g. "int[]" to "[I" and "java.lang.String[][]" to
     * "[[Ljava.lang.String;"; other names come back as normalize returned them. Relies on
     * primitiveNames having been filled by loadClassByName.
     */
    private String resolveTypeName(String className) {
        className = SdkInfo.normalize(className);
        if (className == null) {
            throw new NullPointerException("className must not be null.");
        }
        if (className.endsWith("[]")) {
            StringBuilder nameBuilder = new StringBuilder();
            while (className.endsWith("[]")) {
                className = className.substring(0, className.length() - 2);
                nameBuilder.append("[");
            }
            String primitiveName = primitiveNames.get(className);
            if (primitiveName != null) {
                nameBuilder.append(primitiveName);
            } else {
                nameBuilder.append("L").append(className).append(";");
            }
            className = nameBuilder.toString();
        }
        return className;
    }

    /**
     * Null stands for no match; check treats a null section as failed.
     */
    private JSONArray filterSysArray(boolean match, JSONArray array, String shell) {
        if (match) {
            return array;
        } else {
            return null;
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so a section without a match is left out
     * of "d".
     */
    private JSONObject buildSysAppObject(JSONArray sys, JSONArray app_ctx) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("sys", sys);
            obj.put("app_ctx", app_ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private JSONObject buildResult(boolean isMatch, JSONArray sys, JSONArray app_context, int level, String shell) {

        if (result == null) {
            result = new JSONObject();
        }

        try {
            result.putOpt("r", isMatch ? 1 : 0);

            if (shouldReport(level, !TextUtils.isEmpty(shell))) {
                JSONObject dt = buildSysAppObject(sys, app_context);
                result.put("d", dt);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When a shell is set shouldReport is true, so "d" was just written and the signature
        // covers it; with no shell hashValue returns null.
        JSONObject reported = result.optJSONObject("d");
        putSignature(shell, reported == null ? null : reported.toString());
        return result;
    }

    private JSONArray filterAppArray(boolean match, JSONArray array, String shell) {
        if (match) {
            return array;
        } else {
            return null;
        }
    }

    /**
     * Walks keywords in order: ANY returns at the first loadable class, ALL returns null at the
     * first missing one and the collected array after the loop, and MODE_NONE always ends with
     * null.
     */
    private JSONArray checkSysClasses(JSONObject sysObject) {

        if (sysObject == null) {
            return null;
        }
        JSONArray dt = new JSONArray();
        int opType = getOpType(sysObject, MODE_ANY);
        String shell = getShell(sysObject);
        JSONArray keywords = sysObject.optJSONArray("keywords");
        if (keywords == null || keywords.length() == 0) keywords = defaultKeywords;

        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        for (int i = 0; i < keywords.length(); i++) {
            Class<?> clz = loadClassByName(classLoader, keywords.optString(i), false);
            if (clz != null) {
                // Reporting is on if log_level is 1 or either the top-level or the section shell
                // is set; with reporting off a match returns an empty but non-null array, which
                // still counts as found.
                if (shouldReport(logLevel, !TextUtils.isEmpty(this.shell) || !TextUtils.isEmpty(shell))) {
                    dt.put(keywords.opt(i));
                }

                if (opType == MODE_ANY) {
                    return filterSysArray(true, dt, shell);
                }
            } else {
                if (opType == MODE_ALL) {
                    return null;
                }
            }
        }

        if (opType == MODE_ALL) {
            return filterSysArray(true, dt, shell);
        }

        return null;
    }

    /**
     * Same walk as checkSysClasses, but through the class loader of the context held by
     * AppContext.
     */
    private JSONArray checkAppClasses(JSONObject appObject) {
        if (appObject == null) {
            return null;
        }

        int opType = getOpType(appObject, MODE_ANY);
        String shell = getShell(appObject);
        JSONArray keywords = appObject.optJSONArray("keywords");
        if (keywords == null || keywords.length() == 0) keywords = defaultKeywords;

        ClassLoader classLoader = AppContext.get().getClassLoader();
        JSONArray dt = new JSONArray();

        for (int i = 0; i < keywords.length(); i++) {
            Class<?> clz = loadClassByName(classLoader, keywords.optString(i), false);
            if (clz != null) {
                if (shouldReport(logLevel, !TextUtils.isEmpty(this.shell) || !TextUtils.isEmpty(shell))) {
                    dt.put(keywords.opt(i));
                }

                if (opType == MODE_ANY) {
                    return filterAppArray(true, dt, shell);
                }
            } else {
                if (opType == MODE_ALL) {
                    return null;
                }
            }
        }

        if (opType == MODE_ALL) {
            return filterAppArray(true, dt, shell);
        }
        return null;
    }

    @Override
    public JSONObject check(JSONObject check) {

        // These fields must be set before the helpers below run, because they read them to decide
        // reporting.
        logLevel = getLogLevel(check);
        shell = getShell(check);
        JSONArray sysClasses = checkSysClasses(getParams(check).optJSONObject("sys"));
        JSONArray clsCls = checkAppClasses(getParams(check).optJSONObject("app_ctx"));
        int opType = getOpType(check, MODE_ANY);

        // ANY needs one present section with a match, ALL needs both; e.g. only "sys" given and
        // matched gives 1 under ANY and 0 under ALL. Any other op type takes the ALL branch.
        boolean isMatch = opType == MODE_ANY
                ? (getParams(check).has("sys") && sysClasses != null || getParams(check).has("app_ctx") && clsCls != null)
                : (getParams(check).has("sys") && sysClasses != null && getParams(check).has("app_ctx") && clsCls != null);

        buildResult(isMatch, sysClasses, clsCls, logLevel, shell);
        return result;
    }
}
