package com.dortefen.share.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Puts a picture file into the system gallery so other apps can open it.
 */
public class MediaStoreUtils {

    /**
     * @return the gallery uri of the inserted picture, or null when it could not be inserted
     */
    public static Uri insertImageToSystem(Context context, String title, String description, String path) {
        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, title, description);
            return uri == null ? null : Uri.parse(uri);
        } catch (Exception e) {
            return null;
        }
    }
}
