/*
 * Scans stack traces for frames left by the Xposed or Substrate hooking frameworks and turns the
 * hits into a JSON verdict. check reads a config holding "hook" and "inject" arrays of source
 * names. runChecks maps each name to a reader that captures a stack (main thread, all threads, a
 * thrown exception, failed class loads, a failed activity start) and hands it to
 * findSuspiciousFrame. Hits go into hookResults or injectResults under the source name and misses
 * raise emptyCount; shouldReport then weighs these against mode before buildReport fills the
 * inherited result.
 */
package com.dortefen.xxzl.deviceid.check;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HookDetector extends BaseChecker {
    /**
     * MODE_ANY accepts any single hit, while MODE_ALL needs hits in both maps and no empty source;
     * see shouldReport().
     */
    private int mode = MODE_ANY;
    JSONObject hookResults = new JSONObject();
    JSONObject injectResults = new JSONObject();
    /**
     * Counts sources that ran and found nothing; names missing from the reader map are not
     * counted.
     */
    int emptyCount = 0;
    /**
     * Shell value from getShell; buildReport uses it both to decide whether details go out and to
     * sign them.
     */
    String configKey;

    /**
     * Source names accepted in the config arrays; each is a key in the map that createSources
     * builds.
     */
    public static final String NAME_MAIN_THREAD = "main_thread";
    public static final String NAME_ALL_THREAD = "all_thread";
    public static final String NAME_NORMAL_EXCEPTION = "normal_exception";
    public static final String NAME_APP_CLASSLOADER_EXCEPTION = "appctx_clzloader_exception";
    public static final String NAME_SYS_CLASSLOADER_EXCEPTION = "sys_clzloader_exception";
    public static final String NAME_FAKE_ACTIVITY = "fake_activity";


    private interface SourceReader {
        JSONArray read(boolean isInject);
    }
    /**
     * Builds a fresh name-to-reader map on each call, and each reader passes isInject through to
     * its check method.
     */
    private HashMap<String, SourceReader> createSources() {
        HashMap<String, SourceReader> map = new HashMap<String, SourceReader>();
        map.put(NAME_MAIN_THREAD, new SourceReader() {
            @Override
            public JSONArray read(boolean isInject) {
                return checkMainThread(isInject);
            }
        });
        map.put(NAME_FAKE_ACTIVITY, new SourceReader() {
            @Override
            public JSONArray read(boolean isInject) {
                return checkFakeActivity(isInject);
            }
        });
        map.put(NAME_ALL_THREAD, new SourceReader() {
            @Override
            public JSONArray read(boolean isInject) {
                return checkAllThreads(isInject);
            }
        });
        map.put(NAME_NORMAL_EXCEPTION, new SourceReader() {
            @Override
            public JSONArray read(boolean isInject) {
                return checkNormalException(isInject);
            }
        });
        map.put(NAME_APP_CLASSLOADER_EXCEPTION, new SourceReader() {
            @Override
            public JSONArray read(boolean isInject) {
                return checkAppClassLoader(isInject);
            }
        });
        map.put(NAME_SYS_CLASSLOADER_EXCEPTION, new SourceReader() {
            @Override
            public JSONArray read(boolean isInject) {
                return checkSystemClassLoader(isInject);
            }
        });
        return map;
    }

    /**
     * Returns a one-element array holding the text of the first matching frame, or null when
     * nothing matches, never an empty array. With isInject false it matches MS$2.invoked,
     * XposedBridge.main, or the second ZygoteInit frame; a stack holding ZygoteInit twice matches
     * at the second one. With isInject true it matches only XposedBridge.handleHookedArtMethod or
     * handleHookedMethod.
     */
    private JSONArray findSuspiciousFrame(StackTraceElement[] traces, boolean isInject) {
        JSONArray ary = new JSONArray();
        // The counter spans the whole trace, so the two ZygoteInit frames need not be adjacent.
        int substrateCount = 0;
        for (StackTraceElement frame : traces) {
            boolean findResult = false;
            if (!isInject) {
                String sname = frame.getClassName();
                switch (sname) {
                    case "com.saurik.substrate.MS$2":
                        if (frame.getMethodName().equals("invoked")) {
                            findResult = true;
                        }
                        break;
                    case "com.android.internal.os.ZygoteInit":
                        // a second ZygoteInit frame in one stack points to Substrate
                        substrateCount++;
                        if (substrateCount == 2) {
                            findResult = true;
                            Logger.d("checkStacktrace: Substrate is active on the device.");
                        }
                        break;

                    case "de.robv.android.xposed.XposedBridge":
                        if ("main".equals(frame.getMethodName())) {
                            findResult = true;
                        }
                        break;

                }
            } else {
                String className = frame.getClassName();
                switch (className) {
                    case "de.robv.android.xposed.XposedBridge":
                        String methodName = frame.getMethodName();
                        switch (methodName) {
                            case "handleHookedArtMethod":
                            case "handleHookedMethod":
                                if (isInject) {
                                    findResult = true;
                                }
                                break;
                        }
                        break;
                }
            }
            if (findResult) {
                ary.put(frame.toString());
                // The scan stops at the first hit, so each source reports at most one frame.
                return ary;
            }
        }
        return null;
    }


    /**
     * Runs each named source and stores a non-empty result under its name, and a repeated name
     * overwrites the earlier entry. Readers return null rather than an empty array on a miss, and
     * each miss adds one to emptyCount.
     */
    private void runChecks(JSONArray array, boolean isInject) {
        HashMap<String, SourceReader> map = createSources();
        for (int i = 0; i < array.length(); i++) {
            String name = array.optString(i);
            SourceReader reader = map.get(name);
            if (null != reader) {
                JSONArray result = reader.read(isInject);
                if (null != result && result.length() > 0) {
                    try {
                        if (isInject) {
                            injectResults.put(name, result);
                        }else{
                            hookResults.put(name, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    emptyCount++;
                }
            }
        }
    }


    /**
     * Writes "r" as 1 or 0 into the inherited result, creating it when absent. "d" holds both maps
     * and is added only when the inherited two-argument shouldReport allows it. putSignature then
     * receives the "d" text, which optString yields as an empty string when "d" was not added.
     */
    private JSONObject buildReport(boolean result, int logLevel, String configKey) {
        if (null == this.result) {
            this.result = new JSONObject();
        }

        try {
            this.result.putOpt("r", result ? 1 : 0);
            if(shouldReport(logLevel, !TextUtils.isEmpty(configKey))) {
                this.result.put("d", buildDetails());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String details = this.result.optString("d");
        putSignature(configKey,details);
        return this.result;
    }

    /**
     * Example: in MODE_ALL, one hook hit and one inject hit with a single empty source gives
     * false. In MODE_ANY, a lone inject hit gives true.
     */
    private boolean shouldReport() {
        return (mode == MODE_ANY && ( (hookResults.length()>0) || (injectResults.length()>0) )) || (mode == MODE_ALL && hookResults.length()>0 && injectResults.length()>0 && emptyCount == 0);
    }

    private JSONObject buildDetails() {
        JSONObject result = new JSONObject();
        try {
            result.put("hook", hookResults);
            result.put("inject", injectResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private JSONArray checkMainThread(boolean isInject) {
        // Takes the main thread's stack from whatever thread runs the check; on the main thread
        // itself the trace includes these check frames.
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] traces = mainThread.getStackTrace();
        return findSuspiciousFrame(traces, isInject);
    }

    /**
     * Walks a snapshot of every live thread and returns the first thread's match, or null when no
     * thread matches.
     */
    private JSONArray checkAllThreads(boolean isInject) {
        Map<Thread, StackTraceElement[]> allTraces = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> entry : allTraces.entrySet()) {
            JSONArray result = findSuspiciousFrame(entry.getValue(), isInject);
            if (null != result && result.length() > 0) {
                return result;
            }
        }
        return null;
    }

    /**
     * Throwing and catching locally makes the trace equal the current call path.
     */
    private JSONArray checkNormalException(boolean isInject) {
        try {
            throw new Exception("wtf");
        } catch (Throwable e) {
            return findSuspiciousFrame(e.getStackTrace(), isInject);
        }
    }

    /**
     * A failed load throws, and its trace runs through the class loader code, so a hook there
     * shows up in the frames. A successful load returns null, and a null context throws too, so
     * that trace is scanned instead.
     */
    private JSONArray checkAppClassLoader(boolean isInject) {
        try {
            Context context = AppContext.getContext();
            context.getClassLoader().loadClass("fackClass");
        } catch (Throwable e) {
            return findSuspiciousFrame(e.getStackTrace(), isInject);
        }
        return null;
    }

    private JSONArray checkSystemClassLoader(boolean isInject) {
        try {
            ClassLoader.getSystemClassLoader().loadClass("fackClass");
        } catch (Throwable e) {
            return findSuspiciousFrame(e.getStackTrace(), isInject);
        }
        return null;
    }

    /**
     * If starting the activity throws, that exception's trace is scanned. If the call returns
     * normally, the method returns null.
     */
    private JSONArray checkFakeActivity(boolean isInject) {
        try {
            Context context = AppContext.getContext();
            Intent intent = new Intent(".fackActivity");
            context.startActivity(intent);
        } catch (Throwable e) {
            return findSuspiciousFrame(e.getStackTrace(), isInject);
        }
        return null;
    }

    /**
     * Hook sources run before inject sources, and either list may be missing or empty. The verdict
     * lands in the inherited result field, which is returned.
     */
    @Override
    public JSONObject check(JSONObject params) {
        configKey = getShell(params);
        mode = getOpType(params, MODE_ANY);
        JSONObject con = getParams(params);
        JSONArray hookSources = con.optJSONArray("hook");
        if (null != hookSources && hookSources.length() > 0) {
            runChecks(hookSources, false);
        }
        JSONArray injectSources = con.optJSONArray("inject");
        if (null != injectSources && injectSources.length() > 0) {
            runChecks(injectSources, true);
        }
        // Called only after both passes, since MODE_ALL depends on both maps and the final
        // emptyCount.
        buildReport(shouldReport(), getLogLevel(params), configKey);
        return result;
    }
}
