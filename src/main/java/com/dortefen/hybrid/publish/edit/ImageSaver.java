/*
 * Turns a bitmap into a JPEG under the cache's edit folder, lazily: nothing is written until the
 * returned Observable is subscribed, and the work runs on the subscribing thread unless the caller
 * picks a scheduler. On success the absolute path is emitted once and the stream completes; any
 * failure goes to onError.
 */
package com.dortefen.hybrid.publish.edit;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Writes an edited picture as a JPEG file in the app's cache ("edit" folder) and emits its path.
 */
public class ImageSaver {
    private final File dir;

    public ImageSaver(Context context) {
        dir = new File(context.getCacheDir(), "edit");
    }

    public Observable<String> saveBitmap(final Bitmap bitmap) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // mkdirs runs only when the folder is missing, and a failed creation becomes
                    // an IOException so it reaches onError like any other failure.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new java.io.IOException("cannot create " + dir);
                    }
                    // The name carries the current time in milliseconds, so successive saves get
                    // separate files rather than replacing the previous edit.
                    File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // JPEG at quality 90 of 100; the stream is closed in finally even if
                        // compress throws, and the path is emitted only after the close.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
