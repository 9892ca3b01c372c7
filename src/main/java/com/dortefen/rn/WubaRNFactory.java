package com.dortefen.rn;

import android.content.Context;

/**
 * Makes React instances for the app's main component, keeping one preloaded so that a page opens
 * without waiting for the core bundle.
 */
public final class WubaRNFactory {
    private static final WubaRNFactory INSTANCE = new WubaRNFactory();
    private String mainComponentName;
    private WubaRN preloaded;

    private WubaRNFactory() {
    }

    public static WubaRNFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String mainComponentName) {
        this.mainComponentName = mainComponentName;
        if (preloaded == null) {
            preloaded = new WubaRN(context.getApplicationContext(), mainComponentName);
        }
    }

    /** The preloaded instance (a new one is preloaded for the next page), or a new instance. */
    public synchronized WubaRN create(Context context) {
        WubaRN instance = preloaded;
        preloaded = null;
        if (instance == null) {
            instance = new WubaRN(context.getApplicationContext(), mainComponentName);
        } else {
            preloaded = new WubaRN(context.getApplicationContext(), mainComponentName);
        }
        return instance;
    }
}
