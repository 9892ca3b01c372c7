/*
 * Turns each user action into a JSON object holding time, page type, action type, category, a
 * parameter array, an optional custom map and header fields, and appends it as one line to the
 * file from ActionLogPaths. A send reads the whole file into a JSON array and posts it as the logs
 * field to the upload path under ServerUrls.defaultTalentUrl. On a non-empty reply it removes only
 * the bytes it had read. LOCK guards every file access and sFileStarts, and SEND_LOCK makes whole
 * sends run one at a time; SEND_LOCK is always taken before LOCK, never after it. Sends run on
 * RxJava's io scheduler: on demand, at a fixed interval, or after each append when immediate
 * report is on.
 */
package com.dortefen.actionlog.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.ServerUrls;
import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.actionlog.ISPSupportMultiProcess;
import com.dortefen.actionlog.utils.ActionLogPaths;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Records user actions. Each record is one JSON line appended to the action-log file (started
 * afresh once it passes the size limit); the file is posted through the configured INetWork by
 * startSendLog, periodically after startActionLogObserv, and after every record when immediate
 * report is on.
 */
public final class ActionLogUtils {
    /**
     * Guards the log file and sFileStarts. It is held for each append and for the read and the cut
     * of a send.
     */
    private static final Object LOCK = new Object();
    /** Held by a send for its whole post, so that two sends never post the same records. */
    private static final Object SEND_LOCK = new Object();
    /** Counts the times append started the file afresh. */
    private static int sFileStarts;
    /**
     * Kept so that a second startActionLogObserv call, while this subscription is active, does
     * nothing.
     */
    private static Subscription sObserver;

    private ActionLogUtils() {
    }

    public static void writeActionLog(Context context, String pageType, String actionType, String cate, String... params) {
        write(context, pageType, actionType, cate, null, params);
    }

    /** Without a context at hand: the application context is used. */
    public static void writeActionLog(String pageType, String actionType, String cate, String... params) {
        write(ActionLogSetting.getApplicationContext(), pageType, actionType, cate, null, params);
    }

    /** Without a category ("NC"): the category slot is "-". */
    public static void writeActionLogNC(Context context, String pageType, String actionType, String... params) {
        write(context, pageType, actionType, "-", null, params);
    }

    public static void writeActionLogWithMap(Context context, String pageType, String actionType, String cate,
                                             Map<String, ?> map, String... params) {
        write(context, pageType, actionType, cate, map, params);
    }

    public static void writeWebActionLog(Context context, String cate, String area, String pageType,
                                         String requestUrl, String trackInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("area", area);
        map.put("requesturl", requestUrl);
        map.put("trackinfo", trackInfo);
        // No params are passed, so the record gets an empty params array, and the three values go
        // under custom.
        write(context, pageType, "weblog", cate, map);
    }

    public static void writeWbuActionLog(String pageType, String actionType, String cate,
                                         Map<String, String> customParams, String... params) {
        write(ActionLogSetting.getApplicationContext(), pageType, actionType, cate, customParams, params);
    }

    public static void writeLogPersonal(Context context, String pageType, String actionType, String cate,
                                        String trace, String... params) {
        Map<String, Object> map = new HashMap<>();
        map.put("trace", trace);
        write(context, pageType, actionType, cate, map, params);
    }

    /** Remembers the source of the current operation; it goes into every later record. */
    public static void createOpeateJson(Context context, String operate, String source) {
        ISPSupportMultiProcess sp = ActionLogSetting.getISharedPreferences();
        // Without the shared store nothing is saved. Both values are stored, but putHeader reads
        // back only the source.
        if (sp == null) {
            return;
        }
        sp.saveLogOpeate(operate);
        sp.saveFormatSource(source);
    }

