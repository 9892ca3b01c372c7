/*
 * Startup task that prepares RxDataManager storage, sets the action-log dump flags from a stored
 * preference, and builds one RxHttpEngine for networking. The storage result is subscribed to but
 * ignored, since every Subscriber method is empty. The engine goes to RxHttpManager only outside
 * the main process and to RxDataManager in every process. A global RxJava error hook then clears
 * the cached Retrofit instances, and NetWorkFactory is initialized last.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.utils.HttpClientManager;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.utils.ProcessUtils;

import java.util.concurrent.Callable;

import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public class InitRxDataManagerStorageTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitRxDataManagerStorageTask");

        Application application = ApplicationHolder.getApplication();

        RxDataManager.getInstance().prepareStorageInMainProcess(application).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            // This is not an override and is reached only from onNext, and its body is empty, so
            // the boolean storage result is dropped.
            public void onStorageReady(Boolean success) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Boolean success) {
                onStorageReady(success);
            }
        });

        //初始化ActionlogSDK
        boolean bOpen = PreferenceHelper.getBoolean(application, "isOpenMaDian", false);
        // The stored flag, false when absent, sets the common dump flag and both ActionLogSDK
        // switches together.
        WubaSettingCommon.DUMP_ACTIONLOG = bOpen;
        ActionLogSDK.dumpActionLog(bOpen);
        ActionLogSDK.enableImmediateReport(bOpen);

        //初始化网络模块
        OkHttpHandler.setClient(HttpClientManager.getClient(application));

        // If building the engine or preparing either manager throws, the error is logged and
        // swallowed. The hook and the NetWorkFactory setup below still run.
        try {
            RxHttpEngine engine = new RxHttpEngineBuilder(application)
                    .setCommonHeader(CommonHeaderUtils.getInstance(application))
                    .build();
            if (!ProcessUtils.isMainProcess(application)) {
                RxHttpManager.prepareNet(engine);
            }
            RxDataManager.prepareNet(engine);
        } catch (Throwable e) {
            StarTrace.error("StarTrace.init", "fail InitRxDataManagerStorageTask", e);
        }

        // This sets the RxJavaHooks global error handler. The throwable is not logged here; it
        // only triggers the Retrofit clear.
        RxJavaHooks.setOnError(throwable -> {
            clearRetrofitOnError(throwable);
        });


        NetWorkFactory.initialize(application);
        return null;
    }

    /**
     * onError的时候，清除持有的所有实例化retrofit
     */
    private static void clearRetrofitOnError(Throwable throwable) {
        NetClientHolder.getInstance().clearRetrofit();
    }
}
