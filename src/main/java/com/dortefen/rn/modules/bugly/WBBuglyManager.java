/*
 * Turns a JavaScript error map sent over the React Native bridge into a Java exception and posts
 * it to Bugly as a caught exception. Every key and value goes into a text dump, and name, message
 * and stack are read out. A two-frame stack trace is built from these, and the bundle ID is stored
 * as user data before posting.
 */
package com.dortefen.rn.modules.bugly;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBBuglyManager extends WubaReactContextBaseJavaModule {
    public WBBuglyManager(RNContextWrapper reactContext) {
        super(reactContext);

    }

    @ReactMethod
    public void WBJSErrorReport(ReadableMap readableMap){
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        StringBuilder stringBuilder = new StringBuilder();
        String name = "JSError: can't get name";
        String message ="JSError: can't get message";
        String stack = "JSError: can't get name";
        // The key dump accepts values of any type. If message, name or stack is not a string,
        // getString throws and the fields not yet read keep their defaults.
        try {
            while (iterator.hasNextKey()){
                String k = iterator.nextKey();
                stringBuilder.append(k);
                stringBuilder.append(": ");
                stringBuilder.append(readableMap.toHashMap().get(k));
                stringBuilder.append("\r\n");
            }
             message = readableMap.getString("message");
             name = readableMap.getString("name");
            stack = readableMap.getString("stack");
        }catch (Exception e){
            e.printStackTrace();
        }
        JSException jse = new JSException(message);
        // The first frame carries the JS name as class and the JS stack text as method. The second
        // frame carries the whole key dump, so every reported field reaches Bugly. String.valueOf
        // turns a null into "null", because StackTraceElement rejects a null class or method name.
        jse.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(String.valueOf(name),String.valueOf(stack),"JSError.js",1),
                new StackTraceElement("JSError",stringBuilder.toString(),"JSError.js",2)});
        // Stored before posting, so the bundle ID rides along with this report.
        CrashReport.putUserData(getContext(),"bundleID", getBundleId());
        CrashReport.postCatchedException(jse);
        LOGGER.d("ywg js error report "+stringBuilder.toString());
    }

}
