// Stand-in for the video engine's frame grabber (its decoder is not rebuilt): the frame comes from
// the platform's MediaMetadataRetriever, scaled to the asked size; a file it cannot decode (the
// recorder stand-in writes empty clips) gives a plain grey image of that size.
package com.zenvelor.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

public final class ZenveLorUtils {
    private ZenveLorUtils() {
    }

    public static Bitmap getFrameAtTime(String path, long timeUs, int width, int height) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeUs);
            if (frame != null) {
                return Bitmap.createScaledBitmap(frame, w, h, true);
            }
        } catch (Exception e) {
            // not decodable: grey frame below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }
}
