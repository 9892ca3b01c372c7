/*
 * Keeps the share SDK's state in two places. Strings, booleans and one long go into a single
 * private SharedPreferences file, written with apply(). The whitelist text is written to and read
 * from a UTF-8 file under getFilesDir(). Each access looks up the application context again
 * through StoragePathUtils. When that context is null, writes are dropped and reads give null, or
 * -1 for the whitelist version. The whitelist save then returns false, and the Flipchat switch
 * reads as true.
 */
package com.dortefen.share.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.share.utils.StoragePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Storage used until the host app sets its own: one SharedPreferences file for the small values
 * and a file in the app's files folder for the mini-program whitelist. It needs the context given
 * to WubaShareInitializer.init; without one nothing is kept and the getters return their defaults.
 */
final class DefaultShareStorage implements IShareStorage {
    /**
     * Keys inside SP_FILE_NAME. Renaming any key, or the file name itself, leaves values already
     * saved under the old name unread.
     */
    private static final String SP_FILE_NAME = "com.dortefen.share.def_sp_file";
    private static final String SHARE_INFO_LIST_KEY = "share_bean_list";
    private static final String FLIPCHAT_ENABLED_KEY = "flipchat_enabled";
    private static final String MINIPRO_WHITE_FILE = "minipro_white_file";
    private static final String MINIPRO_WHITE_FILE_VERSION_KEY = "minipro_white_file_version";
    private static final String SHARE_PLATFORM_KEY = "share_platform";
    private static final String SHARE_CALLBACK_KEY = "share_callback";
    private static final String REV_WEIXIN_KEY = "is_rev_weixin";
    private static final String WEIXIN_CODE_KEY = "weixin_code";

    public DefaultShareStorage() {
    }

    /**
     * Looked up on every call and never cached, so storage starts working once a context exists,
     * even if this object was built earlier.
     */
    private SharedPreferences sp() {
        Context ctx = StoragePathUtils.getApplicationContext();
        return ctx == null ? null : ctx.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() writes in the background and reports no failure, so callers cannot learn whether the
     * value reached disk.
     */
    private void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private String getString(String key) {
        SharedPreferences sp = sp();
        return sp == null ? null : sp.getString(key, null);
    }

    @Override
    public void saveShareInfos(String data) {
        putString(SHARE_INFO_LIST_KEY, data);
    }

    @Override
    public String getShareInfos() {
        return getString(SHARE_INFO_LIST_KEY);
    }

    @Override
    public void saveFlipchatEnabled(boolean enable) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(FLIPCHAT_ENABLED_KEY, enable).apply();
        }
    }

    @Override
    public boolean getFlipchatEnabled() {
        SharedPreferences sp = sp();
        // Reads as enabled both when there is no context and when the key was never written; only
        // a saved false turns it off.
        return sp == null || sp.getBoolean(FLIPCHAT_ENABLED_KEY, true);
    }

    private File whiteFile() {
        Context ctx = StoragePathUtils.getApplicationContext();
        return ctx == null ? null : new File(ctx.getFilesDir(), MINIPRO_WHITE_FILE);
    }

    @Override
    public boolean saveMiniProWhiteData(String data) {
        File file = whiteFile();
        // A null string is refused before the file is opened, so an existing whitelist file stays
        // untouched and the caller gets false.
        if (file == null || data == null) {
            return false;
        }
        // FileOutputStream truncates the file on open, so each save replaces the whole whitelist
        // rather than appending to it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getMiniProWhiteData() {
        File file = whiteFile();
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length before reading.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it is called in a loop. If the stream
            // ends early, only the bytes actually read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void saveMiniProWhiteFileVersion(long version) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(MINIPRO_WHITE_FILE_VERSION_KEY, version).apply();
        }
    }

    @Override
    public long getMiniProWhiteFileVersion() {
        SharedPreferences sp = sp();
        // A missing context and a missing key both yield -1.
        return sp == null ? -1 : sp.getLong(MINIPRO_WHITE_FILE_VERSION_KEY, -1);
    }

    @Override
    public void saveSharePlatform(String platform) {
        putString(SHARE_PLATFORM_KEY, platform);
    }

    @Override
    public String getSharePlatform() {
        return getString(SHARE_PLATFORM_KEY);
    }

    @Override
    public void saveShareCallBack(String callback) {
        putString(SHARE_CALLBACK_KEY, callback);
    }

    @Override
    public String getShareCallBack() {
        return getString(SHARE_CALLBACK_KEY);
    }

    @Override
    public void saveIsRevWeixin(boolean isRec) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(REV_WEIXIN_KEY, isRec).apply();
        }
    }

    @Override
    public void saveWeixinCode(String weixinCode) {
        putString(WEIXIN_CODE_KEY, weixinCode);
    }
}
