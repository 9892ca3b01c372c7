/*
 * saveToAlbum picks a source by URI scheme. For http(s), the body is fetched through the
 * RxDataManager HTTP engine with a parser that streams it into insert. Any other URI is opened
 * with the ContentResolver inside fromCallable. insert creates a MediaStore image row and copies
 * the bytes into it, so both paths end in the same kind of row and emit its URI as text.
 */
package com.dortefen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.rx.RxDataManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/** Saves a picture (network or local) into the photo album. */
public class ImageSaveUtils {

    /** Emits the saved picture's content URI as text, "" when it could not be saved. */
    public static Observable<String> saveToAlbum(final Context context, final Uri uri) {
        // A null URI emits "" at once, the same value as an unsaved picture.
        if (uri == null) {
            return Observable.just("");
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            RxRequest<String> request = new RxRequest<String>().setUrl(uri.toString()).setMethod(RxRequest.GET)
                    .setParser(new RxParser<String>() {
                        @Override
                        public void parse(RxRequest<String> request, RxResponse<String> response) throws Throwable {
                            // The body stream is copied to the album during parsing, and the
                            // returned text becomes the emitted result.
                            response.result = insert(context, response.in);
                        }
                    });
            return RxDataManager.getHttpEngine().exec(request);
        }
        // Other URIs are read lazily on subscription, so the subscriber's scheduler decides the
        // thread, and a failed open or write arrives as onError.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return insert(context, in);
                }
            }
        });
    }

    /**
     * A null stream or a refused insert gives ""; I/O errors propagate to the caller.
     */
    static String insert(Context context, InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps names apart, as img_<millis>.jpg, and the MIME type is
        // fixed to JPEG whatever the bytes are.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Creates the empty album entry first; the bytes are then written to the URI it returns.
        Uri target = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (target == null) {
            return "";
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        // The row's content URI in text form is the success value.
        return target.toString();
    }
}
