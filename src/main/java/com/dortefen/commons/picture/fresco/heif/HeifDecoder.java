/*
 * Pipeline decoder for HEIF images that hands the encoded stream to BitmapFactory with the
 * requested bitmap config. It wraps the result as a static closeable bitmap. Sampling and resize
 * options are not passed on, so the picture decodes at full size. A null decode result becomes a
 * DecodeException, and the image's rotation angle is carried into the result.
 */
package com.dortefen.commons.picture.fresco.heif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

/** Decodes HEIF pictures with the platform decoder (which reads HEIF from Android 9). */
public class HeifDecoder implements ImageDecoder {

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = options.bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, bitmapOptions);
        if (bitmap == null) {
            // Thrown rather than returning null, so the pipeline sees a failure with the encoded
            // image attached.
            throw new DecodeException("HEIF picture could not be decoded", encodedImage);
        }
        // SimpleBitmapReleaser recycles the bitmap once the last reference to this image is
        // closed.
        return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo, encodedImage.getRotationAngle());
    }
}
