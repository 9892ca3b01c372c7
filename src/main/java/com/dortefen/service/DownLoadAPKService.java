package com.dortefen.service;

import android.content.Intent;

import com.dortefen.android.lib.upgrade.UpgradeApkService;
import com.dortefen.android.lib.upgrade.UpgradeConstants;

/**
 * The package download the hybrid install_app action starts by this name (extras apk_down_path,
 * notification_title): the upgrade library's download service, given that path as its URL.
 */
public class DownLoadAPKService extends UpgradeApkService {

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null && !intent.hasExtra(UpgradeConstants.APK_URL_EXTRA)) {
            intent.putExtra(UpgradeConstants.APK_URL_EXTRA, intent.getStringExtra("apk_down_path"));
        }
        super.onStart(intent, startId);
    }
}
