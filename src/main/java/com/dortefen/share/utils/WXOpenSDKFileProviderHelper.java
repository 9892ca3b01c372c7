package com.dortefen.share.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

/**
 * From Android 11 WeChat reads shared pictures only through a content uri of the app's
 * FileProvider (authority "<package>.fileprovider"); older WeChat versions need a file path.
 */
public class WXOpenSDKFileProviderHelper {
    /** First WeChat SDK level that accepts FileProvider uris. */
    private static final int WX_FILE_PROVIDER_SUPPORT_SDK = 0x27000D00;

    public static boolean enableShareUri(IWXAPI api) {
        return api != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && api.getWXAppSupportAPI() >= WX_FILE_PROVIDER_SUPPORT_SDK;
    }

    /**
     * @return the content uri of the file, readable by WeChat, or the path itself when the
     * provider can't serve it
     */
    public static String getShareFileUri(Context context, String path) {
        File file = new File(path);
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } catch (IllegalArgumentException e) {
            return path;
        }
    }
}
