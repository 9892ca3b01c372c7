package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.log.LOGGER;

/**
 * Warms the local login data at start: opens the database so later page loads are quick.
 */
public class LocalDataLoader {
    public static void load() {
        DatabaseManager.getInstance().open();
        LOGGER.d("LocalDataLoader", "local data ready");
    }
}
