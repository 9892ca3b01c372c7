package com.dortefen.commons.wbchannel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask;
import com.dortefen.utils.UserSourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Channel id in the APK: the start task reads the channel the packer wrote into the APK's zip
 * comment and keeps the first one seen, so an update from another channel keeps the user's; an APK with no
 * channel gives the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkChannelTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void firstInstalledChannelIsKeptAcrossUpdatesAndNoneGivesTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new InitRxDataManagerStorageTask().call();

        app.getApplicationInfo().sourceDir = apk("plain.apk", null);
        new AppCommonInfoTask().call();
        assertEquals(AppCommonInfo.DEFAULT_CHANNEL, AppCommonInfo.sChannelId);
        assertEquals(AppCommonInfo.DEFAULT_CHANNEL, AppCommonInfo.sApkBuiltChannelId);

        // a new install (data cleared) from the "hw_store" APK, then an update from "xm_store"
        app.getSharedPreferences("com.dortefen." + WubaChannelPreferencesUtils.WUBA_CHANNEL_DATA_SP_NAME, 0).edit().clear().commit();
        app.getApplicationInfo().sourceDir = apk("hw.apk", "hw_store");
        new AppCommonInfoTask().call();
        assertEquals("hw_store", AppCommonInfo.sChannelId);
        assertEquals("hw_store", UserSourceUtils.getUserSource());

        app.getApplicationInfo().sourceDir = apk("xm.apk", "xm_store");
        new AppCommonInfoTask().call();
        assertEquals("xm_store", AppCommonInfo.sApkBuiltChannelId);
        assertEquals("hw_store", AppCommonInfo.sChannelId);
    }

    /** An APK-like zip; the packer's step writes the channel into its comment. */
    private String apk(String name, String channel) throws Exception {
        File file = dir.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        if (channel != null) {
            WubaChannelReadUtils.setZipComment(file.getPath(), channel);
        }
        return file.getPath();
    }
}