    /** Posts the collected records now. */
    public static void startSendLog(Context context) {
        // The send runs on an io thread, so the caller returns at once; the context argument is
        // not used.
        Completable.fromAction(ActionLogUtils::sendLog).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void startForceAlarmObserv(Context context) {
        // Makes one immediate send, with no repeating schedule.
        startSendLog(context);
    }

    /** Posts the collected records every {@code minutes} minutes from now on. */
    public static synchronized void startActionLogObserv(Context context, int minutes) {
        // While a subscription is active the call does nothing, even with a different interval;
        // the first interval keeps running.
        if (sObserver != null && !sObserver.isUnsubscribed()) {
            return;
        }
        // The first tick comes one full interval after the call: with minutes set to 5, sends
        // happen at 5, 10, 15 minutes and so on.
        sObserver = Observable.interval(minutes, minutes, TimeUnit.MINUTES, Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        sendLog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // After this error callback the subscription has ended, so the next
                        // startActionLogObserv call sees it unsubscribed and starts a new one.
                        Log.e(ActionLogConstant.TAG, "observe", throwable);
                    }
                });
    }

    /** Builds the record and appends it; used by ActionLogBuilder too. */
    public static void write(Context context, String pageType, String actionType, String cate,
                             Map<String, ?> map, String... params) {
        JSONObject record = new JSONObject();
        try {
            record.put("time", System.currentTimeMillis());
            record.put("pagetype", pageType);
            record.put("actiontype", actionType);
            record.put("cate", TextUtils.isEmpty(cate) ? "-" : cate);
            JSONArray array = new JSONArray();
            if (params != null) {
                for (String p : params) {
                    // A null parameter becomes an empty string, so every parameter keeps its
                    // position in the array.
                    array.put(p == null ? "" : p);
                }
            }
            record.put("params", array);
            // The custom object is added only for a non-empty map, so records without extras have
            // no custom key.
            if (map != null && !map.isEmpty()) {
                JSONObject custom = new JSONObject();
                for (Map.Entry<String, ?> e : map.entrySet()) {
                    custom.put(e.getKey(), e.getValue());
                }
                record.put("custom", custom);
            }
            // A null context falls back to ActionLogSetting's application context. A JSON error
            // drops the record and writes nothing.
            putHeader(context == null ? ActionLogSetting.getApplicationContext() : context, record);
        } catch (JSONException e) {
            Log.e(ActionLogConstant.TAG, "record", e);
            return;
        }
        append(record.toString());
    }

    private static void putHeader(Context context, JSONObject record) throws JSONException {
        record.put("product", ActionLogSetting.getProductId());
        ISPSupportMultiProcess sp = ActionLogSetting.getISharedPreferences();
        if (sp != null) {
            // The source saved by createOpeateJson goes into every record for as long as the
            // shared store is set.
            record.put("source", sp.getFormatSource());
        }
        IHeaderInfo info = ActionLogSetting.getIHeaderInfo();
        // Without header info or a context, only product and source are added, and the six user
        // and location fields are left out.
        if (info == null || context == null) {
            return;
        }
        record.put("uid", info.getUserid(context));
        record.put("cityid", info.getLocationCityId(context));
        record.put("lat", info.getLat(context));
        record.put("lon", info.getLon(context));
        record.put("channel", info.getChannelId(context));
        record.put("version", info.getVersionCodeStr(context));
    }

    private static void append(String line) {
        // The line is echoed to logcat when dumping is on or in non-release builds, before the
        // write and whether or not the write succeeds.
        if (ActionLogSetting.isDumpActionLog() || !ActionLogConstant.IS_RELEASE_PACKGAGE) {
            Log.d(ActionLogConstant.TAG, line);
        }
        synchronized (LOCK) {
            File file = ActionLogPaths.getLogFile();
            file.getParentFile().mkdirs();
            boolean append = file.length() + line.length() < ActionLogSetting.getLimitLogSize();
            if (!append) {
                // Bumping the counter tells a send that is posting that the file it read from has
                // been replaced, so it must not cut the new one.
                sFileStarts++;
            }
            try (FileWriter writer = new FileWriter(file, append)) {
                writer.write(line);
                writer.write('\n');
            } catch (IOException e) {
                Log.e(ActionLogConstant.TAG, "append", e);
                return;
            }
            ISPSupportMultiProcess sp = ActionLogSetting.getISharedPreferences();
            if (sp != null) {
                // Set only after a successful write, since a failed write returns above.
                sp.saveActionLogHasLog(true);
            }
        }
        // Each append can start its own send. SEND_LOCK makes these sends run one after another,
        // and a send that finds the file empty returns without posting.
        if (ActionLogSetting.isEnableImmediateReport()) {
            Completable.fromAction(ActionLogUtils::sendLog).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Posts the log file's records as one JSON array and drops them from the file once the post went out. The
     * file is locked only while it is read and cut, not for the post, so records written meanwhile don't wait.
     */
    static void sendLog() {
        INetWork netWork = ActionLogSetting.getINetWork();
        // With no network set, the records stay in the file.
        if (netWork == null) {
            return;
        }
        synchronized (SEND_LOCK) {
            File file = ActionLogPaths.getLogFile();
            JSONArray records = new JSONArray();
            long sent;
            int starts;
            synchronized (LOCK) {
                // With nothing to send, it returns before posting and both locks are released.
                if (!file.exists() || file.length() == 0) {
                    return;
                }
                // Saves the byte count and the restart counter now, so that after the post only
                // this prefix is removed, and only from the same file.
                sent = file.length();
                starts = sFileStarts;
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.isEmpty()) {
                            // Empty lines are skipped. A read or parse error stops reading, and
                            // the records parsed before it are still posted.
                            records.put(new JSONObject(line));
                        }
                    }
                } catch (IOException | JSONException e) {
                    Log.e(ActionLogConstant.TAG, "read", e);
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("logs", records.toString());
            // The post is synchronous and runs outside LOCK, so appends continue during it. A null
            // or empty reply counts as failure and leaves the file untouched for the next send.
            String result = netWork.requestSync(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, ActionLogConstant.UPLOAD_URL), INetWork.Method.POST, null, params);
            if (result != null && !result.isEmpty()) {
                synchronized (LOCK) {
                    if (starts != sFileStarts) {
                        return; // started afresh during the post: the records sent are gone from it already
                    }
                    if (file.length() > sent) { // records written during the post stay for the next send
                        // Moves the bytes after sent to the start and shortens the file. Example:
                        // sent 300 and length 420, so 120 bytes move to offset 0 and the length
                        // becomes 120.
                        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                            byte[] later = new byte[(int) (raf.length() - sent)];
                            raf.seek(sent);
                            raf.readFully(later);
                            raf.seek(0);
                            raf.write(later);
                            raf.setLength(later.length);
                        } catch (IOException e) {
                            Log.e(ActionLogConstant.TAG, "cut", e);
                        }
                        return;
                    }
                    // When nothing was added during the post, the whole file is deleted and the
                    // has-log flag is cleared.
                    file.delete();
                    ISPSupportMultiProcess sp = ActionLogSetting.getISharedPreferences();
                    if (sp != null) {
                        sp.saveActionLogHasLog(false);
                    }
                }
            }
        }
    }
}
