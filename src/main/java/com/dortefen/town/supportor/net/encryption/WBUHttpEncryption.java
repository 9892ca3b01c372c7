/*
 * A lazily created singleton that loads a native library through SoLoader and exposes its string
 * encryption call. loadNativeLibrary should run before encryptSafely. encryptSafely turns any
 * exception or link error from the native call into an empty string plus a log entry. Every load
 * attempt posts a tracking event with result 1 on success or 0 on failure.
 */
package com.dortefen.town.supportor.net.encryption;

import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.town.supportor.log.LogUtil2;

/**
 * 加密库
 */

public class WBUHttpEncryption {

    /**
     * The holder class delays creating the instance until getInstance first touches it. JVM class
     * initialisation then makes sure the instance is created only once.
     */
    private static class InstanceHolder {
        public static WBUHttpEncryption INSTANCE = new WBUHttpEncryption();
    }

    private WBUHttpEncryption() {
    }

    public static WBUHttpEncryption getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns an empty string when encry throws or when the native method is not linked, for
     * example because loading failed. By value alone, a caller cannot tell a failure from an empty
     * result.
     */
    public String encryptSafely(String zplm, String str, String utk) {
        String ret = "";
        // 返回加密处理后的结果
        try {
                ret = encry(zplm, str, utk);
        } catch (Exception e) {
                LogUtil2.e(e);
            } catch (UnsatisfiedLinkError e) {
                LogUtil2.e(e);
            }
        return ret;
    }

    public native String encry(String zplm, String str, String utk);

    /**
     * Set only after a successful load, so later calls return early. A failed attempt leaves it
     * false, so the next call tries to load again.
     */
    private boolean libraryLoaded;

    public void loadNativeLibrary(Context context) {
        if(libraryLoaded){
            return;
        }
        try {
            SoLoader.init(context, false);
            SoLoader.loadLibrary("wbu_encry_lib");
            //埋点
            ActionLogBuilder.create().setPageType("tzencrypt").setActionType("soload").setCustomParams("result", "1").post();
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtil2.e(e);
            //埋点
            ActionLogBuilder.create().setPageType("tzencrypt").setActionType("soload").setCustomParams("result", "0").post();
        } catch (Throwable ex){
            LogUtil2.e(ex);
            //埋点
            ActionLogBuilder.create().setPageType("tzencrypt").setActionType("soload").setCustomParams("result", "0").post();
        }
    }
}
