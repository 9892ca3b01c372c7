/*
 * Startup task that builds a RouterConfig and initializes WBRouter with it. The config sets the
 * default scheme "wbstar", the default authority "jump", ParamStore as the common meta class, JSON
 * serialization, and logging callbacks for navigation and errors.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.wbrouter.LoggingErrorCallback;
import com.dortefen.wbrouter.JsonSerializationService;
import com.dortefen.wbrouter.NavigationLogCallback;
import com.dortefen.wbrouter.ParamStore;
import com.dortefen.wbrouter.core.RouterConfig;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.concurrent.Callable;

public class InitWBRouterTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitWBRouterTask");
        // Debugging stays off, and five interceptors are added to the whitelist by name string, in
        // the order listed.
        RouterConfig config = new RouterConfig.Builder()
                .setDebuggable(false)
                .setDefaultAuthority("jump")
                .setDefaultScheme("wbstar")
                .setCommonMetaClass(ParamStore.class)
                .addWhiteInterceptor("TownComponentJumpInterceptor")
                .addWhiteInterceptor("LoginSourceInterceptor")
                .addWhiteInterceptor("TownIsFinishInterceptor")
                .addWhiteInterceptor("TownJumpLoginInterceptor")
                .addWhiteInterceptor("TownOldProtocolTransferInterceptor")
                .setSerializationService(new JsonSerializationService())
                .setCommonNavigationCallback(new NavigationLogCallback())
                .setErrorCallback(new LoggingErrorCallback())
                .build();

        // WBRouter.navigation in the login callback goes through the router set up by this call.
        WBRouter.init(ApplicationHolder.getApplication(), config);
        return null;
    }
}
