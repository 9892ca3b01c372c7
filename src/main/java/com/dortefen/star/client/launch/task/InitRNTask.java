package com.dortefen.star.client.launch.task;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.provider.BundleService;
import com.dortefen.rn.provider.HeaderProvider;
import com.dortefen.rn.provider.NamespaceProvider;
import com.dortefen.rn.provider.RNComponentProvider;
import com.dortefen.star.client.BuildConfig;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.network.CommonHeaders;

import java.util.concurrent.Callable;

/**
 * Startup task that initialises the React Native SDK: the app's providers, its RN app id, then the
 * bundles cached on disk and the verify request against the app's server.
 */
public class InitRNTask implements Callable<Void> {
    /** The app id the RN server knows this app by (the router group of /star/RN). */
    static final String RN_APPID = "star";

    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitRNTask");
        new WubaRNManager.Builder()
                .setAppid(RN_APPID)
                .setConfig(new StarRNProvider())
                .setDebuggable(BuildConfig.DEBUG)
                .init(ApplicationHolder.getApplication())
                .subscribe(ready -> LOGGER.d("InitRNTask", "bundles registered: " + ready),
                        e -> LOGGER.e("InitRNTask", "RN init failed", e));
        return null;
    }

    /**
     * The app's RN providers. With no BundleService the SDK fetches checks and bundles itself from
     * the app's server; the namespace is the app version the SDK sends.
     */
    static class StarRNProvider extends RNComponentProvider {
        @Override
        protected BundleService createBundleService() {
            return null;
        }

        @Override
        protected HeaderProvider createHeaderProvider() {
            return url -> new CommonHeaders().get(url);
        }

        @Override
        protected NamespaceProvider createNamespaceProvider() {
            return () -> BuildConfig.VERSION_NAME;
        }
    }
}
