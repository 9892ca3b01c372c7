/*
 * Holds the process-wide data-layer singletons: one shared event bus, an HTTP engine set by
 * prepareNet, and a context from which SharedPreferences- or file-backed key/value stores are
 * created. The context is stored when the observable from prepareStorageInMainProcess is
 * subscribed. Until then, creating a store falls back to the application from ApplicationHolder.
 */
package com.dortefen.rx;

import android.content.Context;

import com.dortefen.ApplicationHolder;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.rx.bus.RxBus;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.rx.storage.module.file.FilePersistent;
import com.dortefen.rx.storage.module.file.StorageFileConfig;
import com.dortefen.rx.storage.module.sp.SPPersistent;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Entry to the app's data layer: key/value stores (SharedPreferences or files), the event bus and
 * the HTTP engine prepared at start.
 */
public class RxDataManager {
    /**
     * Name of the SharedPreferences file used when no name, or an empty one, is given.
     */
    public static final String DEFAULT_SP_FILE = "com.dortefen.def_sp_file";

    private static final RxDataManager INSTANCE = new RxDataManager();
    private static final RxBus<Object> BUS = RxBus.create();
    /**
     * volatile, so an engine set by prepareNet on one thread is seen by others; it is null until
     * prepareNet runs.
     */
    private static volatile RxHttpEngine sHttpEngine;

    private volatile Context mContext;

    private RxDataManager() {
    }

    public static RxDataManager getInstance() {
        return INSTANCE;
    }

    public static void prepareNet(RxHttpEngine engine) {
        sHttpEngine = engine;
    }

    public static RxHttpEngine getHttpEngine() {
        return sHttpEngine;
    }

    public static RxBus<Object> getBus() {
        return BUS;
    }

    /** Remembers the application context for the stores; emits true once done. */
    public Observable<Boolean> prepareStorageInMainProcess(final Context context) {
        // fromCallable is lazy, so the context is not stored until the returned observable is
        // subscribed.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeping the application context means the stored context does not hold on to the
                // passed activity or service.
                mContext = context.getApplicationContext();
                return true;
            }
        });
    }

    /**
     * Reads the volatile field once; if it is unset, the application is cached there so later
     * calls skip the lookup.
     */
    private Context context() {
        Context context = mContext;
        if (context == null) {
            context = ApplicationHolder.getApplication();
            mContext = context;
        }
        return context;
    }

    public KvCache.KvCacheEngine createSPPersistent() {
        return createSPPersistent(DEFAULT_SP_FILE);
    }

    public KvCache.KvCacheEngine createSPPersistent(String spName) {
        // A null or empty name maps to DEFAULT_SP_FILE, so it and the no-argument overload share
        // one file.
        return new SPPersistent(context(), spName == null || spName.isEmpty() ? DEFAULT_SP_FILE : spName);
    }

    public KvCache.KvCacheEngine createFilePersistent() {
        return createFilePersistent(new StorageFileConfig());
    }

    public KvCache.KvCacheEngine createFilePersistent(StorageFileConfig config) {
        return new FilePersistent(context(), config);
    }
}
