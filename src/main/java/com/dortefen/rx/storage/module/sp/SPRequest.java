/*
 * Wraps one named SharedPreferences file with string put, get, contains and delete calls, each
 * logging its outcome. Every call looks up the preferences object again from the application
 * context, using the mode fixed at construction, so an instance holds no preferences state of its
 * own.
 */
package com.dortefen.rx.storage.module.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dortefen.rx.storage.StorageLogger;
import com.dortefen.rx.storage.log.SLogger;

import java.util.Map;

public class SPRequest {

    private Context mContext;
    private String mSPName;
    private int mMode;

    /**
     * Holds the application context rather than the passed one, so a long-lived instance does not
     * keep an Activity alive. World-readable and world-writeable modes are replaced with
     * MODE_PRIVATE; any other mode value is kept as given.
     */
    public SPRequest(@NonNull Context context, @NonNull String spName, @NonNull int mode) {
        mContext = context.getApplicationContext();
        this.mSPName = spName;
        if (mode != Context.MODE_WORLD_READABLE && mode != Context.MODE_WORLD_WRITEABLE) {
            mMode = mode;
        } else {
            mMode = Context.MODE_PRIVATE;
        }
    }

    public boolean put(String k, String value) {
        boolean ret = false;
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(mSPName, mMode);
            // also opens the same file in private mode
            mContext.getSharedPreferences(mSPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(k, value);
            // apply() writes to disk asynchronously, so true means the edit was queued in memory,
            // not that it reached the file.
            editor.apply();
            ret = true;
            log("put", k, value, mSPName, true);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public String get(String k, String def) {
        String res = "";
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(mSPName, mMode);
            // Reading through getAll() rather than getString() lets keys stored with another type
            // come back as text: a stored int 5 returns "5".
            Map<String, ?> map = preferences.getAll();
            if (map.containsKey(k)) {
                res = map.get(k).toString();
                res = String.valueOf(res);
            } else {
                res = def;
            }
            if (res != null) {
                // The log marks success only when the result differs from the default, so a stored
                // value equal to def is logged as a miss.
                log("get", k, res, mSPName, !res.equals(def));
            } else {
                log("get", k, res, mSPName, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty string rather than def.
            return "";
        }
        return res;
    }

    public boolean contain(String k) {
        boolean ret = false;
        SharedPreferences preferences = mContext.getSharedPreferences(mSPName, mMode);
        ret = preferences.contains(k);
        StorageLogger.d("SharedPreference:" + mSPName + " contain key = " + k + " " + ret);
        return ret;
    }

    public boolean delete(String k) {
        boolean ret = false;
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(mSPName, mMode);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(k);
            editor.apply();
            // Reports true even when the key was absent, since remove() on a missing key is not an
            // error.
            ret = true;
            StorageLogger.d("SharedPreference:" + "Delete" + " key = " + k + " in " + mSPName + " " + ret);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    private void log(String methodName, String k, String v, String spName, boolean succ) {
        SLogger.d("%s#%s#%s#%s.xml#%s", methodName, k, v, spName, succ);
    }
}
