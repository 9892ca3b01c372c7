/*
 * Fetches the whitelist on the service's worker thread and decides whether to adopt the server
 * copy or reload the stored one. requestData starts the service with the full type, which asks for
 * version -1; a start without the extra reads the saved version instead. A response with a higher
 * version and code 200 is saved. Only if that save succeeds is it published to DateModel and its
 * version stored. Otherwise the stored text is parsed and published. Failures go to the crash
 * handler rather than being thrown.
 */
package com.dortefen.share.minipro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.ServerUrls;
import com.dortefen.share.api.ICrashHandler;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.json.JSONException;

public class WhiteRequestService extends IntentService {
    private static final String TAG = "WhiteRequestService";
    private static final String ACTION_TYPE = "action_type";
    private static final int TYPE_FULL = 0;
    private static final int TYPE_NORMAL = 1;

    private final IShareSettings settings;
    private final IShareStorage storage;
    private final ICrashHandler crashHandler;

    /**
     * The system creates services through this no-argument constructor, so it must stay; the
     * collaborators are read once from the initializer here.
     */
    public WhiteRequestService() {
        super(null);

        settings = WubaShareInitializer.instance().getShareSettings();
        storage = WubaShareInitializer.instance().getShareStorage();
        crashHandler = WubaShareInitializer.instance().getCrashHandler();
    }

    public WhiteRequestService(String name) {
        super(name);

        settings = WubaShareInitializer.instance().getShareSettings();
        storage = WubaShareInitializer.instance().getShareStorage();
        crashHandler = WubaShareInitializer.instance().getCrashHandler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns without any request when settings were not available at construction.
        if (intent == null || settings == null) {
            return;
        }
        // A start without the extra falls back to the normal, incremental type.
        int type = intent.getIntExtra(ACTION_TYPE, TYPE_NORMAL);

        long ver;
        if (type == TYPE_FULL) {
            // -1 sits below any real version, so any version of zero or more from the server
            // counts as newer and is adopted.
            ver = -1;
        } else {
            ver = storage.getMiniProWhiteFileVersion();
        }
        final String url = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "/api/baseCore/miniwlist/getlist/" + ver);
        String result = WubaShareInitializer.instance().getNetWork().requestSync(url, INetWork.Method.GET, null, null);

        try {
            WhiteDataBean bean = new WhiteDataParser().parse(result);
            if (bean == null) {
                return;
            }

            // Example: stored version 5 and server version 5 fails the test and falls to the local
            // branch, as does any reply whose code is not 200.
            if (bean.version > ver && bean.code == 200) {//需要更新
                //持久化
                boolean flag = storage.saveMiniProWhiteData(result);
                // When saving fails, neither the in-memory data nor the stored version changes, so
                // the next normal request asks with the old version again.
                if (flag) {
                    DateModel.getInstance().setDate(bean);//更新白名单数据
                    storage.saveMiniProWhiteFileVersion(bean.version);
                }
            } else {//直接使用本地的数据
                String localData = storage.getMiniProWhiteData();
                try {
                    bean = new WhiteDataParser().parse(localData);
                } catch (JSONException err) {
                    //本地持久化数据解析错误，说明持久化的数据有问题，则将其置为无效文件
                    storage.saveMiniProWhiteFileVersion(-1);
                    // The report carries the server response text, not the local text that failed
                    // to parse.
                    crashHandler.handleCrash(new MiniProParseException(result, "", err.toString()));

                    ShareLogger.error(TAG, err.getMessage());
                }
                // If the local parse threw, bean still holds the object parsed from the server
                // response, so that object is what gets published.
                DateModel.getInstance().setDate(bean);
            }

        } catch (Exception e) {
            crashHandler.handleCrash(new MiniProParseException("NewException", "", e.toString()));

        } catch (Throwable t) {
            crashHandler.handleCrash(new MiniProParseException("NewThrowableLog", "", t.toString()));

        }

    }

    public static void requestData(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.dortefen.share.minipro.WhiteRequestService");
            Bundle bundle = new Bundle();
            bundle.putInt(ACTION_TYPE, TYPE_FULL);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Exception e) {
            ShareLogger.error(TAG, "start BatchIntentService failed");
        }
    }

}
