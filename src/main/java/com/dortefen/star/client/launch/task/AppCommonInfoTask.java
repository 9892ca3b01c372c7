/*
 * Sets global app state in the boot set: the release flag and version string in EnvironmentConfig,
 * AppCommonInfo and AppEnv, the two databases, the context for the preference and storage-path
 * helpers, and the common-header implementation for network calls. Each step hands the application
 * or a value to a static entry point, and the task returns null.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.EnvironmentConfig;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.network.CommonHeaders;

import java.util.concurrent.Callable;

public class AppCommonInfoTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {

        StarTrace.debug("StarTrace.init", "InitAppCommonInfoTask");

        Application application = ApplicationHolder.getApplication();

        // Both static fields are written before AppCommonInfo.onCreate, so any read of them during
        // the calls below already sees true and "1.0.1".
        EnvironmentConfig.IS_RELEASE_PACKGAGE = true;
        EnvironmentConfig.appVersion = "1.0.1";

        AppCommonInfo.onCreate(application);

        AppEnv.initialize(application);

        // The user-action DAOs (browse, dial, filter, category history) go through this client.
        DatabaseClient.initialize(application);
        // The bundled city/area/county/town databases (assets/db), copied on their first use.
        DatabaseManager.getInstance().init(application);

        PublicPreferencesUtils.setApplicationContext(application);
        StoragePathUtils.setApplicationContext(application);

        CommonHeaderUtils.setIntegrationImpl(new CommonHeaders());

        return null;
    }
}
